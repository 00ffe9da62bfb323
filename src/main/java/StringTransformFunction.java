import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Returns utf8.char(tonumber(x, k[3])) for the hexadecimal text x, as a tail call.
 */
public class StringTransformFunction extends VarArgFunction {
	public static final LuaValue keyS = LuaString.valueOf("s");
	public static final LuaValue two = LuaValue.valueOf(2);

	public LuaValue invoker;
	public LuaValue environment;
	public LuaValue constantTable;
	public LuaValue formatter;
	public LuaValue finalizer;

	@Override public final Varargs onInvoke(Varargs args) {
		LuaValue k = constantTable;
		LuaValue r = LuaValue.tableOf(0, 0);
		LuaValue packed = invoker.invoke(args).arg1();
		r.set(0, packed.get(1));
		packed.set(keyS, two);
		LuaValue env = environment.get(0);
		r.set(1, env.get(k.get(0)).get(k.get(1)));
		r.set(2, env.get(k.get(2)));
		r.set(3, r.get(0));
		r.set(4, k.get(3));
		// Every result of tonumber is kept because it is the last argument: formatter stores them
		// from register 2 on and returns the top, and finalizer lists registers 2 up to that top.
		packed = invoker.invoke(r.get(2).invoke(r.get(3), r.get(4))).arg1();
		LuaValue top = formatter.call(r, two, packed);
		return LuaValue.tailcallOf(r.get(1), finalizer.invoke(r, two, top));
	}
}
