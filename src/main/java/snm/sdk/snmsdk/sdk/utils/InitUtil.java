/*
 * Sets up the shared SDK state in GlobalParams that the request helpers read: the application
 * context, the xUtils HTTP stack, the request host chosen by channel, the local MAC address and
 * the apk id.
 */
package snm.sdk.snmsdk.sdk.utils;

import android.app.Application;
import android.util.Log;

import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.snmutils.SystemInfoUtil;

public class InitUtil {

    public void execute(Application context, String apkid, String apkchannel) {
        if (context != null) {
            GlobalParams.context = context;
            x.Ext.init(context);
            x.Ext.setDebug(false);
        }

        Log.i("gamesdklog", "apkChannel = " + apkchannel);
        //按渠道选择请求地址
        if ("iptvcm".equals(apkchannel)) {
            GlobalParams.reqHost = "http://203.0.113.1:9019/gbossol/";
        } else if ("ott".equals(apkchannel)) {
            GlobalParams.reqHost = "http://203.0.113.2:8410/gbossol/";
        } else {
            Log.i("gamesdklog", "传值不正确，" + "apkChannel = " + apkchannel);
        }

        GlobalParams.macAddr = SystemInfoUtil.getLocalMacAddr();

        // An empty or null apkid is only logged, so GlobalParams.apkId keeps its previous value.
        if (apkid == null || "".equals(apkid)) {
            Log.i("gamesdklog", "sdk初始化,apkid不能为空！");
        } else {
            GlobalParams.apkId = apkid;
        }
    }

}
