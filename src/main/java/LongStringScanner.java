import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * Runs a fixed chain. It matches the arguments, builds three children through sourceText and
 * passes each through a helper. It then feeds those values through three more match stages and
 * tail-calls the last helper result.
 */
public class LongStringScanner extends VarArgFunction {
   public static final LuaValue KEY_N = LuaString.valueOf("n");
   public static final LuaValue INDEX_0 = valueOf(0L);
   public static final LuaValue INDEX_1 = valueOf(1L);
   public static final LuaValue INDEX_2 = valueOf(2L);
   public static final LuaValue KEY_S = LuaString.valueOf("s");
   public static final LuaValue INDEX_3 = valueOf(3L);
   public static final LuaValue KEY_IDX = LuaString.valueOf("idx");
   public static final LuaValue KEY_INSTACK = LuaString.valueOf("instack");
   public static final LuaValue INDEX_30 = valueOf(30L);
   public static final LuaValue INDEX_31 = valueOf(31L);
   public static final LuaValue INDEX_32 = valueOf(32L);
   public static final LuaValue INDEX_4 = valueOf(4L);
   public static final LuaValue INDEX_5 = valueOf(5L);
   public static final LuaValue INDEX_6 = valueOf(6L);
   public static final LuaValue INDEX_7 = valueOf(7L);
   public static final LuaValue INDEX_8 = valueOf(8L);
   public static final LuaValue INDEX_9 = valueOf(9L);
   public static final LuaValue INDEX_10 = valueOf(10L);
   public LuaValue sourceText;
   public LuaValue matchFn;
   public LuaValue helperTable;
   public LuaValue stateTable;
   public LuaValue callbackTable;
   public LuaValue stringLib;

