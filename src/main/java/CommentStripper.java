import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

/**
 * Builds a fresh constants frame on every call and wraps it, together with the given environment,
 * in a new closure.
 */
public class CommentStripper extends OneArgFunction {
   public static final LuaValue INDEX_0 = valueOf(0L);
   public static final LuaValue TYPE_STRING = LuaString.valueOf("string");
   public static final LuaValue INDEX_1 = valueOf(1L);
   public static final LuaValue FIND_NAME = LuaString.valueOf("find");
   public static final LuaValue INDEX_2 = valueOf(2L);
   public static final LuaValue DOUBLE_QUOTE = LuaString.valueOf("\"");
   public static final LuaValue INDEX_3 = valueOf(3L);
   public static final LuaValue SINGLE_QUOTE = LuaString.valueOf("'");
   public static final LuaValue INDEX_4 = valueOf(4L);
   /**
    * Matches a long-bracket opener of any level, such as "[[" or "[==[".
    */
   public static final LuaValue LONG_BRACKET_OPEN_PATTERN = LuaString.valueOf("%[[=]*%[");
   public static final LuaValue INDEX_5 = valueOf(5L);
   public static final LuaValue LINE_COMMENT_DASHES = LuaString.valueOf("%-%-");
   public static final LuaValue INDEX_6 = valueOf(6L);
   public static final LuaValue INDEX_7 = valueOf(7L);
   public static final LuaValue GSUB_NAME = LuaString.valueOf("gsub");
   public static final LuaValue INDEX_8 = valueOf(8L);
   public static final LuaValue DOUBLE_QUOTED_PATTERN = LuaString.valueOf("(.-)(\".-\")");
   public static final LuaValue INDEX_9 = valueOf(9L);
   public static final LuaValue INDEX_10 = valueOf(10L);
   public static final LuaValue SINGLE_QUOTED_PATTERN = LuaString.valueOf("(.-)('.-')");
   public static final LuaValue INDEX_11 = valueOf(11L);
   public static final LuaValue MATCH_NAME = LuaString.valueOf("match");
   public static final LuaValue INDEX_12 = valueOf(12L);
   /**
    * Matches the same opener but captures the run of equals signs, so "[==[" yields "==".
    */
   public static final LuaValue LONG_BRACKET_CAPTURE_PATTERN = LuaString.valueOf("%[([=]*)%[");
   public static final LuaValue INDEX_13 = valueOf(13L);
   /**
    * This and the close pattern below are not complete patterns on their own. One leaves a capture
    * open and the other closes one, so each must be joined with other text before reaching a
    * string function.
    */
   public static final LuaValue BEFORE_LONG_BRACKET_PATTERN = LuaString.valueOf("(.-)(%[");
   public static final LuaValue INDEX_14 = valueOf(14L);
   /**
    * The match is lazy and stops at the first "]", so on "[[a]]" it matches "[[a]".
    */
   public static final LuaValue LONG_BRACKET_PATTERN = LuaString.valueOf("%[.-%]");
   public static final LuaValue INDEX_15 = valueOf(15L);
   public static final LuaValue LONG_BRACKET_CLOSE_PATTERN = LuaString.valueOf("%])");
   public static final LuaValue INDEX_16 = valueOf(16L);
   public static final LuaValue DATA_KEY_1 = LuaString.valueOf("d1");
   public static final LuaValue INDEX_17 = valueOf(17L);
   public static final LuaValue DATA_KEY_2 = LuaString.valueOf("d2");
   public static final LuaValue INDEX_18 = valueOf(18L);
   public static final LuaValue DATA_KEY_3 = LuaString.valueOf("d3");
   public static final LuaValue INDEX_19 = valueOf(19L);
   public static final LuaValue DATA_KEY_4 = LuaString.valueOf("d4");
   public static final LuaValue INDEX_20 = valueOf(20L);
   /**
    * Captures both the whole opener and its equals run, so "--[=[" gives "[=[" and "=".
    */
   public static final LuaValue LONG_COMMENT_PATTERN = LuaString.valueOf("%-%-(%[([=]*)%[)");
   public static final LuaValue INDEX_21 = valueOf(21L);
   public static final LuaValue COMMENT_PREFIX_PATTERN = LuaString.valueOf("(.-)%-%-%[");
   public static final LuaValue INDEX_22 = valueOf(22L);
   public static final LuaValue CLOSE_BRACKET_PATTERN = LuaString.valueOf("%]");
   public static final LuaValue INDEX_23 = valueOf(23L);
   /**
    * [^\n]* stops before the newline, so removing a match keeps the line break.
    */
   public static final LuaValue LINE_COMMENT_PATTERN = LuaString.valueOf("(.-)%-%-[^\n]*");
   public static final LuaValue INDEX_24 = valueOf(24L);
   public static final LuaValue TABLE_NAME = LuaString.valueOf("table");
   public static final LuaValue INDEX_25 = valueOf(25L);
   public static final LuaValue CONCAT_NAME = LuaString.valueOf("concat");
   public static final LuaValue INDEX_26 = valueOf(26L);
   public static final LuaValue RETURN_END_PATTERN = LuaString.valueOf("return%s+end");
   public static final LuaValue INDEX_27 = valueOf(27L);
   public static final LuaValue RETURN_ZERO_END = LuaString.valueOf("return 0\nend");
   public static final LuaValue INDEX_28 = valueOf(28L);
   /**
    * Matches only level-zero blocks, so "--[=[ x ]=]" does not match.
    */
   public static final LuaValue LONG_COMMENT_BLOCK_PATTERN = LuaString.valueOf("%-%-%[%[.-%]%]");
   public static final LuaValue INDEX_29 = valueOf(29L);
   public static final LuaValue EMPTY_STRING = LuaString.valueOf("");
   public static final LuaValue INDEX_30 = valueOf(30L);
   /**
    * Needs at least one character after the dashes, so a bare "--" at the end of a line is not
    * matched.
    */
   public static final LuaValue LINE_COMMENT_RUN_PATTERN = LuaString.valueOf("%-%-[^\n]+");
   public LuaValue parentEnv;
   public LuaValue gsubFn;
   public LuaValue stringLib;

