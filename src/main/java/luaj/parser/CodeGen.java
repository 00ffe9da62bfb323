/*
 * FuncState variant that sends each encoded instruction word to a CodeBuffer instead of a
 * prototype.
 */
package luaj.parser;

import org.luaj.vm2.Lua;

import lasm.CodeBuffer;

public class CodeGen extends FuncState {

	public final CodeBuffer assembler;

	public CodeGen(CodeBuffer assembler) {
		this.assembler = assembler;
		// A LexState with no parser or input exists so that loadK can read lastLine.
		lexState = new LexState(null, null);
	}

	// instructions go to the assembler
	@Override
	public int code(int ins, int curline) {
		// The line number is ignored, and the result is whatever the assembler returns for the
		// word.
		return assembler.emit(ins);
	}

	@Override
	public int codeABx(int o, int a, int bx) {
		return super.codeABx(o, a, bx);
	}

	@Override
	public int codeABC(int o, int a, int b, int c) {
		return super.codeABC(o, a, b, c);
	}

	@Override
	public int codeAsBx(int o, int a, int sbx) {
		return super.codeAsBx(o, a, sbx);
	}

	@Override
	public int codeAx(int o, int a) {
		return super.codeAx(o, a);
	}

	/**
	 * Emits one word when k <= Lua.MAXARG_C and two otherwise, so callers counting positions must
	 * allow for either.
	 */
	public void loadK(int reg, int a, int k) {
		// values that do not fit in 9 bits follow as a separate instruction
		if (k <= Lua.MAXARG_C) {
			codeABC(36, reg, a, k);
		} else {
			codeABC(36, reg, a, 0);
			code(k, lexState.lastLine);
		}

	}

}