   @Override
   public final Varargs onInvoke(Varargs args) {
      // subargs is 1-based, so index 1 keeps every argument and matchFn sees the arguments
      // unchanged.
      Varargs rest = args.subargs(1);
      LuaValue results = tableOf(0, 0);
      LuaValue stateFrame = tableOf(0, 1);
      stateFrame.set(this.KEY_N, this.INDEX_0);
      LuaValue nestedTable = tableOf(0, 0);
      LuaValue childFactory = NIL;
      LuaValue seg0 = this.INDEX_0;
      // The first result must be indexable, or the get below raises a LuaError.
      LuaValue callResult = this.matchFn.invoke(rest.subargs(1)).arg1();
      LuaValue opContext = this.INDEX_0;
      LuaValue slot1 = this.INDEX_0;
      LuaValue slot2 = this.INDEX_0;
      LuaValue step = callResult.get(this.INDEX_1);
      results.set(this.INDEX_0, step);
      step = callResult.get(this.INDEX_2);
      results.set(this.INDEX_1, step);
      // This writes into the table matchFn returned, so that table gains s = 3.
      callResult.set(this.KEY_S, this.INDEX_3);
      childFactory = this.sourceText;
      // The table is shaped like a packed argument list, where n counts one entry even though it
      // sits at key 0.
      LuaValue tmp1 = tableOf(0, 2);
      LuaValue tmp2 = tableOf(0, 2);
      tmp2.set(this.KEY_IDX, this.INDEX_0);
      tmp2.set(this.KEY_INSTACK, FALSE);
      tmp1.set(this.INDEX_0, tmp2);
      tmp1.set(this.KEY_N, this.INDEX_1);
      LuaValue tmp3 = results;
      step = this.callbackTable;
      step = childFactory.call(tmp1, tmp3, step);
      LuaValue child = step;
      // nestedTable starts empty, so the three children land at keys 1, 2 and 3.
      LuaValue tmpNum = nestedTable.len();
      tmpNum = tmpNum.add(this.INDEX_1);
      nestedTable.set(tmpNum, child);
      // Helpers at keys 30, 31 and 32 pair with the first, second and third child, and results
      // slots 2 to 4 hold their outputs.
      step = this.helperTable.get(this.INDEX_30);
      tmpNum = child;
      step = step.call(tmpNum);
      results.set(this.INDEX_2, step);
      childFactory = this.sourceText;
      // The second child gets an empty list, with n = 0.
      tmpNum = tableOf(0, 1);
      tmpNum.set(this.KEY_N, this.INDEX_0);
      tmp3 = results;
      step = this.callbackTable;
      step = childFactory.call(tmpNum, tmp3, step);
      child = step;
      tmpNum = nestedTable.len();
      tmpNum = tmpNum.add(this.INDEX_1);
      nestedTable.set(tmpNum, child);
      step = this.helperTable.get(this.INDEX_31);
      tmpNum = child;
      step = step.call(tmpNum);
      results.set(this.INDEX_3, step);
      childFactory = this.sourceText;
      tmpNum = tableOf(0, 2);
      tmp1 = tableOf(0, 2);
      tmp1.set(this.KEY_IDX, this.INDEX_0);
      tmp1.set(this.KEY_INSTACK, FALSE);
      tmpNum.set(this.INDEX_0, tmp1);
      tmpNum.set(this.KEY_N, this.INDEX_1);
      tmp3 = results;
      step = this.callbackTable;
      step = childFactory.call(tmpNum, tmp3, step);
      child = step;
      tmpNum = nestedTable.len();
      tmpNum = tmpNum.add(this.INDEX_1);
      nestedTable.set(tmpNum, child);
      step = this.helperTable.get(this.INDEX_32);
      tmpNum = child;
      step = step.call(tmpNum);
      results.set(this.INDEX_4, step);
      // This is a two-level lookup: callbackTable[0][stringLib[0]][stringLib[1]].
      step = this.callbackTable.get(this.INDEX_0);
      tmpNum = this.stringLib.get(this.INDEX_0);
      step = step.get(tmpNum);
      results.set(this.INDEX_5, step);
      step = results.get(this.INDEX_5);
      tmpNum = this.stringLib.get(this.INDEX_1);
      step = step.get(tmpNum);
      results.set(this.INDEX_5, step);
      // Slots 0 to 4 keep fixed values, while slots 5 to 10 are scratch reused between stages.
      // Reordering these copies changes which value each call sees.
      step = results.get(this.INDEX_0);
      results.set(this.INDEX_6, step);
      step = this.matchFn;
      tmpNum = results.get(this.INDEX_5);
      tmp3 = results.get(this.INDEX_6);
      // Every result of the inner call is forwarded to matchFn, and only its first result is kept.
      step = step.invoke(tmpNum.invoke(tmp3).subargs(1)).arg1();
      opContext = step;
      step = opContext.get(this.INDEX_1);
      results.set(this.INDEX_5, step);
      step = results.get(this.INDEX_2);
      results.set(this.INDEX_6, step);
      step = results.get(this.INDEX_1);
      results.set(this.INDEX_7, step);
      step = this.matchFn;
      tmpNum = results.get(this.INDEX_6);
      tmp3 = results.get(this.INDEX_7);
      step = step.invoke(tmpNum.invoke(tmp3).subargs(1)).arg1();
      slot1 = step;
      step = slot1.get(this.INDEX_1);
      results.set(this.INDEX_6, step);
      step = results.get(this.INDEX_3);
      results.set(this.INDEX_7, step);
      step = results.get(this.INDEX_6);
      results.set(this.INDEX_8, step);
      step = results.get(this.INDEX_5);
      results.set(this.INDEX_9, step);
      step = this.matchFn;
      tmpNum = results.get(this.INDEX_7);
      tmp3 = results.get(this.INDEX_8);
      tmp2 = results.get(this.INDEX_9);
      // The third stage passes two arguments: the second stage's output followed by the first
      // stage's.
      step = step.invoke(tmpNum.invoke(tmp3, tmp2).subargs(1)).arg1();
      slot2 = step;
      step = slot2.get(this.INDEX_1);
      results.set(this.INDEX_7, step);
      step = results.get(this.INDEX_4);
      results.set(this.INDEX_8, step);
      step = results.get(this.INDEX_7);
      results.set(this.INDEX_9, step);
      step = results.get(this.INDEX_0);
      results.set(this.INDEX_10, step);
      step = results.get(this.INDEX_8);
      tmpNum = results.get(this.INDEX_9);
      tmp3 = results.get(this.INDEX_10);
      // Returns a pending tail call that luaj runs when the caller evaluates the result, so the
      // Java stack does not grow.
      return tailcallOf(step, varargsOf(tmpNum, tmp3));
   }
}
