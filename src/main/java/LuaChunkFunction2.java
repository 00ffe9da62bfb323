import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * The payment check. It asks gg.prompt for the order number and ends on a nil answer. Otherwise it
 * queries Payment.makeRequest with the pid and key held in bindings[1] and bindings[2], decodes the
 * response's content through _ENV[k[13]][k[14]] and sets the global manner from the order's type.
 * It then alerts k[26] when code is not "1", the order's details followed by a call of the global
 * k[39] when status is 1, and k[40] otherwise.
 */
public class LuaChunkFunction2 extends VarArgFunction {
	public static final LuaValue keyS = LuaString.valueOf("s");
	/** Constant indexes of the type names and of the manner label each one sets. */
	private static final int[][] manners = {{16, 18}, {19, 20}, {21, 22}};

	public LuaValue invoker;
	public LuaValue bindings;
	public LuaValue constantTable;

	@Override public final Varargs onInvoke(Varargs args) {
		LuaValue k = constantTable;
		LuaValue r = LuaValue.tableOf(0, 0);
		invoker.invoke(args).arg1().set(keyS, LuaValue.ONE);
		LuaValue env = bindings.get(0);
		// r0 = gg.prompt({k[2]}, {k[3]}, {k[4]})[1]
		Varargs a = env.get(k.get(0)).get(k.get(1)).invoke(LuaValue.varargsOf(LuaValue.listOf(new LuaValue[] {k.get(2)}),
				LuaValue.listOf(new LuaValue[] {k.get(3)}), LuaValue.listOf(new LuaValue[] {k.get(4)})));
		r.set(0, invoker.invoke(a).arg1().get(1));
		if (r.get(0).eq_b(k.get(5))) {
			return LuaValue.NONE;
		}
		// r1 = Payment.makeRequest(k[8] .. pid .. k[9] .. key .. k[10] .. r0[1])
		LuaValue query = k.get(8).concat(bindings.get(1).concat(k.get(9).concat(bindings.get(2).concat(
				k.get(10).concat(r.get(0).get(k.get(11)))))));
		a = env.get(k.get(6)).get(k.get(7)).invoke(query);
		r.set(1, invoker.invoke(a).arg1().get(1));
		r.set(2, r.get(1).get(k.get(12)));
		// r3 = table.json(content)
		a = env.get(k.get(13)).get(k.get(14)).invoke(r.get(2));
		r.set(3, invoker.invoke(a).arg1().get(1));
		for (int[] manner : manners) {
			if (r.get(3).get(k.get(15)).eq_b(k.get(manner[0]))) {
				env.set(k.get(17), k.get(manner[1]));
				break;
			}
		}
		if (!r.get(3).get(k.get(23)).eq_b(k.get(24))) {
			invoker.invoke(env.get(k.get(0)).get(k.get(25)).invoke(k.get(26)));
		} else if (r.get(3).get(k.get(27)).eq_b(k.get(11))) {
			// Joined from the right, as Lua's .. is; a missing field or manner raises an error.
			LuaValue o = r.get(3);
			LuaValue text = k.get(28).concat(k.get(29).concat(o.get(k.get(30)).concat(k.get(31).concat(
					o.get(k.get(32)).concat(k.get(33).concat(o.get(k.get(34)).concat(k.get(35).concat(
					o.get(k.get(36)).concat(k.get(37).concat(env.get(k.get(17)).concat(k.get(38))))))))))));
			invoker.invoke(env.get(k.get(0)).get(k.get(25)).invoke(text));
			invoker.invoke(env.get(k.get(39)).invoke());
		} else {
			invoker.invoke(env.get(k.get(0)).get(k.get(25)).invoke(k.get(40)));
		}
		return LuaValue.NONE;
	}
}
