// Stand-in for the host's gg library (GameGuardian-style dialogs) that the compiled script calls.
// Only choice, prompt and alert, as console dialogs: the items go to System.out and the answer is
// the next line of System.in, both read at call time. End of input answers nil.
package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class GgLib extends TwoArgFunction {

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		LuaTable gg = new LuaTable();
		gg.set("choice", new Choice());
		gg.set("prompt", new Prompt());
		gg.set("alert", new Alert());
		env.set("gg", gg);
		return gg;
	}

	/** choice(items [, selected [, message]]): the chosen 1-based number, or nil. */
	static final class Choice extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			LuaValue items = args.checktable(1);
			if (args.arg(3).isstring()) {
				System.out.println(args.arg(3).tojstring());
			}
			int n = items.length();
			for (int i = 1; i <= n; i++) {
				String mark = args.arg(2).eq_b(LuaValue.valueOf(i)) ? "* " : "  ";
				System.out.println(mark + i + ". " + items.get(i).tojstring());
			}
			String line = readLine();
			try {
				int chosen = line == null ? 0 : Integer.parseInt(line.trim());
				return chosen >= 1 && chosen <= n ? LuaValue.valueOf(chosen) : LuaValue.NIL;
			} catch (NumberFormatException e) {
				return LuaValue.NIL;
			}
		}
	}

	/** prompt(prompts [, defaults [, types]]): a table of the answers, or nil. An empty line takes the default. */
	static final class Prompt extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			LuaValue prompts = args.checktable(1);
			LuaValue defaults = args.opttable(2, new LuaTable());
			LuaTable answers = new LuaTable();
			for (int i = 1; i <= prompts.length(); i++) {
				LuaValue def = defaults.get(i);
				String shown = def.isnil() ? "" : def.tojstring();
				System.out.println(prompts.get(i).tojstring() + (shown.isEmpty() ? "" : " [" + shown + "]"));
				String line = readLine();
				if (line == null) {
					return LuaValue.NIL;
				}
				answers.set(i, line.isEmpty() && !def.isnil() ? def : LuaValue.valueOf(line));
			}
			return answers;
		}
	}

	/** alert(text): prints the text. */
	static final class Alert extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			System.out.println(args.checkjstring(1));
			return LuaValue.NONE;
		}
	}

	/** The next line of System.in without its line break, or null at end of input. */
	static String readLine() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int c;
		try {
			// Byte by byte, so nothing past the line is taken from System.in.
			while ((c = System.in.read()) != -1 && c != '\n') {
				bytes.write(c);
			}
		} catch (IOException e) {
			throw new LuaError(e);
		}
		if (c == -1 && bytes.size() == 0) {
			return null;
		}
		String line = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
	}
}
