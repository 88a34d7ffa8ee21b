/*
 * Confirms a purchase by POSTing the order serial number, user id, user data and price, together
 * with GlobalParams.apkId, as JSON to GlobalParams.reqHost plus confirmpurchase. The call is
 * asynchronous: the method returns immediately and the SNMCallBack later receives either the reply
 * as re-serialized JSON through onLoadFinished or a bare onError for transport failure,
 * cancellation or a reply that is not a JSON object.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class ConsumeUtil {

    /**
     * 消费确认
     *
     * @param ordersn
     * @param userid
     * @param userdata
     * @param price
     * @param callback
     */
    public void execute(String ordersn, String userid, String userdata, String price, final SNMCallBack callback) {
        // Errors raised while filling the JSON body are printed and swallowed, so the callback
        // never fires for them.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            dataObj.put("ordersn", ordersn);
            dataObj.put("userid", userid);
            dataObj.put("userdata", userdata);
            // price is sent as the caller's string, unconverted, so "6.00" stays "6.00" in the
            // body.
            dataObj.put("price", price);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "confirmpurchase");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "购买_请求:" + dataObj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "购买_返回:" + result);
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
                    callback.onError("");
                }

                @Override
                public void onCancelled(CancelledException e) {
                    // Cancellation ends in the same onError as a failed request.
                    callback.onError("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