   @Override
   public final LuaValue call(LuaValue env) {
      // The table is new on every call, so two closures never share a frame. Keys start at 0, and
      // key 0 sits in the hash part because Lua arrays start at 1.
      LuaValue frame = tableOf(0, 0);
      frame.set(this.INDEX_0, this.TYPE_STRING);
      frame.set(this.INDEX_1, this.FIND_NAME);
      frame.set(this.INDEX_2, this.DOUBLE_QUOTE);
      frame.set(this.INDEX_3, this.SINGLE_QUOTE);
      frame.set(this.INDEX_4, this.LONG_BRACKET_OPEN_PATTERN);
      frame.set(this.INDEX_5, this.LINE_COMMENT_DASHES);
      // Storing nil leaves key 6 absent. A lookup still yields nil, but pairs will not visit it.
      frame.set(this.INDEX_6, NIL);
      frame.set(this.INDEX_7, this.GSUB_NAME);
      frame.set(this.INDEX_8, this.DOUBLE_QUOTED_PATTERN);
      // Slot 9 holds the number 1, not a string.
      frame.set(this.INDEX_9, this.INDEX_1);
      frame.set(this.INDEX_10, this.SINGLE_QUOTED_PATTERN);
      frame.set(this.INDEX_11, this.MATCH_NAME);
      frame.set(this.INDEX_12, this.LONG_BRACKET_CAPTURE_PATTERN);
      frame.set(this.INDEX_13, this.BEFORE_LONG_BRACKET_PATTERN);
      frame.set(this.INDEX_14, this.LONG_BRACKET_PATTERN);
      frame.set(this.INDEX_15, this.LONG_BRACKET_CLOSE_PATTERN);
      frame.set(this.INDEX_16, this.DATA_KEY_1);
      frame.set(this.INDEX_17, this.DATA_KEY_2);
      frame.set(this.INDEX_18, this.DATA_KEY_3);
      frame.set(this.INDEX_19, this.DATA_KEY_4);
      frame.set(this.INDEX_20, this.LONG_COMMENT_PATTERN);
      frame.set(this.INDEX_21, this.COMMENT_PREFIX_PATTERN);
      frame.set(this.INDEX_22, this.CLOSE_BRACKET_PATTERN);
      frame.set(this.INDEX_23, this.LINE_COMMENT_PATTERN);
      frame.set(this.INDEX_24, this.TABLE_NAME);
      frame.set(this.INDEX_25, this.CONCAT_NAME);
      frame.set(this.INDEX_26, this.RETURN_END_PATTERN);
      frame.set(this.INDEX_27, this.RETURN_ZERO_END);
      frame.set(this.INDEX_28, this.LONG_COMMENT_BLOCK_PATTERN);
      frame.set(this.INDEX_29, this.EMPTY_STRING);
      frame.set(this.INDEX_30, this.LINE_COMMENT_RUN_PATTERN);
      LuaCompiledFunction closure = new LuaCompiledFunction();
      // These fields are passed on as they are. If they are not assigned before call, the closure
      // receives Java null rather than NIL.
      closure.invoker = this.parentEnv;
      closure.environment = env;
      closure.constantsTable = frame;
      closure.prototypeTable = this.gsubFn;
      closure.closureWrapper = this.stringLib;
      return closure;
   }
}
