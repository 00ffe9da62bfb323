package luaj.lib;

import luaj.LuaString;
import luaj.LuaTable;
import luaj.LuaValue;
import luaj.ap;
import luaj.lib.jse.CoerceJavaToLua;

/**
 * Every function here calls a static GlobalsStack method, so all state lives there and is shared
 * by every environment this library is loaded into.
 */
public class StackLib extends TwoArgFunction {

	@Override
	public LuaValue a(LuaValue modname, LuaValue env) {
		// Each load builds a new table and new function objects, but they all reach the same
		// static GlobalsStack state.
		LuaValue stack = new LuaTable();
		stack.a("newScriptMap", new newScriptMap());
		stack.a("newGlobalsStack", new newGlobalsStack());
		stack.a("clearAll", new clearAll());
		stack.a("isempty", new isempty());
		stack.a("isable", new isable());
		stack.a("setGlobals", new setGlobals());
		stack.a("getGlobals", new getGlobals());
		stack.a("deleteGlobals", new deleteGlobals());
		stack.a("setValue", new setValue());
		stack.a("getValue", new getValue());
		stack.a("tostring", new tostring());
		stack.a("run", new run());
		stack.a("interrupt", new interrupt());
		stack.a("getScriptThread", new getScriptThread());
		stack.a("currentThread", new currentThread());
		stack.a("isAlive", new isAlive());
		stack.a("isInterrupted", new isInterrupted());
		stack.a("getState", new getState());
		env.a("stack", stack);
		if (!env.j("package").F())
			env.j("package").j("loaded").a("stack", stack);
		// Only the first load sets this field; later loads leave it as it was.
		if (LuaString.a == null)
			LuaString.a = LuaValue.b(new LuaValue[] { LuaValue.D, stack });
		return stack;
	}

	final class newScriptMap extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			GlobalsStack.newScriptMap();
			return LuaValue.u;
		}
	}

	final class newGlobalsStack extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			GlobalsStack.newGlobalsStack();
			return LuaValue.u;
		}
	}

	final class clearAll extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.clearAll());
		}
	}

	final class isempty extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.isempty());
		}
	}

	final class isable extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.isable());
		}
	}

	final class setGlobals extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.setGlobals(args));
		}
	}

	final class getGlobals extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			// GlobalsStack's result is returned as it is, unlike the calls that pass their result
			// through LuaValue.b.
			return GlobalsStack.getGlobals(args);
		}
	}

	final class deleteGlobals extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.deleteGlobals(args));
		}
	}

	final class setValue extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.setValue(args));
		}
	}

	final class getValue extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return GlobalsStack.getValue(args);
		}
	}

	final class tostring extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.m(GlobalsStack.tostring());
		}
	}

	final class run extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return GlobalsStack.run(args.r(1), args.r(2));
		}
	}

	final class interrupt extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.interrupt(args.r(1)));
		}
	}

	final class getScriptThread extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			// CoerceJavaToLua hands Lua the Java object itself, so scripts can call its public
			// methods.
			return CoerceJavaToLua.coerce(GlobalsStack.getScriptThread(args.r(1)));
		}
	}

	final class currentThread extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			// Wrapped the same way as getScriptThread, so both give Lua the same kind of value.
			return CoerceJavaToLua.coerce(GlobalsStack.currentThread());
		}
	}

	final class isAlive extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.isAlive(args.r(1)));
		}
	}

	final class isInterrupted extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.b(GlobalsStack.isInterrupted(args.r(1)));
		}
	}

	final class getState extends VarArgFunction {
		@Override
		public ap a_(ap args) {
			return LuaValue.m(GlobalsStack.getState(args.r(1)));
		}
	}

}
