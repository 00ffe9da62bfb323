package luaj.parser;

import lasm.CodeBuffer;

public class CodeGen extends FuncState {

	public final CodeBuffer assembler;

	public CodeGen(CodeBuffer assembler) {
		this.assembler = assembler;;
		lexState = new LexState(null, null);
	}

	// instructions go to the assembler
	@Override
	public int code(int ins, int curline) {
		return assembler.emit(ins);
	}

	@Override
	public int codeABx(int o, int a0, int b) {
		return super.codeABx(o, a0, b);
	}

	@Override
	public int codeABC(int op, int A, int Bx, int C) {
		return super.codeABC(op, A, Bx, C);
	}

	@Override
	public int codeAsBx(int o, int a0, int iar) {
		return super.codeAsBx(o, a0, iar);
	}

	@Override
	public int codeAx(int o, int a0) {
		return super.codeAx(o, a0);
	}

	public void loadK(int reg, int a, int k) {
		// values that do not fit in 9 bits follow as a separate instruction
		if (k <= 0x1ff) {
			codeABC(36, reg, a, k);
		} else {
			codeABC(36, reg, a, 0);
			code(k, lexState.lastLine);
		}

	}

}
