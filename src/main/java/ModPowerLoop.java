import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Walks the first two operands in steps of table[2]. Each step takes both remainders, joins them
 * with the function given as the third operand, scales the result by a running weight and adds it
 * to the total. For example, if table[2] were 10, then 47 and 23 would yield remainders 7 and 3,
 * then 4 and 2.
 */
public class ModPowerLoop extends VarArgFunction {
	public static final LuaValue keyN = LuaString.valueOf("n");
	public static final LuaValue zero = LuaValue.valueOf(0L);
	public static final LuaValue one = LuaValue.valueOf(1L);
	public static final LuaValue two = LuaValue.valueOf(2L);
	public static final LuaValue three = LuaValue.valueOf(3L);
	public static final LuaValue keyS = LuaString.valueOf("s");
	public static final LuaValue four = LuaValue.valueOf(4L);
	public static final LuaValue five = LuaValue.valueOf(5L);
	public static final LuaValue six = LuaValue.valueOf(6L);
	public static final LuaValue seven = LuaValue.valueOf(7L);
	public static final LuaValue eight = LuaValue.valueOf(8L);
	public static final LuaValue nine = LuaValue.valueOf(9L);
	
	public LuaValue callee;
	public LuaValue table;
	public LuaValue table2;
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
		a = r4.get(three);
		r2.set(two, a);
		r4.set(keyS, four);
		a = r2.get(zero);
		LuaValue b = r2.get(one);
		// lt_b raises a Lua error unless the operands are comparable, such as two numbers or two
		// strings.
		if (a.lt_b(b)) {
			a = LuaValue.TRUE;
		} else {
			a = LuaValue.FALSE;
		}
		// Swap the first two operands so the larger one comes first
		if (!a.eq_b(LuaValue.FALSE)) {
			a = r2.get(one);
			// Slot 3 is scratch here and is overwritten with the starting total right after, so
			// the swap must stay first.
			r2.set(three, a);
			a = r2.get(zero);
			r2.set(one, a);
			a = r2.get(three);
			r2.set(zero, a);
		}
		a = table.get(zero);
		r2.set(three, a);
		a = table.get(one);
		r2.set(four, a);
		// The loop exits only when the first operand equals table[0], so a step that never reaches
		// it loops forever.
		while (true) {
			a = r2.get(zero);
			b = table.get(zero);
			if (a.eq_b(b)) {
				a = LuaValue.TRUE;
			} else {
				a = LuaValue.FALSE;
			}
			if (a.eq_b(LuaValue.TRUE)) {
				return r2.get(three);
			}
			a = r2.get(zero);
			b = table.get(two);
			a = a.mod(b);
			r2.set(five, a);
			a = r2.get(one);
			b = table.get(two);
			a = a.mod(b);
			r2.set(six, a);
			a = r2.get(two);
			r2.set(seven, a);
			a = r2.get(five);
			r2.set(eight, a);
			a = r2.get(six);
			r2.set(nine, a);
			a = callee;
			b = r2.get(seven);
			LuaValue c = r2.get(eight);
			LuaValue d = r2.get(nine);
			a = a.invoke(b.invoke(c, d).subargs(1)).arg1();
			LuaValue r2s = a;
			a = r2s.get(one);
			r2.set(seven, a);
			a = r2.get(four);
			b = r2.get(seven);
			a = a.mul(b);
			r2.set(seven, a);
			a = r2.get(seven);
			b = r2.get(three);
			a = a.add(b);
			r2.set(three, a);
			a = r2.get(four);
			b = table.get(two);
			a = a.mul(b);
			r2.set(four, a);
			a = table2.get(zero);
			b = table.get(three);
			a = a.get(b);
			r2.set(seven, a);
			a = r2.get(seven);
			b = table.get(four);
			a = a.get(b);
			r2.set(seven, a);
			a = r2.get(zero);
			b = table.get(two);
			a = a.div(b);
			r2.set(eight, a);
			a = callee;
			b = r2.get(seven);
			c = r2.get(eight);
			a = a.invoke(b.invoke(c).subargs(1)).arg1();
			r2s = a;
			a = r2s.get(one);
			r2.set(seven, a);
			a = r2.get(seven);
			r2.set(zero, a);
			a = table2.get(zero);
			b = table.get(three);
			a = a.get(b);
			r2.set(seven, a);
			a = r2.get(seven);
			b = table.get(four);
			a = a.get(b);
			r2.set(seven, a);
			a = r2.get(one);
			b = table.get(two);
			a = a.div(b);
			r2.set(eight, a);
			a = callee;
			b = r2.get(seven);
			c = r2.get(eight);
			a = a.invoke(b.invoke(c).subargs(1)).arg1();
			r2s = a;
			a = r2s.get(one);
			r2.set(seven, a);
			a = r2.get(seven);
			r2.set(one, a);
		}
	}
}
