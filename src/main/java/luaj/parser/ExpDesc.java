/*
 * Holds an expression's kind, its payload, and its true and false jump lists, where -1 means an
 * empty list.
 */
package luaj.parser;

/**
 * description of an expression
 */
public class ExpDesc {
	public int kind;
	public final ExpInfo info = new ExpInfo();

	public final IntRef tJumps = new IntRef();
	public final IntRef fJumps = new IntRef();

	public void init(int k, int i) {
		// Reset both lists to empty, so a reused descriptor carries no old jumps.
		this.fJumps.value = -1;
		this.tJumps.value = -1;
		this.kind = k;
		this.info.intValue = i;

	}

	public boolean hasJumps() {
		// Two empty lists are equal, so this is false for a freshly initialised descriptor.
		return this.tJumps.value != this.fJumps.value;

	}

	public boolean isConstant() {
		return this.kind == 5 && this.tJumps.value == -1
				&& this.fJumps.value == -1;

	}

	public void copyFrom(ExpDesc e) {
		// Values are copied into this object's own final holders, so later changes to e do not
		// show up here.
		this.fJumps.value = e.fJumps.value;
		this.kind = e.kind;
		this.tJumps.value = e.tJumps.value;

		this.info.value = e.info.value;
		this.info.startPos = e.info.startPos;
		this.info.endPos = e.info.endPos;
		this.info.line = e.info.line;
		this.info.intValue = e.info.intValue;

	}
}
