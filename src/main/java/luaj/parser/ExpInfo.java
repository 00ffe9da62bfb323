/*
 * Holds the source span, line and value of an expression; value may stay null while an integer is
 * kept in intValue.
 */
package luaj.parser;

import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaValue;

public class ExpInfo {
	public short startPos;
	public short endPos;
	public short line;
	public LuaValue value;
	public int intValue;

	
	public void setValue(LuaValue value) {
		this.value = value;
	}

	// falls back to the integer value when no value is set
	public LuaValue getValue() {
		// For example, intValue 7 with no value set gives LuaInteger 7.
		return value == null ? LuaInteger.valueOf(intValue) : value;
	}

}
