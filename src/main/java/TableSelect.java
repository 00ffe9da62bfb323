import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Returns table[0] only when both values taken from callee's result equal table[0] and table[0] is
 * neither nil nor false. Every other path returns table[1].
 */
public class TableSelect extends VarArgFunction {
	public static final LuaValue keyN = LuaString.valueOf("n");
	public static final LuaValue zero = LuaValue.valueOf(0L);
	public static final LuaValue one = LuaValue.valueOf(1L);
	public static final LuaValue two = LuaValue.valueOf(2L);
	public static final LuaValue keyS = LuaString.valueOf("s");
	public static final LuaValue three = LuaValue.valueOf(3L);

	public LuaValue callee;
	public LuaValue table;
	@Override public final Varargs onInvoke(Varargs args) {
		Varargs rest = args.subargs(1);
		LuaValue r2 = LuaValue.tableOf(0, 0);
		LuaValue stackSizes = LuaValue.tableOf(0, 1);
		stackSizes.set(keyN, zero);
		LuaValue pc = LuaValue.tableOf(0, 0);
		LuaValue phase = LuaValue.NIL;
		LuaValue r3 = zero;
		LuaValue r4 = callee.invoke(rest.subargs(1)).arg1();
		LuaValue r5 = zero;
		LuaValue r6 = zero;
		LuaValue r7 = zero;
		LuaValue a = r4.get(one);
		r2.set(zero, a);
		a = r4.get(two);
		r2.set(one, a);
		// Writes field "s" into the table that callee returned, so the caller's object is changed
		// as a side effect.
		r4.set(keyS, three);
		a = r2.get(zero);
		LuaValue b = table.get(zero);
		if (a.eq_b(b)) {
			a = LuaValue.TRUE;
		} else {
			a = LuaValue.FALSE;
		}
		if (!a.eq_b(LuaValue.FALSE)) {
			a = r2.get(one);
			b = table.get(zero);
			if (a.eq_b(b)) {
				a = LuaValue.TRUE;
			} else {
				a = LuaValue.FALSE;
			}
			if (!a.eq_b(LuaValue.FALSE)) {
				a = table.get(zero);
				r2.set(two, a);
				// The double negation turns the value into a boolean, so a nil or false table[0]
				// falls back to table[1].
				a = r2.get(two).not().not();
				if (!a.eq_b(LuaValue.TRUE)) {
					a = table.get(one);
					r2.set(two, a);
				}
			} else {
				a = table.get(one);
				r2.set(two, a);
			}
		} else {
			a = table.get(one);
			r2.set(two, a);
		}
		return r2.get(two);
	}
}
