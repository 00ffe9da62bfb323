import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Returns one LOADK line for the value given: k[0] .. math.random(k[3], k[4]) .. k[5] .. value ..
 * k[6], that is "\nLOADK v" followed by a register from 100 to 120, a space, the value and a newline.
 */
public class StringEncryptor extends VarArgFunction {
	public static final LuaValue keyS = LuaString.valueOf("s");

	public LuaValue constantTable;
	public LuaValue environment;
	public LuaValue invoker;

	@Override public final Varargs onInvoke(Varargs args) {
		LuaValue k = constantTable;
		LuaValue r = LuaValue.tableOf(0, 0);
		LuaValue packed = invoker.invoke(args).arg1();
		r.set(0, packed.get(1));
		packed.set(keyS, LuaValue.valueOf(2));
		Varargs a = environment.get(0).get(k.get(1)).get(k.get(2)).invoke(k.get(3), k.get(4));
		r.set(1, invoker.invoke(a).arg1().get(1));
		// Joined from the right, as Lua's .. is; a nil or table value raises an error.
		return k.get(0).concat(r.get(1).concat(k.get(5).concat(r.get(0).concat(k.get(6)))));
	}
}
