// Stand-in for Lua 5.3's utf8 library, which LuaJ 3.0.1 lacks; the compiled script calls only
// utf8.char. Each code point (0 to 0x7FFFFFFF) is encoded as Lua 5.3 does, and the bytes form
// the result, since LuaJ strings are byte strings.
package host;

import java.io.ByteArrayOutputStream;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class Utf8Lib extends TwoArgFunction {

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		// Only char is set, so utf8.len, codes, codepoint, offset and charpattern are nil here,
		// unlike Lua 5.3.
		LuaTable utf8 = new LuaTable();
		utf8.set("char", new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int i = 1; i <= args.narg(); i++) {
					long code = args.checklong(i);
					argcheck(code >= 0 && code <= 0x7FFFFFFFL, i, "value out of range");
					encode(out, code);
				}
				return LuaString.valueOf(out.toByteArray());
			}
		});
		env.set("utf8", utf8);
		return utf8;
	}

	/** Lua 5.3's luaO_utf8esc: continuation bytes from the low end, then the lead byte. */
	static void encode(ByteArrayOutputStream out, long x) {
		if (x < 0x80) {
			out.write((int) x);
			return;
		}
		byte[] buf = new byte[6];
		int n = buf.length;
		long mfb = 0x3f;
		do {
			buf[--n] = (byte) (0x80 | (x & 0x3f));
			x >>= 6;
			mfb >>= 1;
		} while (x > mfb);
		buf[--n] = (byte) ((~mfb << 1) | x);
		out.write(buf, n, buf.length - n);
	}
}
