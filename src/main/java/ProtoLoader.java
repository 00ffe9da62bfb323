import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class ProtoLoader extends OneArgFunction {
	public static final LuaValue zero = LuaValue.valueOf(0L);
	public static final LuaValue upvalHeader = LuaString.valueOf(".upval u1 \"\" ; u1\n.upval u9 \"\" ; u2\n.upval u10 \"\" ; u3\n.upval u0 \"\" ; u4\n.upval v0 \"\" ; u5\n.upval u11 \"\" ; u6\n.upval u12 \"\" ; u7\n.upval u13 \"\" ; u8\n.upval u14 \"\" ; u9\n.upval u15 \"\" ; u10\n.upval u16 \"\" ; u11\n.upval u17 \"\" ; u12\n.upval u18 \"\" ; u13\n.upval u19 \"\" ; u14\n");
	public static final LuaValue one = LuaValue.valueOf(1L);
	public static final LuaValue upvalFooter = LuaString.valueOf(".upval u1 \"\" ; u1\n.upval u9 \"\" ; u2\n.upval u10 \"\" ; u3\n.upval u7 \"\" ; u4\n.upval u6 \"\" ; u5\n.upval u11 \"\" ; u6\n.upval u12 \"\" ; u7\n.upval u13 \"\" ; u8\n.upval u14 \"\" ; u9\n.upval u15 \"\" ; u10");
	public static final LuaValue two = LuaValue.valueOf(2L);
	public static final LuaValue gsubName = LuaString.valueOf("gsub");
	public static final LuaValue three = LuaValue.valueOf(3L);
	public static final LuaValue upvalPattern = LuaString.valueOf("upval%s*v0*%s*nil%s*;%s*%w*");
	public static final LuaValue four = LuaValue.valueOf(4L);
	public static final LuaValue upvalDefault = LuaString.valueOf("upval v0 \"\" ; u0\n");
	public static final LuaValue five = LuaValue.valueOf(5L);
	public static final LuaValue six = LuaValue.valueOf(6L);
	public static final LuaValue upvalPatternZero = LuaString.valueOf("upval%s*u0*%s*nil%s*;%s*%w*");
	public static final LuaValue seven = LuaValue.valueOf(7L);
	public static final LuaValue upvalDefaultZero = LuaString.valueOf("upval u0 \"\" ; u0\n");
	
	public LuaValue parent;
	
	/**
	 * The argument is never read. Each call builds a fresh table and a fresh runner, so two
	 * runners never share an env.
	 */
	@Override public final LuaValue call(LuaValue protoString) {
		LuaValue data = LuaValue.tableOf(0, 0);
		data.set(zero, upvalHeader);
		data.set(one, upvalFooter);
		data.set(two, gsubName);
		// In a Lua pattern the star binds to the preceding 0, so "v0*" matches "v", "v0" or "v00".
		// The match starts at "upval", so any character before it stays in place.
		data.set(three, upvalPattern);
		// The replacement holds no percent sign, so gsub inserts it literally.
		data.set(four, upvalDefault);
		data.set(five, one);
		data.set(six, upvalPatternZero);
		data.set(seven, upvalDefaultZero);
		ProgramRunner closure = new ProgramRunner();
		closure.invoker = parent;
		closure.constantTable = data;
		return closure;
	}
}
