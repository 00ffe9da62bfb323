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

	public LuaValue input;
	public LuaValue keyTable;
	public LuaValue encryptFn;

	@Override public final Varargs onInvoke(Varargs args) {
		LuaValue r = LuaValue.tableOf(0, 0);
		LuaValue packed = encryptFn.invoke(args).arg1();
		r.set(0, packed.get(1));
		packed.set(keyS, LuaValue.valueOf(2));
		Varargs a = keyTable.get(0).get(input.get(1)).get(input.get(2)).invoke(input.get(3), input.get(4));
		r.set(1, encryptFn.invoke(a).arg1().get(1));
		// Joined from the right, as Lua's .. is; a nil or table value raises an error.
		return input.get(0).concat(r.get(1).concat(input.get(5).concat(r.get(0).concat(input.get(6)))));
	}
}
