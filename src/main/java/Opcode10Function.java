import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class Opcode10Function extends OneArgFunction {

    public Opcode10Function() {
    }

    @Override
    public final LuaValue call(LuaValue stringTable) {


        // constant table handed to the created closure
        LuaValue v = LuaValue.tableOf(0, 0);
        v.set(intConst0, utf8Name);
        v.set(intConst2, charName);
        v.set(intConst4, tonumberName);
        v.set(intConst6, intConst7);
        StringTransformFunction closure = new StringTransformFunction();
        closure.invoker = globals;
        closure.environment = stringTable;
        closure.constantTable = v;
        closure.formatter = helperValue;
        closure.finalizer = helperTable;
        return closure;
    }

    public static final LuaValue intConst0 = LuaValue.valueOf(0L);
    public static final LuaValue utf8Name = LuaValue.valueOf("utf8");
    public static final LuaValue intConst2 = LuaValue.valueOf(1L);
    public static final LuaValue charName = LuaValue.valueOf("char");
    public static final LuaValue intConst4 = LuaValue.valueOf(2L);
    public static final LuaValue tonumberName = LuaValue.valueOf("tonumber");
    public static final LuaValue intConst6 = LuaValue.valueOf(3L);
    public static final LuaValue intConst7 = LuaValue.valueOf(16L);

    public LuaValue globals;
    public LuaValue helperTable;
    public LuaValue helperValue;
}
