import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

/**
 * Builds the constant table for a new chunk function and binds it to the callback and the given
 * globals table.
 */
public class MenuFunction extends OneArgFunction {
	public LuaValue callback;
	public static final LuaValue indexZero = LuaValue.valueOf(0.0D);
	public static final LuaValue snLabel = LuaString.valueOf("SN");
	public static final LuaValue indexOne = LuaValue.valueOf(1.0D);
	public static final LuaValue ggLabel = LuaString.valueOf("gg");
	public static final LuaValue indexTwo = LuaValue.valueOf(2.0D);
	public static final LuaValue choiceKey = LuaString.valueOf("choice");
	public static final LuaValue indexThree = LuaValue.valueOf(3.0D);
	public static final LuaValue checkInLabel = LuaString.valueOf("一键签到");
	public static final LuaValue indexFour = LuaValue.valueOf(4.0D);
	public static final LuaValue experienceLabel = LuaString.valueOf("进入体验加密[金币]");
	public static final LuaValue indexFive = LuaValue.valueOf(5.0D);
	public static final LuaValue entranceLabel = LuaString.valueOf("进入入门加密[未更]");
	public static final LuaValue indexSix = LuaValue.valueOf(6.0D);
	public static final LuaValue personalLabel = LuaString.valueOf("进入个人加密[已更]");
	public static final LuaValue indexSeven = LuaValue.valueOf(7.0D);
	public static final LuaValue enterpriseLabel = LuaString.valueOf("进入企业加密[已更]");
	public static final LuaValue indexEight = LuaValue.valueOf(8.0D);
	public static final LuaValue vipLabel = LuaString.valueOf("进入尊享加密[已更]");
	public static final LuaValue indexNine = LuaValue.valueOf(9.0D);
	public static final LuaValue cardExchangeLabel = LuaString.valueOf("会员卡密兑换");
	public static final LuaValue indexTen = LuaValue.valueOf(10.0D);
	public static final LuaValue lotteryLabel = LuaString.valueOf("抽奖");
	public static final LuaValue indexEleven = LuaValue.valueOf(11.0D);
	public static final LuaValue buyMembershipLabel = LuaString.valueOf("购买会员[50金币]");
	public static final LuaValue indexTwelve = LuaValue.valueOf(12.0D);
	public static final LuaValue exitLabel = LuaString.valueOf("退出");
	public static final LuaValue indexThirteen = LuaValue.valueOf(13.0D);
	public static final LuaValue indexFourteen = LuaValue.valueOf(14.0D);
	public static final LuaValue indexFifteen = LuaValue.valueOf(15.0D);
	public static final LuaValue ss1Label = LuaString.valueOf("SS1");
	public static final LuaValue indexSixteen = LuaValue.valueOf(16.0D);
	public static final LuaValue indexSeventeen = LuaValue.valueOf(17.0D);
	public static final LuaValue ss2Label = LuaString.valueOf("SS2");
	public static final LuaValue indexEighteen = LuaValue.valueOf(18.0D);
	public static final LuaValue indexNineteen = LuaValue.valueOf(19.0D);
	public static final LuaValue ss3Label = LuaString.valueOf("SS3");
	public static final LuaValue indexTwenty = LuaValue.valueOf(20.0D);
	public static final LuaValue indexTwentyOne = LuaValue.valueOf(21.0D);
	public static final LuaValue ss4Label = LuaString.valueOf("SS4");
	public static final LuaValue indexTwentyTwo = LuaValue.valueOf(22.0D);
	public static final LuaValue indexTwentyThree = LuaValue.valueOf(23.0D);
	public static final LuaValue ss5Label = LuaString.valueOf("SS5");
	public static final LuaValue indexTwentyFour = LuaValue.valueOf(24.0D);
	public static final LuaValue ss6Label = LuaString.valueOf("SS6");
	public static final LuaValue indexTwentyFive = LuaValue.valueOf(25.0D);
	public static final LuaValue indexTwentySix = LuaValue.valueOf(26.0D);
	public static final LuaValue ss7Label = LuaString.valueOf("SS7");
	public static final LuaValue indexTwentySeven = LuaValue.valueOf(27.0D);
	public static final LuaValue indexTwentyEight = LuaValue.valueOf(28.0D);
	public static final LuaValue ss8Label = LuaString.valueOf("SS8");
	public static final LuaValue indexTwentyNine = LuaValue.valueOf(29.0D);
	public static final LuaValue indexThirty = LuaValue.valueOf(30.0D);
	public static final LuaValue ss9Label = LuaString.valueOf("SS9");
	public static final LuaValue indexThirtyOne = LuaValue.valueOf(31.0D);
	public static final LuaValue indexThirtyTwo = LuaValue.valueOf(32.0D);
	public static final LuaValue ss10Label = LuaString.valueOf("SS10");
	public static final LuaValue indexThirtyThree = LuaValue.valueOf(33.0D);
	public static final LuaValue fx1Label = LuaString.valueOf("FX1");
	public static final LuaValue indexThirtyFour = LuaValue.valueOf(34.0D);

