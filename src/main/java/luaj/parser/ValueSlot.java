/*
 * Holds a token's semantic payload, either a LuaValue or a LuaString; both start null.
 */
package luaj.parser;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;

public class ValueSlot {
	public LuaValue value;
	public LuaString string;

	private ValueSlot() {

	}

	public ValueSlot(ValueSlot other) {
		this();
	}
}
