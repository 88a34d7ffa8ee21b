/*
 * Starts a recharge order by posting the apk id, product code, user id, recharge type and device
 * id as JSON to the recharge endpoint. The parsed JSON reply goes to onLoadFinished. Parse
 * failures, cancellation and connection errors all reach onError with an empty string, so callers
 * get no detail about the cause.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class OrdergoodsQRcodeUtil {

    public void execute(String prodcode, String userid, String rechargetype, String deviceid, final SNMCallBack callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("apkid", GlobalParams.apkId);
            json.put("prodcode", prodcode);
            json.put("userid", userid);
            json.put("rechargetype", rechargetype);
            json.put("deviceid", deviceid);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "recharge");
            params.setAsJsonContent(true);
            params.setBodyContent(json.toString().trim());
            DebugUtil.i("gamesdklog", "充值_请求:" + json.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "充值_返回:" + result);
                    try {
                        // An empty or non-JSON reply makes the constructor throw, so it ends in
                        // onError rather than onLoadFinished.
                        JSONObject resultObject = new JSONObject(result);
                        callback.onLoadFinished(resultObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("");
                    }

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    callback.onError("");
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    //当连接失败时
                    callback.onError("");
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed; the callback is not invoked in
            // that case.
            e.printStackTrace();
        }

    }

}
