/*
 * Identifies an active local by index. The index is narrowed to short, so 70000 would be stored as
 * 4464.
 */
package luaj.parser;

public class VarDesc {
	// index of the variable
	public final short idx;

	public VarDesc(int idx) {
		this.idx = (short) idx;
	}

	@Override
	public String toString() {
		return "Vardesc [idx=" + idx + "]";
	}
}
