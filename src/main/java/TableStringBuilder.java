import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Returns one line of filler instructions. The global run(k[1], k[2]) picks one of eight
 * instructions and run(k[3], k[4]) the register R for the ones that take one; the line ends in
 * k[22]. With R = 7: 1 "TAILCALL v7", or "TAILCALL v7..v7" when the global CC is set; 2 "MUL v7 v7
 * v7"; 3 "EQ 1 1 1"; 4 "LT 0 1 1"; 5 "CALL v7"; 6 "LE 1 1 1"; 7 "POW v7 v7 v7"; 8 "DIV v7 v7 v7".
 * Any other number leaves the line nil, and the join raises an error.
 */
public class TableStringBuilder extends VarArgFunction {
	public static final LuaValue keyS = LuaString.valueOf("s");

	public LuaValue constantTable;
	public LuaValue environment;
	public LuaValue invoker;

	@Override public final Varargs onInvoke(Varargs args) {
		LuaValue k = constantTable;
		LuaValue r = LuaValue.tableOf(0, 0);
		invoker.invoke(args).arg1().set(keyS, LuaValue.ONE);
		LuaValue env = environment.get(0);
		r.set(0, invoker.invoke(env.get(k.get(0)).invoke(k.get(1), k.get(2))).arg1().get(1));
		r.set(1, invoker.invoke(env.get(k.get(0)).invoke(k.get(3), k.get(4))).arg1().get(1));
		LuaValue n = r.get(0);
		LuaValue v = r.get(1);
		if (n.eq_b(k.get(1))) {
			// k[5] .. v .. (CC and k[7] .. v or k[8])
			LuaValue tail = env.get(k.get(6)).toboolean() ? k.get(7).concat(v) : k.get(8);
			r.set(2, k.get(5).concat(v.concat(tail)));
		} else if (n.eq_b(k.get(3))) {
			r.set(2, k.get(9).concat(v.concat(k.get(10).concat(v.concat(k.get(10).concat(v))))));
		} else if (n.eq_b(k.get(11))) {
			r.set(2, k.get(12));
		} else if (n.eq_b(k.get(13))) {
			r.set(2, k.get(14));
		} else if (n.eq_b(k.get(15))) {
			r.set(2, k.get(16).concat(v));
		} else if (n.eq_b(k.get(17))) {
			r.set(2, k.get(18));
		} else if (n.eq_b(k.get(19))) {
			r.set(2, k.get(20).concat(v.concat(k.get(10).concat(v.concat(k.get(10).concat(v))))));
		} else if (n.eq_b(k.get(2))) {
			r.set(2, k.get(21).concat(v.concat(k.get(10).concat(v.concat(k.get(10).concat(v))))));
		}
		return r.get(2).concat(k.get(22));
	}
}
