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
     * @param apkId       apkid
     * @param apkChannel  apkchannel
     */
    public static void init(Application application, String apkId, String apkChannel) {
        // A fresh InitUtil is created on every call, so repeated init calls share no helper
        // object. Unlike the other requests, init takes no callback.
        InitUtil initUtil = new InitUtil();
        initUtil.execute(application, apkId, apkChannel);
    }

    /**
     * 更新 SDK
     *
     * @param apkId
     * @param deviceType
     * @param versionName
     * @param versionCode
     * @param callBack
     */
    public static void update(String apkId,
                              String deviceType,
                              String versionName,
                              String versionCode,
                              SNMCallBack callBack) {
        // Version name and version code are passed as strings exactly as the caller gives them.
        UpdateUtil updateUtil = new UpdateUtil();
        updateUtil.execute(apkId, deviceType, versionName, versionCode, callBack);
    }

    /**
     * 认证 SDK
     *
     * @param apkId
     * @param callBack
     */
    public static void oauth(String apkId, SNMCallBack callBack) {
        OAuthUtil oAuthUtil = new OAuthUtil();
        oAuthUtil.execute(apkId, callBack);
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
     * @param deviceId       设备ID
     * @param validCode      验证码
     * @param loginType
     * @param token
     * @param callBack
     */
    public static void login(String phone, String deviceId, String validCode, String loginType, String token, SNMCallBack callBack) {
        // The device id comes from the caller here, not from GlobalParams.
        LoginUtil loginUtil = new LoginUtil();
        loginUtil.execute(phone, deviceId, validCode, loginType, token, callBack);
    }

    /**
     * 登陆认证 SDK
     *
     * @param deviceId
     * @param productCode
     * @param userId
     * @param productType
     * @param callBack
     */
    public static void authenticate(String deviceId, String productCode, String userId, String productType, SNMCallBack callBack) {
        AuthenticateUtil authenticateUtil = new AuthenticateUtil();
        authenticateUtil.execute(deviceId, productCode, userId, productType, callBack);
    }

    /**
     * 创建游戏订单 SDK
     *
     * @param productCode
     * @param userId
     * @param buyNum
     * @param userData
     * @param price
     * @param callBack
     */
    public static void createOrder(String productCode,
                                   String userId,
                                   String buyNum,
                                   String userData,
                                   String price,
                                   SNMCallBack callBack) {
        // The count and price stay strings, so any formatting is left to the caller.
        CreateOrderUtil createOrderUtil = new CreateOrderUtil();
        createOrderUtil.execute(productCode, userId, buyNum, userData, price, callBack);
    }

    /**
     * 点播游戏鉴权(扣费鉴权)
     *
     * @param orderSn
     * @param userId
     * @param userData
     * @param price
     * @param callBack
     */
    public static void consume(String orderSn, String userId, String userData, String price, SNMCallBack callBack) {
        // Like every request here, this returns at once; the result reaches callBack through
        // ConsumeUtil.
        ConsumeUtil consumeUtil = new ConsumeUtil();
        consumeUtil.execute(orderSn, userId, userData, price, callBack);
    }

    /**
     * 获取产品信息列表
     *
     * @param productType
     * @param deviceId
     * @param callBack
     */
    public static void getProductList(String productType, String deviceId, SNMCallBack callBack) {
        GetProductListUtil getProductListUtil = new GetProductListUtil();
        getProductListUtil.execute(productType, deviceId, callBack);
    }

    /**
     * 订购产品，获取二维码图片URL
     *
     * @param productCode
     * @param userId
     * @param rechargeType
     * @param deviceId
     * @param callBack
     */
    public static void getQRCodeUrlUtil(String productCode, String userId, String rechargeType, String deviceId, SNMCallBack callBack) {
        // On success the callback data is expected to hold the QR code image URL for the order.
        OrdergoodsQRcodeUtil ordergoodsQRcodeUtil = new OrdergoodsQRcodeUtil();
        ordergoodsQRcodeUtil.execute(productCode, userId, rechargeType, deviceId, callBack);
    }

    public static void getPayStatusUtil(String orderSn, String userId, String deviceId, SNMCallBack callBack) {
        GetPayStatusUtil getPayStatusUtil = new GetPayStatusUtil();
        getPayStatusUtil.execute(orderSn, userId, deviceId, callBack);
    }

    public static void checkBalance(String userId, SNMCallBack callBack) {
        CheckbalanceUtil checkbalanceUtil = new CheckbalanceUtil();
        checkbalanceUtil.execute(userId, callBack);
    }

    /**
     * 消费记录
     *
     * @param userId
     * @param pageNo
     * @param pageSize
     * @param callBack
     */
    public static void consumeRecord(String userId, String pageNo, String pageSize, SNMCallBack callBack) {
        ConsumeRecordUtil consumeRecordUtil = new ConsumeRecordUtil();
        consumeRecordUtil.execute(userId, pageNo, pageSize, callBack);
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