	/**
	 * Every call makes a new table and a new ChunkFunction, so returned instances never share
	 * constants.
	 */
	@Override
	public final LuaValue call(LuaValue environment) {
		// Entries are looked up by position. Inserting or reordering one shifts every later index
		// the chunk reads.
		LuaTable customTable1 = LuaValue.tableOf(0, 0);
		// Key 0 lies outside Lua's 1-based array part, so length and ipairs do not see it.
		customTable1.set(indexZero, snLabel);
		customTable1.set(indexOne, ggLabel);
		customTable1.set(indexTwo, choiceKey);
		// Indexes 3 to 12 hold the ten menu labels, in display order.
		customTable1.set(indexThree, checkInLabel);
		customTable1.set(indexFour, experienceLabel);
		customTable1.set(indexFive, entranceLabel);
		customTable1.set(indexSix, personalLabel);
		customTable1.set(indexSeven, enterpriseLabel);
		customTable1.set(indexEight, vipLabel);
		customTable1.set(indexNine, cardExchangeLabel);
		customTable1.set(indexTen, lotteryLabel);
		customTable1.set(indexEleven, buyMembershipLabel);
		customTable1.set(indexTwelve, exitLabel);
		// From here on, numbers are mixed in among the "SS" and "FX1" strings. They are stored as
		// values, not keys, and are kept exactly as listed.
		customTable1.set(indexThirteen, indexSix);
		customTable1.set(indexFourteen, indexOne);
		customTable1.set(indexFifteen, ss1Label);
		customTable1.set(indexSixteen, indexTwo);
		customTable1.set(indexSeventeen, ss2Label);
		customTable1.set(indexEighteen, indexThree);
		customTable1.set(indexNineteen, ss3Label);
		customTable1.set(indexTwenty, indexFour);
		customTable1.set(indexTwentyOne, ss4Label);
		customTable1.set(indexTwentyTwo, indexFive);
		customTable1.set(indexTwentyThree, ss5Label);
		customTable1.set(indexTwentyFour, ss6Label);
		customTable1.set(indexTwentyFive, indexSeven);
		customTable1.set(indexTwentySix, ss7Label);
		customTable1.set(indexTwentySeven, indexEight);
		customTable1.set(indexTwentyEight, ss8Label);
		customTable1.set(indexTwentyNine, indexNine);
		customTable1.set(indexThirty, ss9Label);
		customTable1.set(indexThirtyOne, indexTen);
		customTable1.set(indexThirtyTwo, ss10Label);
		customTable1.set(indexThirtyThree, fx1Label);
		customTable1.set(indexThirtyFour, indexZero);
		// The callback becomes the chunk's invoker and the argument becomes its environment.
		// Neither is checked for nil here.
		ChunkFunction closure = new ChunkFunction();
		closure.invoker = this.callback;
		closure.environment = environment;
		closure.constantTable = customTable1;
		return closure;
	}
}
