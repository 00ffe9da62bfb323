/*
 * Implements a Lua-callable function whose one method, onInvoke, runs a fixed series of calls
 * through the functions and tables held in the public fields and returns one value. The results of
 * each call go through visitFn, and the method reads entries 1, 2 and 3 of its first result as
 * that call's values. Values pass between steps in a local table keyed by small integers, and
 * later steps reuse slots once the earlier values are no longer needed. The result is the second
 * value of a first lookup when its first value is nil or false. Otherwise it is a string, built
 * either by one concatenation or, when a length reaches indexTable[10], by scanning a five-entry
 * list with an iterator.
 */
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Extending VarArgFunction lets Lua callers reach onInvoke with any number of arguments. The
 * public fields must be assigned before a call, because each one is dereferenced without a null
 * check on the path that uses it.
 */
public class StronglyConnectedComponents extends VarArgFunction
{
    /**
     * Shared keys: the integer constants serve as slot numbers in the local slot table and in
     * indexTable, and as positions 1 to 3 in result tables.
     */
    public static final LuaValue nKey = LuaString.valueOf("n");
    public static final LuaValue zero = LuaValue.valueOf(0L);
    public static final LuaValue one = LuaValue.valueOf(1L);
    public static final LuaValue sKey = LuaString.valueOf("s");
    public static final LuaValue two = LuaValue.valueOf(2L);
    public static final LuaValue idxKey = LuaString.valueOf("idx");
    public static final LuaValue instackKey = LuaString.valueOf("instack");
    public static final LuaValue four = LuaValue.valueOf(4L);
    public static final LuaValue three = LuaValue.valueOf(3L);
    public static final LuaValue five = LuaValue.valueOf(5L);
    public static final LuaValue seven = LuaValue.valueOf(7L);
    public static final LuaValue six = LuaValue.valueOf(6L);
    public static final LuaValue eight = LuaValue.valueOf(8L);
    public static final LuaValue nine = LuaValue.valueOf(9L);
    public static final LuaValue ten = LuaValue.valueOf(10L);
    public static final LuaValue eleven = LuaValue.valueOf(11L);
    public static final LuaValue twelve = LuaValue.valueOf(12L);
    public static final LuaValue thirteen = LuaValue.valueOf(13L);
    public static final LuaValue fourteen = LuaValue.valueOf(14L);
    public static final LuaValue fifteen = LuaValue.valueOf(15L);
    public static final LuaValue sixteen = LuaValue.valueOf(16L);

    /**
     * Applied to the results of every call; only its first return value is kept, and entries 1, 2
     * and 3 of it are read.
     */
    public LuaValue visitFn;
    public LuaValue initialState;
    /**
     * env[0] is where functions are looked up, by the names in indexTable[0], [2] and [12]; env
     * itself is also passed to initialState.
     */
    public LuaValue env;
    public LuaValue wrapFn;
    /**
     * Read at integer keys 0 through 13 and never written here.
     */
    public LuaValue indexTable;
    public LuaValue assignFn;
    public LuaValue pushFn;

