import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class OpcodeTraceScript extends OneArgFunction {

    public OpcodeTraceScript() {
    }

    @Override
    public final LuaValue call(LuaValue luaBackend) {


        // constant table handed to the created closure
        LuaValue v = LuaValue.tableOf(0, 0);
        v.set(intConst0, runName);
        v.set(intConst2, intConst2);
        v.set(intConst3, intConst4);
        v.set(intConst5, intConst3);
        v.set(intConst6, intConst7);
        v.set(intConst8, tailcallText);
        v.set(intConst10, ccText);
        v.set(intConst12, concatText);
        v.set(intConst4, emptyText);
        v.set(intConst15, mulText);
        v.set(intConst17, spaceVText);
        v.set(intConst19, intConst5);
        v.set(intConst20, eqText);
        v.set(intConst22, intConst6);
        v.set(intConst23, ltText);
        v.set(intConst25, intConst8);
        v.set(intConst26, callText);
        v.set(intConst28, intConst10);
        v.set(intConst29, leText);
        v.set(intConst31, intConst12);
        v.set(intConst32, powText);
        v.set(intConst34, divText);
        v.set(intConst36, newlineText2);
        TableStringBuilder closure = new TableStringBuilder();
        closure.constantTable = v;
        closure.environment = luaBackend;
        closure.invoker = globals;
        return closure;
    }

    public static final LuaValue intConst0 = LuaValue.valueOf(0L);
    public static final LuaValue runName = LuaValue.valueOf("run");
    public static final LuaValue intConst2 = LuaValue.valueOf(1L);
    public static final LuaValue intConst3 = LuaValue.valueOf(2L);
    public static final LuaValue intConst4 = LuaValue.valueOf(8L);
    public static final LuaValue intConst5 = LuaValue.valueOf(3L);
    public static final LuaValue intConst6 = LuaValue.valueOf(4L);
    public static final LuaValue intConst7 = LuaValue.valueOf(255L);
    public static final LuaValue intConst8 = LuaValue.valueOf(5L);
    public static final LuaValue tailcallText = LuaValue.valueOf("TAILCALL v");
    public static final LuaValue intConst10 = LuaValue.valueOf(6L);
    public static final LuaValue ccText = LuaValue.valueOf("CC");
    public static final LuaValue intConst12 = LuaValue.valueOf(7L);
    public static final LuaValue concatText = LuaValue.valueOf("..v");
    public static final LuaValue emptyText = LuaValue.valueOf("");
    public static final LuaValue intConst15 = LuaValue.valueOf(9L);
    public static final LuaValue mulText = LuaValue.valueOf("MUL v");
    public static final LuaValue intConst17 = LuaValue.valueOf(10L);
    public static final LuaValue spaceVText = LuaValue.valueOf(" v");
    public static final LuaValue intConst19 = LuaValue.valueOf(11L);
    public static final LuaValue intConst20 = LuaValue.valueOf(12L);
    public static final LuaValue eqText = LuaValue.valueOf("EQ 1 1 1");
    public static final LuaValue intConst22 = LuaValue.valueOf(13L);
    public static final LuaValue intConst23 = LuaValue.valueOf(14L);
    public static final LuaValue ltText = LuaValue.valueOf("LT 0 1 1");
    public static final LuaValue intConst25 = LuaValue.valueOf(15L);
    public static final LuaValue intConst26 = LuaValue.valueOf(16L);
    public static final LuaValue callText = LuaValue.valueOf("CALL v");
    public static final LuaValue intConst28 = LuaValue.valueOf(17L);
    public static final LuaValue intConst29 = LuaValue.valueOf(18L);
    public static final LuaValue leText = LuaValue.valueOf("LE 1 1 1");
    public static final LuaValue intConst31 = LuaValue.valueOf(19L);
    public static final LuaValue intConst32 = LuaValue.valueOf(20L);
    public static final LuaValue powText = LuaValue.valueOf("POW v");
    public static final LuaValue intConst34 = LuaValue.valueOf(21L);
    public static final LuaValue divText = LuaValue.valueOf("DIV v");
    public static final LuaValue intConst36 = LuaValue.valueOf(22L);
    public static final LuaValue newlineText2 = LuaValue.valueOf("\n");

    public LuaValue globals;
}
