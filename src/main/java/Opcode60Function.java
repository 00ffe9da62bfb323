import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class Opcode60Function extends OneArgFunction {

    public Opcode60Function() {
    }

    @Override
    public final LuaValue call(LuaValue funcReg) {


        // constant table handed to the created closure
        LuaValue v = LuaValue.tableOf(0, 0);
        v.set(intConst0, loadkPrefix);
        v.set(intConst2, mathName);
        v.set(intConst4, randomName);
        v.set(intConst6, intConst7);
        v.set(intConst8, intConst9);
        v.set(intConst10, spaceText);
        v.set(intConst12, newlineText);
        StringEncryptor closure = new StringEncryptor();
        closure.constantTable = v;
        closure.environment = funcReg;
        closure.invoker = globals;
        return closure;
    }

    public static final LuaValue intConst0 = LuaValue.valueOf(0L);
    public static final LuaValue loadkPrefix = LuaValue.valueOf("\nLOADK v");
    public static final LuaValue intConst2 = LuaValue.valueOf(1L);
    public static final LuaValue mathName = LuaValue.valueOf("math");
    public static final LuaValue intConst4 = LuaValue.valueOf(2L);
    public static final LuaValue randomName = LuaValue.valueOf("random");
    public static final LuaValue intConst6 = LuaValue.valueOf(3L);
    public static final LuaValue intConst7 = LuaValue.valueOf(100L);
    public static final LuaValue intConst8 = LuaValue.valueOf(4L);
    public static final LuaValue intConst9 = LuaValue.valueOf(120L);
    public static final LuaValue intConst10 = LuaValue.valueOf(5L);
    public static final LuaValue spaceText = LuaValue.valueOf(" ");
    public static final LuaValue intConst12 = LuaValue.valueOf(6L);
    public static final LuaValue newlineText = LuaValue.valueOf("\n");

    public LuaValue globals;
}
