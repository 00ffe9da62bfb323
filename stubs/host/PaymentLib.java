// Stand-in for the host's Payment billing service that the compiled script calls. Only
// makeRequest(query), for "act=order&pid=..&key=..&trade_no=..": the response is a table whose
// content is the order as JSON text. Orders are unpaid; only a test's own call of setPaid(true)
// makes them paid.
package host;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

public class PaymentLib extends TwoArgFunction {
	private static volatile boolean paid;

	/** Whether the orders that makeRequest answers are paid; false until a test sets it. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		LuaTable payment = new LuaTable();
		payment.set("makeRequest", new MakeRequest());
		env.set("Payment", payment);
		return payment;
	}

	static final class MakeRequest extends OneArgFunction {
		@Override
		public LuaValue call(LuaValue query) {
			Map<String, String> params = new HashMap<>();
			for (String pair : query.checkjstring().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			String tradeNo = params.getOrDefault("trade_no", "");
			JSONObject order = new JSONObject();
			if (!"order".equals(params.get("act")) || tradeNo.isEmpty()) {
				order.put("code", "-1");
			} else {
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				order.put("code", "1");
				order.put("type", "alipay");
				order.put("out_trade_no", tradeNo);
				order.put("name", "VIP");
				order.put("addtime", now);
				order.put("endtime", paid ? now : JSONObject.NULL);
				order.put("status", paid ? 1 : 0);
			}
			LuaTable response = new LuaTable();
			response.set("content", order.toString());
			return response;
		}
	}
}
