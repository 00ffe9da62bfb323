/*
 * Hands the stream to LuaC.compile whole and ignores the Parser arguments, where LuaJ's own
 * LexState lexes and parses itself.
 */
package luaj.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.ByteArrayInputStream;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.compiler.LuaC;

/**
 * Stand-in for LuaJ's lexer and parser state: the compile is handed on to luaj-jse's LuaC, with
 * only the members that Parser and CodeGen use.
 */
public class LexState {
	public FuncState funcState;
	public Dyndata dyndata;
	public int lastLine = 1;
	private int current;
	private InputStream z;
	private String source;

	public LexState(Parser parser, InputStream z) {
		this.z = z;
	}

	public void setInput(Parser parser, int firstChar, InputStream z, LuaValue source) {
		this.current = firstChar;
		this.z = z;
		this.source = source.tojstring();
	}

	/**
	 * Compiles the whole chunk, the character already read first, into fs.proto.
	 */
	public void mainFunction(FuncState fs) throws IOException {
		InputStream in = current < 0 ? z
				: new SequenceInputStream(new ByteArrayInputStream(new byte[] { (byte) current }), z);
		fs.proto = LuaC.instance.compile(in, source);
	}
}
