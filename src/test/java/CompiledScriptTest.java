import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

/** Each factory called with a box over the script's Globals, then its closure, as the main chunk does. */
public class CompiledScriptTest {
	// Register helpers as the compiled code uses them: store a call's packed results from a register
	// on and return the top; list the registers from one up to that top.
	static final String REGISTERS = "return function(r, s, p) for i = 1, p.n do r[s + i - 1] = p[i] end return s + p.n end,"
			+ " function(r, s, top) return table.unpack(r, s, top - 1) end";

	final Globals g = JsePlatform.standardGlobals();
	final LuaTable box = new LuaTable();
	final LuaValue pack;

	public CompiledScriptTest() {
		g.load(new host.GgLib());
		g.load(new host.PaymentLib());
		g.load(new host.JsonLib());
		g.load(new host.Utf8Lib());
		box.set(0, g);
		pack = g.get("table").get("pack");
	}

	Varargs lua(String code) {
		return g.load(code).invoke();
	}

	static LuaTable table(Object... values) {
		LuaTable t = new LuaTable();
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			t.set(i, v instanceof String ? LuaValue.valueOf((String) v) : LuaValue.valueOf(((Number) v).doubleValue()));
		}
		return t;
	}

	/** Runs the call with the given console input and returns what it printed. */
	static String console(String input, Runnable call) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
			call.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void menuCallsTheChosenEntryOnly() {
		lua("function SS3() picked = (picked or '') .. 'SS3' end");
		MenuFunction factory = new MenuFunction();
		factory.callback = pack;
		LuaValue menu = factory.call(box);
		String shown = console("3\n", menu::call);
		assertTrue(shown.contains("  3. 进入入门加密[未更]") && shown.contains("* 6. 进入尊享加密[已更]"));
		assertEquals("SS3", g.get("picked").tojstring());
		assertEquals(0, g.get("FX1").toint());
		console("", menu::call);
		assertTrue(g.get("SN").isnil());
		assertEquals("SS3", g.get("picked").tojstring());
	}

	@Test
	public void paymentIsUnpaidUntilTheTestSetsItPaid() {
		lua("function Gold() gold = true end");
		box.set(1, "1001");
		box.set(2, "secret");
		PaymentPromptScript factory = new PaymentPromptScript();
		factory.globals = pack;
		LuaValue check = factory.call(box);
		assertTrue(console("T42\n", check::call).endsWith("您还未支付,请重新购买\n"));
		assertTrue(g.get("gold").isnil());
		assertFalse(console("", check::call).contains("支付"));
		host.PaymentLib.setPaid(true);
		try {
			String shown = console("T42\n", check::call);
			assertTrue(shown.contains("您已成功支付") && shown.contains("订单号:T42") && shown.contains("支付方式:支付宝"));
			assertTrue(g.get("gold").toboolean());
		} finally {
			host.PaymentLib.setPaid(false);
		}
	}

	@Test
	public void commentsAreStrippedAndStringsKept() {
		CommentStripper factory = new CommentStripper();
		factory.parentEnv = pack;
		LuaValue strip = factory.call(box);
		String source = "local a = \"x -- no\" -- gone\nlocal b = 'y --[[ kept ]]' --[==[ long\ncomment ]==]"
				+ " local c = [=[ -- kept ]=]\nfunction f() return  end --[[ x ]]";
		assertEquals("local a = \"x -- no\" \nlocal b = 'y --[[ kept ]]'  local c = [=[ -- kept ]=]\n"
				+ "function f() return 0\nend ", strip.call(source).tojstring());
		assertEquals("x = 1 \ny = 2", strip.call("x = 1 -- one\ny = 2").tojstring());
	}

	@Test
	public void loadkLineHasARegisterFrom100To120() {
		Opcode60Function factory = new Opcode60Function();
		factory.globals = pack;
		String line = factory.call(box).call(LuaValue.valueOf("k7")).tojstring();
		assertTrue(line, line.matches("\nLOADK v(1[01][0-9]|120) k7\n"));
	}

	@Test
	public void fillerLineFollowsRun() {
		OpcodeTraceScript factory = new OpcodeTraceScript();
		factory.globals = pack;
		LuaValue filler = factory.call(box);
		String[] lines = {"TAILCALL v42\n", "MUL v42 v42 v42\n", "EQ 1 1 1\n", "LT 0 1 1\n", "CALL v42\n", "LE 1 1 1\n",
				"POW v42 v42 v42\n", "DIV v42 v42 v42\n"};
		for (int n = 1; n <= 8; n++) {
			lua("function run(a, b) if b == 8 then return " + n + " end return 42 end");
			assertEquals(lines[n - 1], filler.call().tojstring());
		}
		lua("CC = true run = function(a, b) if b == 8 then return 1 end return 7 end");
		assertEquals("TAILCALL v7..v7\n", filler.call().tojstring());
	}

	@Test
	public void upvalLinesAreRewrittenOnceEach() {
		ProtoLoader factory = new ProtoLoader();
		factory.parent = pack;
		String text = "\n.upval v0 nil ; u3\n.upval u0 nil ; u4\n.upval v0 nil ; u5\n";
		assertEquals(ProtoLoader.upvalHeader.tojstring()
				+ "\n.upval v0 \"\" ; u0\n\n.upval u0 \"\" ; u0\n\n.upval v0 nil ; u5\n"
				+ ProtoLoader.upvalFooter.tojstring(), factory.call(box).call(text).tojstring());
	}

	@Test
	public void hexTextBecomesItsUtf8Character() {
		Varargs registers = lua(REGISTERS);
		Opcode10Function factory = new Opcode10Function();
		factory.globals = pack;
		factory.helperValue = registers.arg(1);
		factory.helperTable = registers.arg(2);
		LuaValue toChar = factory.call(box);
		assertEquals("中", toChar.call("4e2d").tojstring());
		assertEquals("A", toChar.call("41").tojstring());
	}

	@Test
	public void modPowerLoopWithTableSelectIsBitwiseAnd() {
		TableSelect and = new TableSelect();
		and.callee = pack;
		and.table = table(1, 0);
		ModPowerLoop loop = new ModPowerLoop();
		loop.callee = pack;
		loop.table = table(0, 1, 2, "math", "floor");
		loop.table2 = box;
		assertEquals(8, loop.call(LuaValue.valueOf(12), LuaValue.valueOf(10), and).toint());
		assertEquals(0x30, loop.call(LuaValue.valueOf(0x3C), LuaValue.valueOf(0xF0), and).toint());
	}

	@Test
	public void powerRatioScalesDownByAPowerOfTheBase() {
		PowerRatioFunction ratio = new PowerRatioFunction();
		ratio.callback = pack;
		ratio.settings = box;
		ratio.rates = table("math", "abs", 10);
		assertEquals(12.34, ratio.call(LuaValue.valueOf(1234), LuaValue.valueOf(2)).todouble(), 1e-9);
	}

	@Test
	public void tableTransformJoinsSettingsFieldsAndTheMappedCall() {
		Varargs registers = lua(REGISTERS);
		TableTransformFunction transform = new TableTransformFunction();
		transform.callback = pack;
		transform.settings = table("a", "b", "c", "math", "max", "string", "find", "abc", "c", "hello", "l+");
		transform.rates = box;
		transform.formatter = registers.arg(1);
		transform.mapper = registers.arg(2);
		// math.max(string.find("abc", "c"), string.find("hello", "l+")) = math.max(3, 3, 4)
		assertEquals("a1b2c4", transform.call(LuaValue.valueOf(1), LuaValue.valueOf(2)).tojstring());
	}

	@Test
	public void sizeComesWithItsUnit() throws Exception {
		Varargs registers = lua(REGISTERS);
		StronglyConnectedComponents size = new StronglyConnectedComponents();
		size.visitFn = pack;
		size.initialState = lua("return function(upvalues, registers, box) return registers end").arg1();
		size.env = box;
		size.wrapFn = lua("return {[4] = function(state) return function(n, unit, places) return ' ' end end}").arg1();
		size.indexTable = table("io", "open", "tostring", "read", "*a", "B", "KB", "MB", "GB", "TB", 1024, 1, "pairs", 2);
		size.assignFn = registers.arg(1);
		size.pushFn = registers.arg(2);
		File file = File.createTempFile("size", ".bin");
		try {
			Files.write(file.toPath(), new byte[500]);
			assertEquals("500B", size.call(file.getPath()).tojstring());
			Files.write(file.toPath(), new byte[2560]);
			assertEquals("2.5 KB", size.call(file.getPath()).tojstring());
		} finally {
			file.delete();
		}
		assertTrue(size.call(file.getPath()).tojstring().contains("No such file"));
	}

	@Test
	public void closureBodyAndLongStringScannerRunWithLuaHelpers() {
		Varargs registers = lua(REGISTERS);
		ClosureBody body = new ClosureBody();
		body.invoker = pack;
		body.rootTable = box;
		body.constantTable = table("pairs", "table", "insert", 1, "string", "format", "%s", "S", "concat", "gsub",
				"%a", "N", "<", ":", "|", ">");
		body.tableSetter = registers.arg(1);
		body.closureBuilder = registers.arg(2);
		body.upvalueFactory = lua("return function(upvalues, registers, box) return {r = registers, i = upvalues[1].idx} end").arg1();
		body.libraryTable = lua("return {[55] = function(c) return function(ch) local t = c.r[c.i] t[#t + 1] = ch:upper()"
				+ " return ch .. ch end end}").arg1();
		lua("N = 0");
		assertEquals("<1:CBA|1>", body.call(lua("return {'a', 'b', 'c'}").arg1()).tojstring());
		assertEquals("ccbbaa", g.get("S").tojstring());

		LongStringScanner scanner = new LongStringScanner();
		scanner.matchFn = pack;
		scanner.sourceText = lua("return function(upvalues, registers, box) return upvalues end").arg1();
		scanner.helperTable = lua("return {[30] = function() return function(x) return x * 2 end end,"
				+ " [31] = function() return function(p, q) return p .. '+' .. q end end,"
				+ " [32] = function() return function(p, q) return '[' .. p .. '|' .. q .. ']' end end}").arg1();
		scanner.callbackTable = box;
		scanner.stringLib = table("string", "upper");
		assertEquals("[42+AB|ab]", scanner.call(LuaValue.valueOf("ab"), LuaValue.valueOf(21)).tojstring());
	}
}
