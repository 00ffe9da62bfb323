/*
 * Presents the first count characters of chars as a CharSequence; the array may be longer than
 * count.
 */
package luaj.parser;

public class CharBuf implements CharSequence {

	@Override
	public CharSequence subSequence(int start, int end) {

		return null;
	}

	public char[] chars;
	public int count;

	@Override
	public int length() {
		return count;
	}

	@Override
	public char charAt(int index) {
		return chars[index];
	}

}
