/*
 * Mutable int holder that lets callers share and update one value; ExpDesc keeps its jump lists in
 * these.
 */
package luaj.parser;

public class IntRef {
	public int value = 0;

	public IntRef() {
	}

	public IntRef(int value) {
		this.value = value;
	}

}
