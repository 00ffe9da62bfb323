/*
 * Packs and patches Lua VM instruction words and resizes the compiler's growable arrays. Each set
 * method clears one field with its inverted mask and ORs in the new value shifted into place,
 * either through an IntPtr or in a code array slot. Each encode method builds a whole word from
 * zero. Each grow copies into a fresh array of the given size, truncating when smaller and padding
 * with nulls or zeros when larger. Field positions and masks come from the Lua base class.
 */
package luaj.parser;

import org.luaj.vm2.LocVars;
import org.luaj.vm2.Lua;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Prototype;
import org.luaj.vm2.Upvaldesc;

// Instruction layout: op in bits 0-5, A in bits 6-13, C in bits 14-22,
// B in bits 23-31, Bx in bits 14-31.
public class Instructions extends Lua {

	/**
	 * Raises a LuaError instead of using assert, so the check still runs when JVM assertions are
	 * off.
	 */
	public static void check(boolean assertion) {
		if (!assertion)
			throw new LuaError("compiler assert failed");
	}

	public static void setOp(IntPtr i, int o) {
		// Masking after the shift drops bits of o that don't fit the field, so an oversized value
		// cannot spill into neighboring fields.
		i.set((i.get() & MASK_NOT_OP) | ((o << POS_OP) & MASK_OP));
	}

	public static void setA(int[] code, int index, int a) {
		code[index] = (code[index] & MASK_NOT_A) | ((a << POS_A) & MASK_A);
	}

	public static void setA(final IntPtr i, int a) {
		i.set((i.get() & MASK_NOT_A) | ((a << POS_A) & MASK_A));
	}

	public static void setB(final IntPtr i, int b) {
		i.set((i.get() & MASK_NOT_B) | ((b << POS_B) & MASK_B));
	}

	public static void setC(final IntPtr i, int c) {
		i.set((i.get() & MASK_NOT_C) | ((c << POS_C) & MASK_C));
	}

	public static void setBx(final IntPtr i, int bx) {
		i.set((i.get() & MASK_NOT_Bx) | ((bx << POS_Bx) & MASK_Bx));
	}

	// sBx is stored as Bx offset by the largest signed value
	public static void setSBx(IntPtr i, int sbx) {
		// A jump offset of -1 is stored as MAXARG_sBx - 1, which lets negative offsets fit in the
		// unsigned Bx field.
		setBx(i, sbx + MAXARG_sBx);
	}

	public static int encodeABC(int o, int a, int b, int c) {
		return ((o << POS_OP) & MASK_OP)
				| ((a << POS_A) & MASK_A)
				| ((b << POS_B) & MASK_B)
				| ((c << POS_C) & MASK_C);
	}

	public static int encodeABx(int o, int a, int bx) {
		return ((o << POS_OP) & MASK_OP)
				| ((a << POS_A) & MASK_A)
				| ((bx << POS_Bx) & MASK_Bx);
	}

	public static int encodeA(int o, int a) {
		// Places a at POS_Ax and keeps every bit outside the opcode, so this form leaves no room
		// for B or C.
		return ((o << POS_OP) & MASK_OP) | ((a << POS_Ax) & MASK_NOT_OP);
	}

	public static LuaValue[] grow(LuaValue[] values, int size) {
		LuaValue[] newvals = new LuaValue[size];
		if (values != null)
			System.arraycopy(values, 0, newvals, 0, Math.min(values.length, size));
		return newvals;
	}

	public static Prototype[] grow(Prototype[] protos, int size) {
		Prototype[] newprotos = new Prototype[size];
		if (protos != null)
			System.arraycopy(protos, 0, newprotos, 0, Math.min(protos.length, size));
		return newprotos;
	}

	public static LocVars[] grow(LocVars[] locals, int size) {
		LocVars[] newlocals = new LocVars[size];
		if (locals != null)
			System.arraycopy(locals, 0, newlocals, 0, Math.min(locals.length, size));
		return newlocals;
	}

	public static Upvaldesc[] grow(Upvaldesc[] upvalues, int size) {
		Upvaldesc[] newupvalues = new Upvaldesc[size];
		if (upvalues != null)
			System.arraycopy(upvalues, 0, newupvalues, 0, Math.min(upvalues.length, size));
		return newupvalues;
	}

	public static VarDesc[] grow(VarDesc[] varstack, int size) {
		VarDesc[] newVarstack = new VarDesc[size];
		if (varstack != null)
			System.arraycopy(varstack, 0, newVarstack, 0, Math.min(varstack.length, size));
		return newVarstack;
	}

	/**
	 * A null array gets length 2 whatever needed_size is; otherwise the length doubles at most
	 * once per call, so from length 4 a needed_size of 9 still returns length 8.
	 */
	public static LabelDesc[] ensure(LabelDesc[] array,int needed_size)
	{
		if(array == null)
			array = new LabelDesc[2];
		else if(array.length<needed_size)
			array=grow(array,array.length*2);
		return array;
	}

	public static LabelDesc[] grow(LabelDesc[] array, int size) {
		LabelDesc[] array_new = new LabelDesc[size];
		if (array != null) {
			System.arraycopy(array, 0, array_new, 0, Math.min(array.length, size));
		}
		return array_new;
	}

	public static int[] grow(int[] array, int size) {
		int[] array_new = new int[size];
		if (array != null) {
			System.arraycopy(array, 0, array_new, 0, Math.min(array.length, size));
		}
		return array_new;
	}

	public static char[] grow(char[] array, int size) {
		char[] array_new = new char[size];
		if (array != null) {
			System.arraycopy(array, 0, array_new, 0, Math.min(array.length, size));
		}
		return array_new;
	}
}
