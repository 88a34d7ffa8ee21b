package snm.sdk.snmsdk.sdk;

import android.app.Activity;
import android.app.Application;

import snm.sdk.snmsdk.sdk.snmutils.BaseInfoUtil;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;
import snm.sdk.snmsdk.sdk.snmutils.SystemUtil;
import snm.sdk.snmsdk.sdk.utils.AuthenticateUtil;
import snm.sdk.snmsdk.sdk.utils.CheckbalanceUtil;
import snm.sdk.snmsdk.sdk.utils.ConsumeRecordUtil;
import snm.sdk.snmsdk.sdk.utils.ConsumeUtil;
import snm.sdk.snmsdk.sdk.utils.CreateOrderUtil;
import snm.sdk.snmsdk.sdk.utils.GetPayStatusUtil;
import snm.sdk.snmsdk.sdk.utils.GetProductListUtil;
import snm.sdk.snmsdk.sdk.utils.GetSMSUtil;
import snm.sdk.snmsdk.sdk.utils.InitUtil;
import snm.sdk.snmsdk.sdk.utils.LoginUtil;
import snm.sdk.snmsdk.sdk.utils.OAuthUtil;
import snm.sdk.snmsdk.sdk.utils.OrdergoodsQRcodeUtil;
import snm.sdk.snmsdk.sdk.utils.UpdateUtil;

/**
 * Static entry point to the SDK. Each request builds a new helper object and passes its arguments
 * on unchanged. Results come back through the given SNMCallBack.
 */
public class SNMSDK {
    private static final String TAG = "SNMSDK";

    /**
     * SDK 初始化
     *
     * @param application 传入application
     * @param appId       appid
     * @param appKey      appkey
     */
    public static void init(Application application, String appId, String appKey) {
        // A fresh InitUtil is created on every call, so repeated init calls share no helper
        // object. Unlike the other requests, init takes no callback.
        InitUtil initUtil = new InitUtil();
        initUtil.execute(application, appId, appKey);
    }

    /**
     * 更新 SDK
     *
     * @param inVersionCode
     * @param inVersionName
     * @param userToken
     * @param timestamp
     * @param callBack
     */
    public static void update(String inVersionCode,
                              String inVersionName,
                              String userToken,
                              String timestamp,
                              SNMCallBack callBack) {
        // Version code, version name and timestamp are passed as strings exactly as the caller
        // gives them.
        UpdateUtil updateUtil = new UpdateUtil();
        updateUtil.execute(inVersionCode, inVersionName, userToken, timestamp, callBack);
    }

    /**
     * 认证 SDK
     *
     * @param publicKey
     * @param callBack
     */
    public static void oauth(String publicKey, SNMCallBack callBack) {
        OAuthUtil oAuthUtil = new OAuthUtil();
        oAuthUtil.execute(publicKey, callBack);
    }

    /**
     * 获取短信验证码
     *
     * @param phone
     * @param callBack
     */
    public static void getSMS(String phone, SNMCallBack callBack) {
        GetSMSUtil getSMSUtil = new GetSMSUtil();
        getSMSUtil.execute(phone, callBack);
    }

    /**
     * 输入手机号，验证码 SDK
     * @param phone          手机号
     * @param smscode        验证码
     * @param macAddr        设备Mac地址
     * @param generalization
     * @param imei   唯一标识
     * @param callBack
     */
    public static void login(String phone, String smscode, String macAddr, String generalization, String imei, SNMCallBack callBack) {
        // The MAC address and imei come from the caller here, not from GlobalParams.
        LoginUtil loginUtil = new LoginUtil();
        loginUtil.execute(phone, smscode, macAddr, generalization, imei, callBack);
    }

    /**
     * 登陆认证 SDK
     *
     * @param phone
     * @param serviceId
     * @param interfaceCode
     * @param timestamp
     * @param callBack
     */
    public static void authenticate(String phone, String serviceId, String interfaceCode, String timestamp, SNMCallBack callBack) {
        AuthenticateUtil authenticateUtil = new AuthenticateUtil();
        authenticateUtil.execute(phone, serviceId, interfaceCode, timestamp, callBack);
    }

