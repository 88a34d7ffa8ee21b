/*
 * Queries the status of a recharge order by posting the order number, user id and device id to the
 * getrechargestatus endpoint under GlobalParams.reqHost. Unlike the other requests, it sends no
 * apk id and writes no debug log. A parsable JSON reply goes to onLoadFinished. Parse failures,
 * cancellation and connection errors all call onError with an empty string.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;

public class OrdergoodsResultUtil {

    public void execute(String ordersn, String userid, String deviceid, final SNMCallBack callback) {

        try {
            JSONObject json = new JSONObject();
            json.put("ordersn", ordersn);
            json.put("userid", userid);
            json.put("deviceid", deviceid);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "getrechargestatus");
            params.setAsJsonContent(true);
            params.setBodyContent(json.toString().trim());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Parsing and then serialising again means the caller receives compact
                        // JSON text rebuilt from the reply, not the raw string.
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
            e.printStackTrace();
        }

    }

}
