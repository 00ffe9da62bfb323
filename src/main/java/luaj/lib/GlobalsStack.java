package luaj.lib;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Prototype;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

import luaj.parser.Parser;

/**
 * The state behind the Lua library stack, shared by every Globals: the script threads by name
 * and the stored globals tables by name.
 */
public class GlobalsStack {
	private static Map<String, Thread> scriptMap;
	private static Map<String, LuaTable> globalsStack;

	/**
	 * The standard globals with the file and stack libraries and the host's APIs, as scripts get
	 * them.
	 */
	public static Globals newGlobals() {
		Globals globals = JsePlatform.standardGlobals();
		globals.load(new FileLib());
		globals.load(new StackLib());
		globals.load(new host.GgLib());
		globals.load(new host.PaymentLib());
		globals.load(new host.JsonLib());
		globals.load(new host.Utf8Lib());
		return globals;
	}

	public static void newScriptMap() {
		scriptMap = Collections.synchronizedMap(new LinkedHashMap<String, Thread>());
	}

	public static void newGlobalsStack() {
		globalsStack = Collections.synchronizedMap(new LinkedHashMap<String, LuaTable>());
	}

	public static boolean isable() {
		return scriptMap != null && globalsStack != null;
	}

	public static boolean isempty() {
		return globalsStack == null || globalsStack.isEmpty();
	}

	public static boolean clearAll() {
		if (scriptMap != null) {
			synchronized (scriptMap) {
				for (Thread thread : scriptMap.values())
					thread.interrupt();
				scriptMap.clear();
			}
		}
		if (globalsStack != null)
			globalsStack.clear();
		return true;
	}

	public static boolean setGlobals(Varargs args) {
		if (globalsStack == null)
			return false;
		globalsStack.put(args.checkjstring(1), args.checktable(2));
		return true;
	}

	private static LuaTable stored(String name) {
		return globalsStack == null ? null : globalsStack.get(name);
	}

	public static Varargs getGlobals(Varargs args) {
		LuaTable table = stored(args.checkjstring(1));
		return table == null ? LuaValue.NIL : table;
	}

	public static boolean deleteGlobals(Varargs args) {
		return globalsStack != null && globalsStack.remove(args.checkjstring(1)) != null;
	}

	public static boolean setValue(Varargs args) {
		LuaTable table = stored(args.checkjstring(1));
		if (table == null)
			return false;
		table.set(args.arg(2), args.arg(3));
		return true;
	}

	public static Varargs getValue(Varargs args) {
		LuaTable table = stored(args.checkjstring(1));
		return table == null ? LuaValue.NIL : table.get(args.arg(2));
	}

	public static String tostring() {
		StringBuilder sb = new StringBuilder("globals: ");
		sb.append(globalsStack == null ? "[]" : globalsStack.keySet().toString());
		sb.append(", scripts: {");
		if (scriptMap != null) {
			synchronized (scriptMap) {
				String sep = "";
				for (Map.Entry<String, Thread> e : scriptMap.entrySet()) {
					sb.append(sep).append(e.getKey()).append('=').append(e.getValue().getState());
					sep = ", ";
				}
			}
		}
		return sb.append('}').toString();
	}

	/**
	 * Compiles the script file and runs it in a new thread registered under name, in the table
	 * stored under that name or else in new globals.
	 */
	public static Varargs run(String name, String path) {
		Prototype proto;
		try (InputStream in = new FileInputStream(path)) {
			proto = new Parser().parse(in, name);
		} catch (Exception e) {
			return LuaValue.varargsOf(LuaValue.FALSE, LuaValue.valueOf(String.valueOf(e.getMessage())));
		}
		LuaTable env = stored(name);
		final LuaClosure closure = new LuaClosure(proto, env != null ? env : newGlobals());
		Thread thread = new Thread(new Runnable() {
			public void run() {
				closure.call();
			}
		}, name);
		if (scriptMap == null)
			newScriptMap();
		scriptMap.put(name, thread);
		thread.start();
		return LuaValue.TRUE;
	}

	public static Thread getScriptThread(String name) {
		return scriptMap == null ? null : scriptMap.get(name);
	}

	public static Thread currentThread() {
		return Thread.currentThread();
	}

	public static boolean interrupt(String name) {
		Thread thread = getScriptThread(name);
		if (thread == null)
			return false;
		thread.interrupt();
		return true;
	}

	public static boolean isAlive(String name) {
		Thread thread = getScriptThread(name);
		return thread != null && thread.isAlive();
	}

	public static boolean isInterrupted(String name) {
		Thread thread = getScriptThread(name);
		return thread != null && thread.isInterrupted();
	}

	public static String getState(String name) {
		Thread thread = getScriptThread(name);
		return thread == null ? "" : thread.getState().name();
	}
}