    /**
     * 创建游戏订单 SDK
     *
     * @param phone
     * @param orderId
     * @param payChannel
     * @param orderDate
     * @param payAmount
     * @param callBack
     */
    public static void createOrder(String phone,
                                   String orderId,
                                   String payChannel,
                                   String orderDate,
                                   String payAmount,
                                   SNMCallBack callBack) {
        // The amount and order date stay strings, so any formatting is left to the caller.
        CreateOrderUtil createOrderUtil = new CreateOrderUtil();
        createOrderUtil.execute(phone, orderId, payChannel, orderDate, payAmount, callBack);
    }

    /**
     * 点播游戏鉴权(扣费鉴权)
     *
     * @param phone
     * @param orderCode
     * @param transactionId
     * @param amount
     * @param callBack
     */
    public static void consume(String phone, String orderCode, String transactionId, String amount, SNMCallBack callBack) {
        // Like every request here, this returns at once; the result reaches callBack through
        // ConsumeUtil.
        ConsumeUtil consumeUtil = new ConsumeUtil();
        consumeUtil.execute(phone, orderCode, transactionId, amount, callBack);
    }

    /**
     * 获取产品信息列表
     *
     * @param phone
     * @param timestamp
     * @param callBack
     */
    public static void getProductList(String phone, String timestamp, SNMCallBack callBack) {
        GetProductListUtil getProductListUtil = new GetProductListUtil();
        getProductListUtil.execute(phone, timestamp, callBack);
    }

    /**
     * 订购产品，获取二维码图片URL
     *
     * @param orderId
     * @param o_amount
     * @param goodsId
     * @param timestamp
     * @param callBack
     */
    public static void getQRCodeUrlUtil(String orderId, String o_amount, String goodsId, String timestamp, SNMCallBack callBack) {
        // On success the callback data is expected to hold the QR code image URL for the order.
        OrdergoodsQRcodeUtil ordergoodsQRcodeUtil = new OrdergoodsQRcodeUtil();
        ordergoodsQRcodeUtil.execute(orderId, o_amount, goodsId, timestamp, callBack);
    }

    public static void getPayStatusUtil(String orderId, String goodsId, String phone, SNMCallBack callBack) {
        GetPayStatusUtil getPayStatusUtil = new GetPayStatusUtil();
        getPayStatusUtil.execute(orderId, goodsId, phone, callBack);
    }

    public static void checkBalance(String phone, SNMCallBack callBack) {
        CheckbalanceUtil checkbalanceUtil = new CheckbalanceUtil();
        checkbalanceUtil.execute(phone, callBack);
    }

    /**
     * 消费记录
     *
     * @param phone
     * @param mgAmount
     * @param timestamp
     * @param callBack
     */
    public static void consumeRecord(String phone, String mgAmount, String timestamp, SNMCallBack callBack) {
        ConsumeRecordUtil consumeUtil = new ConsumeRecordUtil();
        consumeUtil.execute(phone, mgAmount, timestamp, callBack);
    }


    /**
     * Returns the window size as "width*height", for example 1920 and 1080 give "1920*1080".
     */
    public static String getResolution(Activity act) { //获取分辨率
        String width = String.valueOf(BaseInfoUtil.getWindowsWidth(act));
        String height = String.valueOf(BaseInfoUtil.getWindowsHeight(act));
        DebugUtil.i("gamesdklog", "获取分辨率:" + width + "*"
                + height);
        String disPlay = null;
        // String.valueOf never returns null. The check only rejects an empty string.
        if (width != null && (!"".endsWith(width)) && height != null
                && (!"".endsWith(height))) {
            disPlay = width + "*" + height;
        }

        return disPlay;
    }

    public static String getMemory() { //获取内存大小
        // The value is returned exactly as SystemUtil reports it and is also logged.
        String memory=SystemUtil.getTotalMemory();
        DebugUtil.i("gamesdklog", "获取内存:" + memory);
        return memory;

    }

    public static String getMacAddr() { //获取MAC地址
        String macAddr = BaseInfoUtil.getMacAddress();
        DebugUtil.i("gamesdklog", "获取MAC:" + macAddr);
        return macAddr;
    }

    public static String getAndroidVer() {
        // Uses element 1 of the array from SystemUtil.getVersion(). The array is fetched again on
        // each call.
        String AndroidVer = SystemUtil.getVersion()[1];
        DebugUtil.i("gamesdklog", "Android版本:" + AndroidVer);
        return AndroidVer;
    }

    public static String getMainboard() {
        // Uses element 3 of the same getVersion() array.
        String mainboard = SystemUtil.getVersion()[3];
        DebugUtil.i("gamesdklog", "主板型号:" + mainboard);
        return mainboard;
    }



}
