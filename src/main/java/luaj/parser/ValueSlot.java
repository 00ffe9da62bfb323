package luaj.parser;

import luaj.LuaString;
import luaj.LuaValue;

public class ValueSlot {
	public LuaValue value;
	public LuaString string;

	private ValueSlot() {

	}

	public ValueSlot(ValueSlot other) {
		this();
	}
}
