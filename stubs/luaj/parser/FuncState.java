/*
 * code() only counts, dropping instruction and line, which LuaJ's FuncState.code stores.
 */
package luaj.parser;

import org.luaj.vm2.Lua;
import org.luaj.vm2.Prototype;

/**
 * Stand-in for LuaJ's function state: luaj-jse's LuaC keeps the real one. The code* methods
 * encode through Instructions and hand the instruction to code().
 */
public class FuncState {
	public Prototype proto;
	public LexState lexState;
	public BlockCnt blockCnt;
	private int pc;

	public int code(int ins, int curline) {
		return pc++;
	}

	public int codeABC(int o, int a, int b, int c) {
		return code(Instructions.encodeABC(o, a, b, c), lexState.lastLine);
	}

	public int codeABx(int o, int a, int bx) {
		return code(Instructions.encodeABx(o, a, bx), lexState.lastLine);
	}

	public int codeAsBx(int o, int a, int sbx) {
		return codeABx(o, a, sbx + Lua.MAXARG_sBx);
	}

	public int codeAx(int o, int a) {
		return code(Instructions.encodeA(o, a), lexState.lastLine);
	}
}
