/*
 * Builds a Lua library table named "stack" whose functions each forward to a static method of
 * GlobalsStack and convert the Java result into Lua values. The call method fills the table,
 * stores it in the given environment and in package.loaded when present, and returns it. The inner
 * function classes keep no fields of their own, so every Lua call reaches GlobalsStack directly,
 * and any order those calls need is set by GlobalsStack.
 */
package luaj.lib;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class StackLib extends TwoArgFunction {

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		LuaValue stack = new LuaTable();
		stack.set("newScriptMap", new newScriptMap());
		stack.set("newGlobalsStack", new newGlobalsStack());
		stack.set("clearAll", new clearAll());
		stack.set("isempty", new isempty());
		stack.set("isable", new isable());
		stack.set("setGlobals", new setGlobals());
		stack.set("getGlobals", new getGlobals());
		stack.set("deleteGlobals", new deleteGlobals());
		stack.set("setValue", new setValue());
		stack.set("getValue", new getValue());
		stack.set("tostring", new tostring());
		stack.set("run", new run());
		stack.set("interrupt", new interrupt());
		stack.set("getScriptThread", new getScriptThread());
		stack.set("currentThread", new currentThread());
		stack.set("isAlive", new isAlive());
		stack.set("isInterrupted", new isInterrupted());
		stack.set("getState", new getState());
		env.set("stack", stack);
		// Guarded because indexing a nil package value would raise a Lua error in an environment
		// loaded without a package library.
		if (!env.get("package").isnil())
			env.get("package").get("loaded").set("stack", stack);
		// The returned table becomes the value that require or a library load hands back to the
		// caller.
		return stack;
	}

	final class newScriptMap extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			GlobalsStack.newScriptMap();
			// Returning NONE gives Lua zero results rather than nil.
			return LuaValue.NONE;
		}
	}

	final class newGlobalsStack extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			GlobalsStack.newGlobalsStack();
			return LuaValue.NONE;
		}
	}

	final class clearAll extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.clearAll());
		}
	}

	final class isempty extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.isempty());
		}
	}

	final class isable extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.isable());
		}
	}

	final class setGlobals extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			// The whole Varargs, including every argument Lua passed, goes to GlobalsStack
			// unchecked; only the result is wrapped.
			return LuaValue.valueOf(GlobalsStack.setGlobals(args));
		}
	}

	final class getGlobals extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			// GlobalsStack's result is returned as it is, unlike the calls that pass their result
			// through LuaValue.valueOf.
			return GlobalsStack.getGlobals(args);
		}
	}

	final class deleteGlobals extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.deleteGlobals(args));
		}
	}

	final class setValue extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.setValue(args));
		}
	}

	final class getValue extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			// Like getGlobals, the Varargs from GlobalsStack reaches Lua unchanged, so it may
			// carry several values.
			return GlobalsStack.getValue(args);
		}
	}

	final class tostring extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.tostring());
		}
	}

	final class run extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			// Arguments 1 and 2 must be readable as strings; checkjstring raises a Lua argument
			// error otherwise, before GlobalsStack is called.
			return GlobalsStack.run(args.checkjstring(1), args.checkjstring(2));
		}
	}

	final class interrupt extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.interrupt(args.checkjstring(1)));
		}
	}

	final class getScriptThread extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			// CoerceJavaToLua wraps the returned Java object as userdata so Lua scripts can call
			// its public methods; a null result becomes nil.
			return CoerceJavaToLua.coerce(GlobalsStack.getScriptThread(args.checkjstring(1)));
		}
	}

	final class currentThread extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			// Coerced the same way as getScriptThread, so a null result also becomes nil here.
			return CoerceJavaToLua.coerce(GlobalsStack.currentThread());
		}
	}

	final class isAlive extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.isAlive(args.checkjstring(1)));
		}
	}

	final class isInterrupted extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			return LuaValue.valueOf(GlobalsStack.isInterrupted(args.checkjstring(1)));
		}
	}

	final class getState extends VarArgFunction {
		@Override
		public Varargs invoke(Varargs args) {
			// The single name argument is checked the same way as in run, and the Java result is
			// wrapped with valueOf.
			return LuaValue.valueOf(GlobalsStack.getState(args.checkjstring(1)));
		}
	}

}
