/*
 * Compiles a Lua source stream into a Prototype and interns strings for the lexer. parse wires a
 * fresh LexState and FuncState together and feeds the first byte to setInput. It names the
 * prototype after the chunk and runs mainFunction. It then passes Instructions.check the
 * conditions that no block is open and no variable, goto or label is pending.
 */
package luaj.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Prototype;

/**
 * 入口类
 * 
 */
public class Parser {
	public int level;
	private Hashtable stringCache ;

	public Parser() {
		level = 0;

		stringCache = new Hashtable();

	}

	public Prototype parse(InputStream z, String name) throws IOException {
		LexState lexstate = new LexState(this, z);
		FuncState funcstate = new FuncState();
		lexstate.funcState = funcstate;
		// The first byte is read here and handed over, so the stream is consumed from its current
		// position.
		lexstate.setInput(this, z.read(), z, LuaValue.valueOf(name));
		funcstate.proto = new Prototype();
		funcstate.proto.source = LuaValue.valueOf(name);
		
		lexstate.mainFunction(funcstate);
		Instructions.check(funcstate.blockCnt == null);
		Instructions.check(lexstate.dyndata == null
				|| (lexstate.dyndata.nActVar == 0 && lexstate.dyndata.nGoto == 0 && lexstate.dyndata.nLabel == 0));
		return funcstate.proto;
	}

	public LuaString intern(String s) {

		return lookup(LuaString.valueOf(s));

	}

	/**
	 * 
	 * @return LuaString ,note not a plain Java String
	 * @param s_
	 *            string to intern
	 */
	public LuaString intern(LuaString s_) {

		return lookup(s_);

	}

	/**
	 * Returns the cached instance equal to the given string, caching it if absent.
	 * 
	 * @param t
	 * @return
	 */
	public LuaString lookup(LuaString t) {
		// The cache maps each string to itself, so the first instance stored is returned for every
		// later equal string.
		LuaString s;
		s = (LuaString)stringCache.get(t);
		if (s == null) {
			stringCache.put(t, t);
			s = t;
		}
		return s;
	}

	public String identity(String name) {
		return name;
	}
}
