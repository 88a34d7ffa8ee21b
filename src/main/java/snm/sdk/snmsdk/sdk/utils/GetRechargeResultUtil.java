/*
 * Looks up a recharge result: GlobalParams.apkId, the order id under the key ordersn, user id and
 * device id are POSTed as JSON to GlobalParams.reqHost plus getrechargestatus, the same request
 * GetPayStatusUtil builds. The reply arrives asynchronously; a JSON object reply goes to
 * onLoadFinished and transport errors, cancellation and other replies go to onError.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class GetRechargeResultUtil {

    /**
     * 查询充值结果
     *
     * @param orderid
     * @param userid
     * @param deviceid
     * @param callback
     */
    public void execute(String orderid, String userid, String deviceid, final SNMCallBack callback) {
        // Exceptions before the request is sent are printed and never reach the callback.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            // A null orderid removes ordersn from the body, because org.json drops keys set to
            // null.
            dataObj.put("ordersn", orderid);
            dataObj.put("userid", userid);
            dataObj.put("deviceid", deviceid);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "getrechargestatus");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "查询充值结果_请求:" + dataObj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "查询充值结果_返回:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply that is not a JSON object is printed and reaches onError.
                        callback.onLoadFinished(json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("");
                    }
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // The throwable is not forwarded, so the cause of a failed lookup is lost to
                    // the caller.
                    callback.onError("");
                }

                @Override
                public void onCancelled(CancelledException e) {
                    callback.onError("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