    @Override
    public final Varargs onInvoke(Varargs args) {
        // subargs(1) keeps the whole argument list, starting from the first argument.
        Varargs vars = args.subargs(1);
        // Slot table: integer keys 0 to 16 hold values between steps, so what a slot means depends
        // on which step last wrote it.
        LuaValue state = LuaValue.tableOf(0, 0);
        LuaValue scope = LuaValue.tableOf(0, 1);
        scope.set(nKey, zero);
        LuaValue children = LuaValue.tableOf(0, 0);
        LuaValue value = LuaValue.NIL;
        LuaValue scratch0 = zero;
        // The first result is read at 1 into slot 0 and then given field s = 2, a change that
        // anyone else holding that table can see.
        LuaValue visitor = visitFn.invoke(vars.subargs(1)).arg1();
        LuaValue scratch1 = zero;
        LuaValue scratch2 = zero;
        LuaValue scratch3 = zero;
        LuaValue tmp = visitor.get(one);
        state.set(zero, tmp);
        visitor.set(sKey, two);
        tmp = initialState;
        // initialState receives {[0] = {idx = 0, instack = false}, n = 1}, the slot table and env.
        LuaValue tmp2 = LuaValue.tableOf(0, 2);
        LuaValue tmp3 = LuaValue.tableOf(0, 2);
        tmp3.set(idxKey, zero);
        tmp3.set(instackKey, LuaValue.FALSE);
        tmp2.set(zero, tmp3);
        tmp2.set(nKey, one);
        tmp3 = state;
        LuaValue tmp4 = env;
        tmp = tmp.call(tmp2, tmp3, tmp4);
        LuaValue node = tmp;
        tmp = children.len();
        tmp = tmp.add(one);
        // Appends at #children + 1; children starts empty, so node goes to index 1.
        children.set(tmp, node);
        tmp = wrapFn.get(four);
        tmp2 = node;
        tmp = tmp.call(tmp2);
        state.set(one, tmp);
        // Resolves env[0][indexTable[0]][indexTable[1]] into slot 2, which is then called with
        // slot 0.
        tmp = env.get(zero);
        tmp2 = indexTable.get(zero);
        tmp = tmp.get(tmp2);
        state.set(two, tmp);
        tmp = state.get(two);
        tmp2 = indexTable.get(one);
        tmp = tmp.get(tmp2);
        state.set(two, tmp);
        tmp = state.get(zero);
        state.set(three, tmp);
        tmp = visitFn;
        tmp2 = state.get(two);
        tmp3 = state.get(three);
        vars = tmp2.invoke(tmp3);
        tmp = tmp.invoke(vars.subargs(1)).arg1();
        LuaValue parsed = tmp;
        tmp = parsed.get(one);
        state.set(two, tmp);
        tmp = parsed.get(two);
        state.set(three, tmp);
        state.set(four, LuaValue.NIL);
        // not().not() turns slot 2 into a boolean: only nil and false give FALSE, so 0 or an empty
        // string still takes the else branch.
        tmp = state.get(two).not().not();
        if (!tmp.eq_b(LuaValue.TRUE)) {
            tmp = state.get(three);
        } else {
            // Slot 5 keeps env[0][indexTable[2]]. Slot 6 is a function taken from slot 2 and
            // called with slot 2 as its first argument, like a Lua method call, plus
            // indexTable[4].
            tmp = env.get(zero);
            tmp2 = indexTable.get(two);
            tmp = tmp.get(tmp2);
            state.set(five, tmp);
            tmp = state.get(two);
            state.set(seven, tmp);
            tmp = state.get(two);
            tmp2 = indexTable.get(three);
            tmp = tmp.get(tmp2);
            state.set(six, tmp);
            tmp = indexTable.get(four);
            state.set(eight, tmp);
            tmp = visitFn;
            tmp2 = state.get(six);
            tmp3 = state.get(seven);
            tmp4 = state.get(eight);
            Varargs vars2 = tmp2.invoke(tmp3, tmp4);
            tmp = tmp.invoke(vars2.subargs(1)).arg1();
            LuaValue lookup = tmp;
            // assignFn and pushFn both get the slot table and the key six. pushFn's results are
            // passed straight into the function saved in slot 5.
            tmp = assignFn;
            tmp2 = state;
            tmp3 = six;
            tmp4 = lookup;
            tmp = tmp.call(tmp2, tmp3, tmp4);
            LuaValue top = tmp;
            tmp = visitFn;
            tmp2 = state.get(five);
            tmp3 = pushFn;
            tmp4 = state;
            LuaValue tmp5 = six;
            LuaValue tmp6 = top;
            Varargs vars3 = tmp3.invoke(tmp4, tmp5, tmp6);
            vars3 = tmp2.invoke(vars3.subargs(1));
            tmp = tmp.invoke(vars3.subargs(1)).arg1();
            LuaValue tableB = tmp;
            tmp = tableB.get(one);
            state.set(five, tmp);
            // Slot 4 becomes the Lua length (#) of the first value that call returned.
            tmp = state.get(five).len();
            state.set(four, tmp);
            // Slot 5 is rebuilt as a list holding indexTable[5] to indexTable[9] at positions 1 to
            // 5. Slot 6, the result of the loop, starts as nil.
            tmp = LuaValue.tableOf(0, 0);
            state.set(five, tmp);
            tmp = indexTable.get(five);
            state.set(six, tmp);
            tmp = indexTable.get(six);
            state.set(seven, tmp);
            tmp = indexTable.get(seven);
            state.set(eight, tmp);
            tmp = indexTable.get(eight);
            state.set(nine, tmp);
            tmp = indexTable.get(nine);
            state.set(ten, tmp);
            tableB = state.get(five);
            tmp = state.get(six);
            tableB.set(one, tmp);
            tmp = state.get(seven);
            tableB.set(two, tmp);
            tmp = state.get(eight);
            tableB.set(three, tmp);
            tmp = state.get(nine);
            tableB.set(four, tmp);
            tmp = state.get(ten);
            tableB.set(five, tmp);
            state.set(six, LuaValue.NIL);
            tmp = state.get(four);
            tmp2 = indexTable.get(ten);
            // lt_b follows Lua rules, so slot 4 and indexTable[10] must be comparable or it raises
            // an error.
            if (tmp.lt_b(tmp2)) {
                tmp = LuaValue.TRUE;
            } else {
                tmp = LuaValue.FALSE;
            }
            // When slot 4 is at least indexTable[10], the list is scanned; otherwise control drops
            // to the single concatenation after this block.
            if (tmp.eq_b(LuaValue.FALSE)) {
                // Sets up a generic for: env[0][indexTable[12]] is called on the list, and its
                // three results become the iterator, the state and the control value in slots 7, 8
                // and 9.
                tmp = env.get(zero);
                tmp2 = indexTable.get(twelve);
                tmp = tmp.get(tmp2);
                state.set(seven, tmp);
                tmp = state.get(five);
                state.set(eight, tmp);
                tmp = visitFn;
                tmp2 = state.get(seven);
                tmp3 = state.get(eight);
                Varargs vars4 = tmp2.invoke(tmp3);
                tmp = tmp.invoke(vars4.subargs(1)).arg1();
                LuaValue pair = tmp;
                tmp = pair.get(one);
                state.set(seven, tmp);
                tmp = pair.get(two);
                state.set(eight, tmp);
                tmp = pair.get(three);
                state.set(nine, tmp);
                // iterate until the iterator yields nil, then return the accumulated result
                while (true) {
                    // Each step calls iterator(state, control); entry 1 is the key (slot 10) and
                    // entry 2 the value (slot 11).
                    tmp = visitFn;
                    tmp2 = state.get(seven);
                    tmp3 = state.get(eight);
                    tmp4 = state.get(nine);
                    Varargs vars5 = tmp2.invoke(tmp3, tmp4);
                    tmp = tmp.invoke(vars5.subargs(1)).arg1();
                    LuaValue entry = tmp;
                    tmp = entry.get(two);
                    state.set(eleven, tmp);
                    tmp = entry.get(one);
                    state.set(ten, tmp);
                    tmp = state.get(ten);
                    // The loop ends only on a nil key and returns slot 6. If no entry matched,
                    // that is nil; if several matched, the last one wins, since the loop does not
                    // break.
                    if (tmp.eq_b(LuaValue.NIL)) {
                        tmp = state.get(six);
                        return tmp;
                    }
                    // The key becomes the next control value, as a generic for needs.
                    LuaValue tmp7 = state.get(ten);
                    state.set(nine, tmp7);
                    // Lower bound indexTable[10]^(key - indexTable[11]). For example, with
                    // indexTable[10] = 10, indexTable[11] = 1, key 3 and slot 4 = 500: 10^2 = 100
                    // <= 500 passes.
                    tmp7 = state.get(ten);
                    tmp2 = indexTable.get(eleven);
                    tmp7 = tmp7.sub(tmp2);
                    state.set(twelve, tmp7);
                    tmp7 = indexTable.get(ten);
                    tmp2 = state.get(twelve);
                    tmp7 = tmp7.pow(tmp2);
                    state.set(twelve, tmp7);
                    tmp7 = state.get(twelve);
                    tmp2 = state.get(four);
                    if (tmp7.lteq_b(tmp2)) {
                        tmp7 = LuaValue.TRUE;
                    } else {
                        tmp7 = LuaValue.FALSE;
                    }
                    if (!tmp7.eq_b(LuaValue.FALSE)) {
                        // Upper bound: slot 4 must be strictly below indexTable[10]^key. In the
                        // example, 500 < 10^3 = 1000, so key 3 matches.
                        tmp7 = indexTable.get(ten);
                        tmp2 = state.get(ten);
                        tmp7 = tmp7.pow(tmp2);
                        state.set(twelve, tmp7);
                        tmp7 = state.get(four);
                        tmp2 = state.get(twelve);
                        if (tmp7.lt_b(tmp2)) {
                            tmp7 = LuaValue.TRUE;
                        } else {
                            tmp7 = LuaValue.FALSE;
                        }
                        if (!tmp7.eq_b(LuaValue.FALSE)) {
                            // Slot 12 becomes slot 4 divided by the lower bound, so 500 / 100 = 5
                            // in the example; div is Lua division, so the quotient may be a float.
                            tmp7 = state.get(ten);
                            tmp2 = indexTable.get(eleven);
                            tmp7 = tmp7.sub(tmp2);
                            state.set(twelve, tmp7);
                            tmp7 = indexTable.get(ten);
                            tmp2 = state.get(twelve);
                            tmp7 = tmp7.pow(tmp2);
                            state.set(twelve, tmp7);
                            tmp7 = state.get(four);
                            tmp2 = state.get(twelve);
                            tmp7 = tmp7.div(tmp2);
                            state.set(twelve, tmp7);
                            // Calls the function in slot 1 (the result of wrapFn[4]) with slot 4,
                            // the same lower bound and indexTable[13]; the first value of that
                            // call goes to slot 13.
                            tmp7 = state.get(one);
                            state.set(thirteen, tmp7);
                            tmp7 = state.get(four);
                            state.set(fourteen, tmp7);
                            tmp7 = state.get(ten);
                            tmp2 = indexTable.get(eleven);
                            tmp7 = tmp7.sub(tmp2);
                            state.set(fifteen, tmp7);
                            tmp7 = indexTable.get(ten);
                            tmp2 = state.get(fifteen);
                            tmp7 = tmp7.pow(tmp2);
                            state.set(fifteen, tmp7);
                            tmp7 = indexTable.get(thirteen);
                            state.set(sixteen, tmp7);
                            tmp7 = visitFn;
                            tmp2 = state.get(thirteen);
                            tmp3 = state.get(fourteen);
                            tmp4 = state.get(fifteen);
                            tmp5 = state.get(sixteen);
                            Varargs vars6 = tmp2.invoke(tmp3, tmp4, tmp5);
                            tmp7 = tmp7.invoke(vars6.subargs(1)).arg1();
                            LuaValue result = tmp7;
                            tmp7 = result.get(one);
                            state.set(thirteen, tmp7);
                            // Slot 6 becomes quotient .. slot 13 .. the entry's value, with the
                            // right-hand pair joined first through a buffer.
                            tmp7 = state.get(eleven);
                            state.set(fourteen, tmp7);
                            tmp7 = state.get(twelve);
                            tmp2 = state.get(thirteen);
                            tmp7 = tmp7.concat(tmp2.concat(state.get(fourteen).buffer())).value();
                            state.set(six, tmp7);
                        }
                    }
                }
            }
            // Short path when slot 4 is below indexTable[10]: the result is slot 4 .. the list
            // entry at key indexTable[11].
            tmp = state.get(four);
            state.set(seven, tmp);
            tmp = state.get(five);
            tmp2 = indexTable.get(eleven);
            tmp = tmp.get(tmp2);
            state.set(eight, tmp);
            tmp = state.get(seven);
            tmp2 = state.get(eight);
            tmp = tmp.concat(tmp2);
            state.set(seven, tmp);
            tmp = state.get(seven);
        }
        // Holds either the second value from the first lookup or the concatenation from the short
        // path.
        return tmp;
    }
}
