/*
 * Plain fields only, with no constructor or methods.
 */
package luaj.parser;

/**
 * Stand-in for LuaJ's compiler label descriptor: luaj-jse's own compiler keeps its labels, so
 * this only gives Dyndata and Instructions their type.
 */
public class LabelDesc {
	public String name;
	public int pc;
	public int line;
	public short nActVar;
}
