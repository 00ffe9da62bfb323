import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Puts the assembly text given between the header k[0] and the footer k[1], then rewrites the first
 * line matching k[3] to k[4] and the first one matching k[6] to k[7] through the string's own gsub
 * method, with at most k[5] replacements each.
 */
public class ProgramRunner extends VarArgFunction {
	public static final LuaValue keyS = LuaString.valueOf("s");

	public LuaValue invoker;
	public LuaValue constantTable;

	@Override public final Varargs onInvoke(Varargs args) {
		LuaValue k = constantTable;
		LuaValue r = LuaValue.tableOf(0, 0);
		LuaValue packed = invoker.invoke(args).arg1();
		r.set(0, packed.get(1));
		packed.set(keyS, LuaValue.valueOf(2));
		r.set(0, k.get(0).concat(r.get(0).concat(k.get(1))));
		// s:gsub(pattern, replacement, k[5]), a method call on the string, so no _ENV is needed.
		for (int i = 3; i <= 6; i += 3) {
			LuaValue s = r.get(0);
			Varargs a = s.get(k.get(2)).invoke(LuaValue.varargsOf(new LuaValue[] {s, k.get(i), k.get(i + 1), k.get(5)}));
			r.set(0, invoker.invoke(a).arg1().get(1));
		}
		return r.get(0);
	}
}
