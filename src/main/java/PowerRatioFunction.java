import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Scales the callback's field 1 down by a power of rates[2] and passes the result to a function
 * chosen through settings.
 */
public class PowerRatioFunction extends VarArgFunction {
	public static final LuaValue keyN = LuaString.valueOf("n");
	public static final LuaValue zeroValue = LuaValue.valueOf(0.0D);
	public static final LuaValue oneValue = LuaValue.valueOf(1.0D);
	public static final LuaValue twoValue = LuaValue.valueOf(2.0D);
	public static final LuaValue keyS = LuaString.valueOf("s");
	public static final LuaValue threeValue = LuaValue.valueOf(3.0D);
	public LuaValue callback;
	public LuaValue settings;
	public LuaValue rates;
	public LuaValue formatter;

	@Override
	public final Varargs onInvoke(Varargs varargs) {
		Varargs rest = varargs.subargs(1);
		LuaValue table = LuaValue.tableOf(0, 0);
		// packed varargs table, never read
		LuaValue packed = LuaValue.tableOf(0, 1);
		packed.set(keyN, zeroValue);
		LuaValue result = this.callback.invoke(rest.subargs(1)).arg1();
		LuaValue value = result.get(oneValue);
		table.set(zeroValue, value);
		value = result.get(twoValue);
		table.set(oneValue, value);
		result.set(keyS, threeValue);
		// The function is settings[0][rates[0]][rates[1]].
		value = this.settings.get(zeroValue).get(this.rates.get(zeroValue));
		table.set(twoValue, value);
		value = table.get(twoValue).get(this.rates.get(oneValue));
		table.set(twoValue, value);
		// Field 2 is the exponent. With rates[2] = 10, field 2 = 2 and field 1 = 1234, the result
		// is 1234 / 100 = 12.34. A zero divisor gives inf or nan rather than an error.
		value = this.rates.get(twoValue).pow(table.get(oneValue));
		table.set(threeValue, value);
		value = table.get(zeroValue).div(table.get(threeValue));
		table.set(threeValue, value);
		// Returns a tail call, so the caller's call loop runs the target and its results become
		// this function's results.
		return LuaValue.tailcallOf(table.get(twoValue), table.get(threeValue));
	}
}
