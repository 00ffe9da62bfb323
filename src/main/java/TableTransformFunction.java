import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Each call builds a fresh slot table keyed 0 to 11 and reuses slots, so a slot's value depends on
 * how far the method has run.
 */
public class TableTransformFunction extends VarArgFunction {
	public static final LuaValue keyN = LuaString.valueOf("n");
	public static final LuaValue zeroValue = LuaValue.valueOf(0.0D);
	public LuaValue callback;
	public static final LuaValue oneValue = LuaValue.valueOf(1.0D);
	public static final LuaValue twoValue = LuaValue.valueOf(2.0D);
	public static final LuaValue keyS = LuaString.valueOf("s");
	public static final LuaValue threeValue = LuaValue.valueOf(3.0D);
	public static final LuaValue fourValue = LuaValue.valueOf(4.0D);
	public static final LuaValue fiveValue = LuaValue.valueOf(5.0D);
	public static final LuaValue sixValue = LuaValue.valueOf(6.0D);
	public LuaValue settings;
	public static final LuaValue sevenValue = LuaValue.valueOf(7.0D);
	public LuaValue rates;
	public static final LuaValue eightValue = LuaValue.valueOf(8.0D);
	public static final LuaValue nineValue = LuaValue.valueOf(9.0D);
	public static final LuaValue tenValue = LuaValue.valueOf(10.0D);
	public static final LuaValue elevenValue = LuaValue.valueOf(11.0D);
	public LuaValue formatter;
	public LuaValue mapper;

	/**
	 * Returns one string joined from settings 0 to 2, the callback's first two fields and a value
	 * derived through rates.
	 */
	@Override
	public final Varargs onInvoke(Varargs varargs) {
		Varargs rest = varargs.subargs(1);
		LuaValue table = LuaValue.tableOf(0, 0);
		// packed varargs table, never read
		LuaValue packed = LuaValue.tableOf(0, 1);
		packed.set(keyN, zeroValue);
		// The callback's first result is indexed with 1 and 2, so it must support indexing.
		// Otherwise LuaJ raises an error here.
		LuaValue result = this.callback.invoke(rest.subargs(1)).arg1();
		LuaValue value = result.get(oneValue);
		table.set(zeroValue, value);
		value = result.get(twoValue);
		table.set(oneValue, value);
		// This writes "s" into the callback's own table, and only after fields 1 and 2 have been
		// read.
		result.set(keyS, threeValue);
		value = this.settings.get(zeroValue);
		table.set(twoValue, value);
		value = table.get(zeroValue);
		table.set(threeValue, value);
		value = this.settings.get(oneValue);
		table.set(fourValue, value);
		value = table.get(oneValue);
		table.set(fiveValue, value);
		value = this.settings.get(twoValue);
		table.set(sixValue, value);
		// The function in slot 7 comes from a two-level lookup,
		// rates[0][settings[3]][settings[4]]. It is not called until after the mapper runs.
		value = this.rates.get(zeroValue).get(this.settings.get(threeValue));
		table.set(sevenValue, value);
		value = table.get(sevenValue).get(this.settings.get(fourValue));
		table.set(sevenValue, value);
		value = this.rates.get(zeroValue).get(this.settings.get(fiveValue));
		table.set(eightValue, value);
		value = table.get(eightValue).get(this.settings.get(sixValue));
		table.set(eightValue, value);
		value = this.settings.get(sevenValue);
		table.set(nineValue, value);
		value = this.settings.get(eightValue);
		table.set(tenValue, value);
		// Only element 1 of the callback's result over these returns is kept in slot 8.
		Varargs results = table.get(eightValue).invoke(table.get(nineValue), table.get(tenValue));
		value = this.callback.invoke(results.subargs(1)).arg1();
		table.set(eightValue, value.get(oneValue));
		// This is the same lookup as slot 8 used, rates[0][settings[5]][settings[6]], now called
		// with settings 9 and 10.
		value = this.rates.get(zeroValue).get(this.settings.get(fiveValue));
		table.set(nineValue, value);
		value = table.get(nineValue).get(this.settings.get(sixValue));
		table.set(nineValue, value);
		value = this.settings.get(nineValue);
		table.set(tenValue, value);
		value = this.settings.get(tenValue);
		table.set(elevenValue, value);
		results = table.get(nineValue).invoke(table.get(tenValue), table.get(elevenValue));
		value = this.callback.invoke(results.subargs(1)).arg1();
		LuaValue formatted = this.formatter.call(table, nineValue, value);
		// The slot 7 function is captured before the mapper runs, so a mapper that rewrites slot 7
		// does not change which function is called.
		LuaValue function = table.get(sevenValue);
		results = this.mapper.invoke(table, eightValue, formatted);
		results = function.invoke(results.subargs(1));
		value = this.callback.invoke(results.subargs(1)).arg1();
		table.set(sevenValue, value.get(oneValue));
		// The join is nested from the right but reads left to right: settings[0], field 1,
		// settings[1], field 2, settings[2], slot 7. For example, "a", 1, "b", 2, "c", "x" gives
		// "a1b2cx". A nil or table part raises an error.
		value = table.get(twoValue).concat(table.get(threeValue).concat(table.get(fourValue).concat(
				table.get(fiveValue).concat(table.get(sixValue).concat(table.get(sevenValue).buffer())))))
				.value();
		table.set(twoValue, value);
		return table.get(twoValue);
	}
}
