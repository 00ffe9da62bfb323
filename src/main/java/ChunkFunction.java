import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * The main menu: SN = gg.choice({k[3], ..., k[12]}, k[13]), then the global SSn whose number SN
 * equals, then FX1 = 0. A nil SN calls no SSn.
 */
public class ChunkFunction extends VarArgFunction {
	public static final LuaValue keyS = LuaString.valueOf("s");
	/** Constant indexes of each number n and of the name SSn; six is k[13], read first by the choice. */
	private static final int[][] branches = {{14, 15}, {16, 17}, {18, 19}, {20, 21}, {22, 23}, {13, 24},
			{25, 26}, {27, 28}, {29, 30}, {31, 32}};

	public LuaValue invoker;
	public LuaValue environment;
	public LuaValue constantTable;

	@Override public final Varargs onInvoke(Varargs args) {
		LuaValue r = LuaValue.tableOf(0, 0);
		invoker.invoke(args).arg1().set(keyS, LuaValue.ONE);
		LuaValue env = environment.get(0);
		r.set(0, env.get(constantTable.get(1)).get(constantTable.get(2)));
		r.set(1, LuaValue.tableOf(10, 0));
		for (int i = 1; i <= 10; i++) {
			r.get(1).set(i, constantTable.get(i + 2));
		}
		r.set(2, constantTable.get(13));
		LuaValue a = invoker.invoke(r.get(0).invoke(r.get(1), r.get(2))).arg1().get(1);
		env.set(constantTable.get(0), a);
		// An if/elseif chain: SN is read again for each test and at most one SSn runs.
		for (int[] branch : branches) {
			if (env.get(constantTable.get(0)).eq_b(constantTable.get(branch[0]))) {
				// The result of SSn() is dropped, and only its effects count.
				invoker.invoke(env.get(constantTable.get(branch[1])).invoke());
				break;
			}
		}
		env.set(constantTable.get(33), constantTable.get(34));
		return LuaValue.NONE;
	}
}
