/*
 * Holds two bytes; the int arguments are truncated, so 300 is stored as 44.
 */
package luaj.parser;

public class BytePair {
	public final byte b1;
	public final byte b2;

	public BytePair(int b1, int b2) {
		this.b1 = (byte) b1;
		this.b2 = (byte) b2;
	}
}
