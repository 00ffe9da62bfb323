/*
 * Runs one Lua function body over a table of registers and returns one value. It takes the first
 * argument and gets an iterator, a state and a control value from a function looked up through
 * rootTable and constantTable. It then steps them like a generic for loop, passing each step's
 * values through more looked-up calls. When the iterator yields nil, it stores results into fields
 * of the table at rootTable index 0, builds a child closure, bumps a counter field and returns a
 * concatenation. Every call goes through invoker, whose first result is read as a list indexed
 * from 1.
 */
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public class ClosureBody extends VarArgFunction {

    // LuaValue constants
    public static final LuaValue KEY_N = LuaString.valueOf("n");
    public static final LuaValue INT_0 = LuaValue.valueOf(0L);
    public static final LuaValue INT_1 = LuaValue.valueOf(1L);
    public static final LuaValue KEY_S = LuaString.valueOf("s");
    public static final LuaValue INT_2 = LuaValue.valueOf(2L);
    public static final LuaValue INT_3 = LuaValue.valueOf(3L);
    public static final LuaValue INT_4 = LuaValue.valueOf(4L);
    public static final LuaValue INT_7 = LuaValue.valueOf(7L);
    public static final LuaValue INT_8 = LuaValue.valueOf(8L);
    public static final LuaValue INT_9 = LuaValue.valueOf(9L);
    public static final LuaValue INT_10 = LuaValue.valueOf(10L);
    public static final LuaValue INT_5 = LuaValue.valueOf(5L);
    public static final LuaValue INT_6 = LuaValue.valueOf(6L);
    public static final LuaValue INT_11 = LuaValue.valueOf(11L);
    public static final LuaValue INT_12 = LuaValue.valueOf(12L);
    public static final LuaValue KEY_IDX = LuaString.valueOf("idx");
    public static final LuaValue KEY_INSTACK = LuaString.valueOf("instack");
    public static final LuaValue INT_55 = LuaValue.valueOf(55L);
    public static final LuaValue INT_13 = LuaValue.valueOf(13L);
    public static final LuaValue INT_14 = LuaValue.valueOf(14L);
    public static final LuaValue INT_15 = LuaValue.valueOf(15L);

    // upvalues
    public LuaValue invoker;
    /**
     * Only index 0 is read; the table found there is both read and written under keys taken from
     * constantTable.
     */
    public LuaValue rootTable;
    /**
     * Read at integer indexes 0 through 15 and never written here.
     */
    public LuaValue constantTable;
    /**
     * Called with the registers, start index 10 and a packed result list; its return value is used
     * as the top register for the call at the end of each loop pass.
     */
    public LuaValue tableSetter;
    /**
     * Invoked with the registers, index 8 and that top value, and its results become the argument
     * list of the function held in register 7.
     */
    public LuaValue closureBuilder;
    /**
     * Called once, at loop exit, with an upvalue descriptor table, the registers and rootTable,
     * and its result is the child closure.
     */
    public LuaValue upvalueFactory;
    /**
     * Only entry 55 is used, called with the child closure.
     */
    public LuaValue libraryTable;

    @Override
    public final Varargs onInvoke(Varargs args) {
        // subargs(1) keeps every argument, so invoker sees the full argument list.
        Varargs results = args.subargs(1);
        // register file of the compiled Lua function
        LuaValue registers = LuaValue.tableOf(0, 0);
        LuaValue varargTable = LuaValue.tableOf(0, 1);
        varargTable.set(KEY_N, INT_0);
        LuaValue childUpvalues = LuaValue.tableOf(0, 0);
        LuaValue nilLocal = LuaValue.NIL;
        LuaValue zeroLocal1 = INT_0;
        // The first element of the packed arguments becomes register 0, the value the loop
        // iterates over.
        LuaValue packedArgs = invoker.invoke(results.subargs(1)).arg1();
        LuaValue zeroLocal2 = INT_0;
        LuaValue zeroLocal3 = INT_0;
        LuaValue zeroLocal4 = INT_0;
        LuaValue t0 /* temp 0 */ = packedArgs.get(INT_1);
        registers.set(INT_0, t0);
        // Field s is set to 2 only after element 1 has been copied out.
        packedArgs.set(KEY_S, INT_2);
        t0 = LuaValue.tableOf(0, 0);
        // Register 1 holds the table passed on each loop pass; it is replaced by a fresh table at
        // loop exit.
        registers.set(INT_1, t0);
        t0 = rootTable.get(INT_0);
        LuaValue t1 /* temp 1 */ = constantTable.get(INT_0);
        t0 = t0.get(t1);
        registers.set(INT_2, t0);
        t0 = registers.get(INT_0);
        registers.set(INT_3, t0);
        t0 = invoker;
        t1 = registers.get(INT_2);
        LuaValue t2 /* temp 2 */ = registers.get(INT_3);
        results = t1.invoke(t2);
        t0 = t0.invoke(results.subargs(1)).arg1();
        LuaValue initResults = t0;
        // Registers 2, 3 and 4 now hold the iterator function, its state and its control value, in
        // that order.
        t0 = initResults.get(INT_1);
        registers.set(INT_2, t0);
        t0 = initResults.get(INT_2);
        registers.set(INT_3, t0);
        t0 = initResults.get(INT_3);
        registers.set(INT_4, t0);

        // The loop has no exit condition of its own and leaves only through the return in the nil
        // branch.
        while (true) {
            t0 = invoker;
            t1 = registers.get(INT_2);
            t2 = registers.get(INT_3);
            LuaValue t3 /* temp 3 */ = registers.get(INT_4);
            // Each step calls the iterator with the state and the current control value.
            results = t1.invoke(t2, t3);
            t0 = t0.invoke(results.subargs(1)).arg1();
            LuaValue stepResults = t0;
            t0 = stepResults.get(INT_2);
            registers.set(INT_6, t0);
            t0 = stepResults.get(INT_1);
            registers.set(INT_5, t0);
            t0 = registers.get(INT_5);
            // Only nil ends the loop; eq_b does not treat false as equal to NIL, so a false first
            // result keeps iterating.
            if (t0.eq_b(LuaValue.NIL)) {
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_1);
                t0 = t0.get(t1);
                registers.set(INT_2, t0);
                t0 = registers.get(INT_2);
                t1 = constantTable.get(INT_8);
                t0 = t0.get(t1);
                registers.set(INT_2, t0);
                // The lookup through constantTable index 8 is applied to the table gathered during
                // the loop, before register 1 is replaced.
                t0 = registers.get(INT_1);
                registers.set(INT_3, t0);
                t0 = invoker;
                t1 = registers.get(INT_2);
                t2 = registers.get(INT_3);
                results = t1.invoke(t2);
                t0 = t0.invoke(results.subargs(1)).arg1();
                LuaValue packed = t0;
                t0 = packed.get(INT_1);
                registers.set(INT_2, t0);
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_7);
                t2 = registers.get(INT_2);
                // The first packed result is written into the table at rootTable index 0, under
                // the key at constantTable index 7.
                t0.set(t1, t2);
                t0 = LuaValue.tableOf(0, 0);
                registers.set(INT_2, t0);
                t0 = registers.get(INT_2);
                // The fresh table must sit in register 1 before the closure is built, because the
                // descriptor's in-stack entry names register 1.
                registers.set(INT_1, t0);
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_7);
                t0 = t0.get(t1);
                registers.set(INT_2, t0);
                t0 = registers.get(INT_2);
                // Register 3 keeps the object itself while register 2 is overwritten with its
                // field, so the call at the next invoke passes the object as its first argument.
                registers.set(INT_3, t0);
                t0 = registers.get(INT_2);
                t1 = constantTable.get(INT_9);
                t0 = t0.get(t1);
                registers.set(INT_2, t0);
                t0 = constantTable.get(INT_10);
                registers.set(INT_4, t0);
                t0 = upvalueFactory;
                // Descriptor with n = 2: entry 0 is index 0 with instack false, and entry 1 is
                // index 1 with instack true.
                t1 = LuaValue.tableOf(0, 3);
                t2 = LuaValue.tableOf(0, 2);
                t2.set(KEY_IDX, INT_0);
                t2.set(KEY_INSTACK, LuaValue.FALSE);
                t1.set(INT_0, t2);
                t2 = LuaValue.tableOf(0, 2);
                t2.set(KEY_IDX, INT_1);
                t2.set(KEY_INSTACK, LuaValue.TRUE);
                t1.set(INT_1, t2);
                t1.set(KEY_N, INT_2);
                t2 = registers;
                t3 = rootTable;
                t0 = t0.call(t1, t2, t3);
                LuaValue closure = t0;
                // Appends at length plus one, so the first closure lands at key 1.
                t0 = childUpvalues.len();
                t0 = t0.add(INT_1);
                childUpvalues.set(t0, closure);
                t0 = libraryTable.get(INT_55);
                t1 = closure;
                t0 = t0.call(t1);
                registers.set(INT_5, t0);
                t0 = invoker;
                t1 = registers.get(INT_2);
                t2 = registers.get(INT_3);
                t3 = registers.get(INT_4);
                LuaValue t4 /* temp 4 */ = registers.get(INT_5);
                // Called with the object, the constant from index 10 and the value libraryTable
                // entry 55 returned for the closure.
                results = t1.invoke(t2, t3, t4);
                t0 = t0.invoke(results.subargs(1)).arg1();
                packed = t0;
                t0 = packed.get(INT_1);
                registers.set(INT_2, t0);
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_7);
                t2 = registers.get(INT_2);
                t0.set(t1, t2);
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_11);
                t0 = t0.get(t1);
                registers.set(INT_2, t0);
                t0 = registers.get(INT_2);
                t1 = constantTable.get(INT_3);
                // Arithmetic add: if the counter held 4 and constant 3 were 1, the stored value
                // would become 5.
                t0 = t0.add(t1);
                registers.set(INT_2, t0);
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_11);
                t2 = registers.get(INT_2);
                t0.set(t1, t2);
                t0 = constantTable.get(INT_12);
                registers.set(INT_2, t0);
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_11);
                t0 = t0.get(t1);
                registers.set(INT_3, t0);
                t0 = constantTable.get(INT_13);
                registers.set(INT_4, t0);
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_1);
                t0 = t0.get(t1);
                registers.set(INT_5, t0);
                t0 = registers.get(INT_5);
                t1 = constantTable.get(INT_8);
                t0 = t0.get(t1);
                registers.set(INT_5, t0);
                t0 = registers.get(INT_1);
                registers.set(INT_6, t0);
                t0 = invoker;
                t1 = registers.get(INT_5);
                t2 = registers.get(INT_6);
                results = t1.invoke(t2);
                // The same lookup used before the reset is now applied to the fresh table.
                t0 = t0.invoke(results.subargs(1)).arg1();
                packed = t0;
                t0 = packed.get(INT_1);
                registers.set(INT_5, t0);
                t0 = constantTable.get(INT_14);
                registers.set(INT_6, t0);
                t0 = rootTable.get(INT_0);
                t1 = constantTable.get(INT_11);
                t0 = t0.get(t1);
                registers.set(INT_7, t0);
                t0 = constantTable.get(INT_15);
                registers.set(INT_8, t0);
                t0 = registers.get(INT_2);
                t1 = registers.get(INT_3);
                t2 = registers.get(INT_4);
                t3 = registers.get(INT_5);
                t4 = registers.get(INT_6);
                LuaValue t5 /* temp 5 */ = registers.get(INT_7);
                LuaValue t6 /* temp 6 */ = registers.get(INT_8);
                // The nesting concatenates right to left, but the result keeps register order 2
                // through 8, so operands a, b and c give the value "abc".
                t0 = t0.concat(t1.concat(t2.concat(t3.concat(t4.concat(t5.concat(t6.buffer())))))).value();
                registers.set(INT_2, t0);
                // Only this single value is returned, not a vararg list.
                return registers.get(INT_2);
            }
            // The first step result becomes the new control value, so an iterator returning (1, x)
            // is called next with control 1.
            t0 = registers.get(INT_5);
            registers.set(INT_4, t0);
            t0 = rootTable.get(INT_0);
            t1 = constantTable.get(INT_1);
            t0 = t0.get(t1);
            // Register 7 gets the function for the end of this pass; its arguments are built from
            // register 8 upward.
            registers.set(INT_7, t0);
            t0 = registers.get(INT_7);
            t1 = constantTable.get(INT_2);
            t0 = t0.get(t1);
            registers.set(INT_7, t0);
            t0 = registers.get(INT_1);
            registers.set(INT_8, t0);
            t0 = constantTable.get(INT_3);
            registers.set(INT_9, t0);
            t0 = rootTable.get(INT_0);
            t1 = constantTable.get(INT_4);
            t0 = t0.get(t1);
            registers.set(INT_10, t0);
            t0 = registers.get(INT_10);
            t1 = constantTable.get(INT_5);
            t0 = t0.get(t1);
            registers.set(INT_10, t0);
            t0 = constantTable.get(INT_6);
            registers.set(INT_11, t0);
            t0 = registers.get(INT_6);
            registers.set(INT_12, t0);
            t0 = invoker;
            t1 = registers.get(INT_10);
            t2 = registers.get(INT_11);
            t3 = registers.get(INT_12);
            // The inner call gets the constant from index 6 and the step's second result.
            results = t1.invoke(t2, t3);
            t0 = t0.invoke(results.subargs(1)).arg1();
            LuaValue packed = t0;
            t0 = tableSetter;
            t1 = registers;
            t2 = INT_10;
            t3 = packed;
            // Placing the packed results from register 10 on lets any number of them become
            // trailing arguments; the returned top marks the last one.
            t0 = t0.call(t1, t2, t3);
            LuaValue top = t0;
            t0 = invoker;
            t1 = registers.get(INT_7);
            t2 = closureBuilder;
            t3 = registers;
            LuaValue t4 /* temp 4 */ = INT_8;
            LuaValue t5 /* temp 5 */ = top;
            results = t2.invoke(t3, t4, t5);
            results = t1.invoke(results.subargs(1));
            // The result of this call is discarded, and the loop moves on to the next iterator
            // step.
            t0.invoke(results.subargs(1)).arg1();
        }
    }
}
