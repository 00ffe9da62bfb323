// Stand-in for the host's JSON decoder that the compiled script calls as table.json(text). The
// parsing is handed on to org.json; objects become tables, arrays 1-based tables, null nil.
package host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

public class JsonLib extends TwoArgFunction {

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		LuaValue table = env.get("table");
		table.set("json", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue text) {
				try {
					return toLua(new JSONTokener(text.checkjstring()).nextValue());
				} catch (JSONException e) {
					throw new LuaError(e.getMessage());
				}
			}
		});
		return table;
	}

	static LuaValue toLua(Object value) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			LuaTable table = new LuaTable();
			for (String key : object.keySet()) {
				table.set(key, toLua(object.get(key)));
			}
			return table;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			LuaTable table = new LuaTable();
			for (int i = 0; i < array.length(); i++) {
				table.set(i + 1, toLua(array.get(i)));
			}
			return table;
		}
		if (value instanceof Integer) {
			return LuaValue.valueOf((Integer) value);
		}
		if (value instanceof Number) {
			return LuaValue.valueOf(((Number) value).doubleValue());
		}
		if (value instanceof Boolean) {
			return LuaValue.valueOf((Boolean) value);
		}
		if (value instanceof String) {
			return LuaValue.valueOf((String) value);
		}
		return LuaValue.NIL;
	}
}
