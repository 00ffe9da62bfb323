/*
 * Parses Lua source through Parser into a Prototype and runs it, then checks CodeGen.loadK and the
 * Instructions field setters against words built with encodeABC and encodeABx.
 */
package luaj.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import lasm.CodeBuffer;

import org.junit.Test;
import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.Prototype;
import org.luaj.vm2.lib.jse.JsePlatform;

public class ParserTest {
	private static Prototype parse(String src) throws Exception {
		return new Parser().parse(new ByteArrayInputStream(src.getBytes("UTF-8")), "chunk");
	}

	@Test
	public void parsedChunkRuns() throws Exception {
		Prototype p = parse("local function sq(x) return x * x end local s = 0 for i = 1, 4 do s = s + sq(i) end return s");
		// sq(1)+sq(2)+sq(3)+sq(4) = 1+4+9+16 = 30.
		assertEquals(30, new LuaClosure(p, JsePlatform.standardGlobals()).call().toint());
	}

	@Test(expected = LuaError.class)
	public void syntaxErrorRaises() throws Exception {
		parse("local = 1");
	}

	@Test
	public void loadKEmitsOneOrTwoInstructions() {
		CodeBuffer buf = new CodeBuffer();
		CodeGen gen = new CodeGen(buf);
		// 0x1ff fits in the instruction's C field; 0x200 does not, so the word carries 0 there and
		// the constant index follows as a raw extra word.
		gen.loadK(1, 2, 0x1ff);
		gen.loadK(3, 4, 0x200);
		assertArrayEquals(new int[] { Instructions.encodeABC(36, 1, 2, 0x1ff),
				Instructions.encodeABC(36, 3, 4, 0), 0x200 }, buf.toArray());
	}

	@Test
	public void fieldSettersKeepOtherFields() {
		int[] code = { Instructions.encodeABC(5, 7, 9, 11) };
		IntPtr i = new IntPtr(code, 0);
		Instructions.setC(i, 3);
		Instructions.setOp(i, 6);
		assertEquals(Instructions.encodeABC(6, 7, 9, 3), code[0]);
		Instructions.setSBx(i, -1);
		// sBx is stored biased by 131071, so -1 becomes Bx 131070.
		assertEquals(Instructions.encodeABx(6, 7, 131070), code[0]);
		Instructions.setA(code, 0, 1);
		Instructions.setB(i, 2);
		// A occupies bits 6 to 13 and B the top nine bits from bit 23.
		assertEquals(1, (code[0] >> 6) & 0xff);
		assertEquals(2, code[0] >>> 23);
		assertEquals(2, Instructions.ensure(null, 10).length);
		assertEquals(4, Instructions.ensure(new LabelDesc[2], 3).length);
		assertArrayEquals(new int[] { 1, 0, 0 }, Instructions.grow(new int[] { 1 }, 3));
	}
}
