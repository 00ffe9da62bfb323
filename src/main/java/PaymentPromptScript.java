import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class PaymentPromptScript extends OneArgFunction {

    public PaymentPromptScript() {
    }

    @Override
    public final LuaValue call(LuaValue luaBackend) {


        // constant table handed to the created closure
        LuaValue v = LuaValue.tableOf(0, 0);
        v.set(intConst0, ggName);
        v.set(intConst2, promptName);
        v.set(intConst4, orderNumberPrompt);
        v.set(intConst6, emptyText);
        v.set(intConst8, textName);
        v.set(intConst10, LuaValue.NIL);
        v.set(intConst11, paymentName);
        v.set(intConst13, makeRequestName);
        v.set(intConst15, orderQueryPrefix);
        v.set(intConst17, keyParam);
        v.set(intConst19, tradeNoParam);
        v.set(intConst21, intConst2);
        v.set(intConst22, contentName);
        v.set(intConst24, tableName);
        v.set(intConst26, jsonName);
        v.set(intConst28, typeName);
        v.set(intConst30, alipayName);
        v.set(intConst32, mannerName);
        v.set(intConst34, alipayLabel);
        v.set(intConst36, wxpayName);
        v.set(intConst38, wechatLabel);
        v.set(intConst40, qqpayName);
        v.set(intConst42, qqLabel);
        v.set(intConst44, codeName);
        v.set(intConst46, oneText);
        v.set(intConst48, alertName);
        v.set(intConst50, unpaidAlertText);
        v.set(intConst52, statusName);
        v.set(intConst54, successText);
        v.set(intConst56, createTimeLabel);
        v.set(intConst58, addTimeName);
        v.set(intConst60, finishTimeLabel);
        v.set(intConst62, endTimeName);
        v.set(intConst64, productLabel);
        v.set(intConst66, nameName);
        v.set(intConst68, orderNoLabel);
        v.set(intConst70, outTradeNoName);
        v.set(intConst72, methodLabel);
        v.set(intConst74, restartText);
        v.set(intConst76, goldName);
        v.set(intConst78, notPaidText);
        LuaChunkFunction2 closure = new LuaChunkFunction2();
        closure.invoker = globals;
        closure.bindings = luaBackend;
        closure.constantTable = v;
        return closure;
    }

    public static final LuaValue intConst0 = LuaValue.valueOf(0L);
    public static final LuaValue ggName = LuaValue.valueOf("gg");
    public static final LuaValue intConst2 = LuaValue.valueOf(1L);
    public static final LuaValue promptName = LuaValue.valueOf("prompt");
    public static final LuaValue intConst4 = LuaValue.valueOf(2L);
    public static final LuaValue orderNumberPrompt = LuaValue.valueOf("请输入您得订单号");
    public static final LuaValue intConst6 = LuaValue.valueOf(3L);
    public static final LuaValue emptyText = LuaValue.valueOf("");
    public static final LuaValue intConst8 = LuaValue.valueOf(4L);
    public static final LuaValue textName = LuaValue.valueOf("text");
    public static final LuaValue intConst10 = LuaValue.valueOf(5L);
    public static final LuaValue intConst11 = LuaValue.valueOf(6L);
    public static final LuaValue paymentName = LuaValue.valueOf("Payment");
    public static final LuaValue intConst13 = LuaValue.valueOf(7L);
    public static final LuaValue makeRequestName = LuaValue.valueOf("makeRequest");
    public static final LuaValue intConst15 = LuaValue.valueOf(8L);
    public static final LuaValue orderQueryPrefix = LuaValue.valueOf("act=order&pid=");
    public static final LuaValue intConst17 = LuaValue.valueOf(9L);
    public static final LuaValue keyParam = LuaValue.valueOf("&key=");
    public static final LuaValue intConst19 = LuaValue.valueOf(10L);
    public static final LuaValue tradeNoParam = LuaValue.valueOf("&trade_no=");
    public static final LuaValue intConst21 = LuaValue.valueOf(11L);
    public static final LuaValue intConst22 = LuaValue.valueOf(12L);
    public static final LuaValue contentName = LuaValue.valueOf("content");
    public static final LuaValue intConst24 = LuaValue.valueOf(13L);
    public static final LuaValue tableName = LuaValue.valueOf("table");
    public static final LuaValue intConst26 = LuaValue.valueOf(14L);
    public static final LuaValue jsonName = LuaValue.valueOf("json");
    public static final LuaValue intConst28 = LuaValue.valueOf(15L);
    public static final LuaValue typeName = LuaValue.valueOf("type");
    public static final LuaValue intConst30 = LuaValue.valueOf(16L);
    public static final LuaValue alipayName = LuaValue.valueOf("alipay");
    public static final LuaValue intConst32 = LuaValue.valueOf(17L);
    public static final LuaValue mannerName = LuaValue.valueOf("manner");
    public static final LuaValue intConst34 = LuaValue.valueOf(18L);
    public static final LuaValue alipayLabel = LuaValue.valueOf("支付宝");
    public static final LuaValue intConst36 = LuaValue.valueOf(19L);
    public static final LuaValue wxpayName = LuaValue.valueOf("wxpay");
    public static final LuaValue intConst38 = LuaValue.valueOf(20L);
    public static final LuaValue wechatLabel = LuaValue.valueOf("微信");
    public static final LuaValue intConst40 = LuaValue.valueOf(21L);
    public static final LuaValue qqpayName = LuaValue.valueOf("qqpay");
    public static final LuaValue intConst42 = LuaValue.valueOf(22L);
    public static final LuaValue qqLabel = LuaValue.valueOf("QQ");
    public static final LuaValue intConst44 = LuaValue.valueOf(23L);
    public static final LuaValue codeName = LuaValue.valueOf("code");
    public static final LuaValue intConst46 = LuaValue.valueOf(24L);
    public static final LuaValue oneText = LuaValue.valueOf("1");
    public static final LuaValue intConst48 = LuaValue.valueOf(25L);
    public static final LuaValue alertName = LuaValue.valueOf("alert");
    public static final LuaValue intConst50 = LuaValue.valueOf(26L);
    public static final LuaValue unpaidAlertText = LuaValue.valueOf("您可能未发起支付,请重新支付谢谢");
    public static final LuaValue intConst52 = LuaValue.valueOf(27L);
    public static final LuaValue statusName = LuaValue.valueOf("status");
    public static final LuaValue intConst54 = LuaValue.valueOf(28L);
    public static final LuaValue successText = LuaValue.valueOf("您已成功支付,以下是您的详细信息:\n\n");
    public static final LuaValue intConst56 = LuaValue.valueOf(29L);
    public static final LuaValue createTimeLabel = LuaValue.valueOf("订单创建时间:");
    public static final LuaValue intConst58 = LuaValue.valueOf(30L);
    public static final LuaValue addTimeName = LuaValue.valueOf("addtime");
    public static final LuaValue intConst60 = LuaValue.valueOf(31L);
    public static final LuaValue finishTimeLabel = LuaValue.valueOf("\n订单完成时间:");
    public static final LuaValue intConst62 = LuaValue.valueOf(32L);
    public static final LuaValue endTimeName = LuaValue.valueOf("endtime");
    public static final LuaValue intConst64 = LuaValue.valueOf(33L);
    public static final LuaValue productLabel = LuaValue.valueOf("\n购买商品:");
    public static final LuaValue intConst66 = LuaValue.valueOf(34L);
    public static final LuaValue nameName = LuaValue.valueOf("name");
    public static final LuaValue intConst68 = LuaValue.valueOf(35L);
    public static final LuaValue orderNoLabel = LuaValue.valueOf("\n订单号:");
    public static final LuaValue intConst70 = LuaValue.valueOf(36L);
    public static final LuaValue outTradeNoName = LuaValue.valueOf("out_trade_no");
    public static final LuaValue intConst72 = LuaValue.valueOf(37L);
    public static final LuaValue methodLabel = LuaValue.valueOf("\n支付方式:");
    public static final LuaValue intConst74 = LuaValue.valueOf(38L);
    public static final LuaValue restartText = LuaValue.valueOf("\n\n         正在重新启动中请稍等~");
    public static final LuaValue intConst76 = LuaValue.valueOf(39L);
    public static final LuaValue goldName = LuaValue.valueOf("Gold");
    public static final LuaValue intConst78 = LuaValue.valueOf(40L);
    public static final LuaValue notPaidText = LuaValue.valueOf("您还未支付,请重新购买");

    public LuaValue globals;
}
