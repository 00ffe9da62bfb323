import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Returns Lua source text without its comments, then with each k[26] ("return" and spaces "end")
 * rewritten to k[27]. When the text holds a quote or a long-bracket opener (k[2] to k[4]), it is
 * taken apart from the front: whichever of a double-quoted string, a single-quoted string, a
 * long-bracket string or a comment comes first decides the pattern (k[8], k[10], k[13] .. level ..
 * k[14] .. level .. k[15], k[21] .. level .. k[14] .. level .. k[22] for a long comment, k[23] for a
 * line comment). The text before it and a string are kept in a list, a comment is dropped, and the
 * match is cut off with gsub(s, pattern, k[29], k[9]). The list is joined with table.concat. Text
 * without quotes or long brackets has its comments removed with k[28] and k[30] instead. An
 * unclosed string or long comment keeps the rest of the text as it is.
 * <p>
 * Patterns are not Lua's lexer: an escaped quote ends a quoted string early. k[16] to k[19] are not
 * read, and neither are prototypeTable and closureWrapper, since no child closure is made here.
 */
public class LuaCompiledFunction extends VarArgFunction {
	public static final LuaValue keyS = LuaString.valueOf("s");

	public LuaValue invoker;
	public LuaValue environment;
	public LuaValue constantsTable;
	public LuaValue prototypeTable;
	public LuaValue closureWrapper;

	@Override public final Varargs onInvoke(Varargs args) {
		LuaValue k = constantsTable;
		LuaValue r = LuaValue.tableOf(0, 0);
		LuaValue packed = invoker.invoke(args).arg1();
		r.set(0, packed.get(1));
		packed.set(keyS, LuaValue.valueOf(2));
		LuaValue env = environment.get(0);
		// if string.find(s, k[2]) or string.find(s, k[3]) or string.find(s, k[4]) then
		boolean quoted = false;
		for (int i = 2; i <= 4 && !quoted; i++) {
			quoted = invoker.invoke(env.get(k.get(0)).get(k.get(1)).invoke(r.get(0), k.get(i))).arg1().get(1).toboolean();
		}
		Varargs a;
		if (quoted) {
			r.set(1, LuaValue.tableOf(0, 0));
			while (true) {
				// r2 = the first "--"; none left ends the loop. r3, r4, r5 = the first '"', "'" and
				// long-bracket opener.
				int[] openers = {5, 2, 3, 4};
				for (int i = 0; i < openers.length; i++) {
					a = env.get(k.get(0)).get(k.get(1)).invoke(r.get(0), k.get(openers[i]));
					r.set(2 + i, invoker.invoke(a).arg1().get(1));
				}
				if (r.get(2).eq_b(k.get(6))) {
					break;
				}
				if (first(r.get(3), r.get(2), r.get(4), r.get(5))) {
					r.set(6, k.get(8));
				} else if (first(r.get(4), r.get(2), r.get(3), r.get(5))) {
					r.set(6, k.get(10));
				} else if (first(r.get(5), r.get(2), r.get(3), r.get(4))) {
					a = env.get(k.get(0)).get(k.get(11)).invoke(r.get(0), k.get(12));
					r.set(7, invoker.invoke(a).arg1().get(1));
					r.set(6, k.get(13).concat(r.get(7).concat(k.get(14).concat(r.get(7).concat(k.get(15))))));
				} else {
					// A comment comes first; it is a long one when k[20] matches right at it.
					a = env.get(k.get(0)).get(k.get(1)).invoke(r.get(0), k.get(20));
					r.set(7, invoker.invoke(a).arg1());
					if (r.get(7).get(1).eq_b(r.get(2))) {
						LuaValue level = r.get(7).get(4);
						r.set(6, k.get(21).concat(level.concat(k.get(14).concat(level.concat(k.get(22))))));
					} else {
						r.set(6, k.get(23));
					}
				}
				// r8 = {string.find(s, pattern)}: start, end, the text before, the string if any
				a = env.get(k.get(0)).get(k.get(1)).invoke(r.get(0), r.get(6));
				r.set(8, invoker.invoke(a).arg1());
				if (r.get(8).get(3).eq_b(k.get(6))) {
					break;
				}
				for (int i = 3; i <= 4; i++) {
					r.get(1).set(r.get(1).len().add(k.get(9)), r.get(8).get(i));
				}
				a = env.get(k.get(0)).get(k.get(7)).invoke(LuaValue.varargsOf(new LuaValue[] {r.get(0), r.get(6), k.get(29), k.get(9)}));
				r.set(0, invoker.invoke(a).arg1().get(1));
			}
			r.get(1).set(r.get(1).len().add(k.get(9)), r.get(0));
			a = env.get(k.get(24)).get(k.get(25)).invoke(r.get(1));
			r.set(0, invoker.invoke(a).arg1().get(1));
			a = env.get(k.get(0)).get(k.get(7)).invoke(r.get(0), k.get(26), k.get(27));
			return invoker.invoke(a).arg1().get(1);
		}
		// No strings: gsub(gsub(gsub(s, k[28], k[29]), k[30], k[29]), k[26], k[27])
		int[][] rewrites = {{28, 29}, {30, 29}, {26, 27}};
		for (int[] rewrite : rewrites) {
			a = env.get(k.get(0)).get(k.get(7)).invoke(r.get(0), k.get(rewrite[0]), k.get(rewrite[1]));
			r.set(0, invoker.invoke(a).arg1().get(1));
		}
		return r.get(0);
	}

	/** Whether position p is set and comes before the comment at c and before each other opener set. */
	private static boolean first(LuaValue p, LuaValue c, LuaValue... others) {
		if (p.isnil() || !p.lt_b(c)) {
			return false;
		}
		for (LuaValue o : others) {
			if (!o.isnil() && !p.lt_b(o)) {
				return false;
			}
		}
		return true;
	}
}
