/*
 * Creates an order: product code, user id, purchase count, user data and price are combined with
 * GlobalParams.apkId into a JSON body and POSTed to GlobalParams.reqHost plus purchase. Completion
 * is asynchronous and reported through the SNMCallBack, the parsed reply through onLoadFinished
 * and every failure path through onError with no failure detail.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class CreateOrderUtil {

    /**
     * 创建订单
     *
     * @param prodcode
     * @param userid
     * @param buynum
     * @param userdata
     * @param price
     * @param callback
     */
    public void execute(String prodcode, String userid, String buynum, String userdata, String price, final SNMCallBack callback) {
        // Exceptions thrown before the request is sent are printed and the caller hears nothing.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            dataObj.put("prodcode", prodcode);
            dataObj.put("userid", userid);
            // buynum and price are strings, so a quantity of 3 is sent as "3", not as a JSON
            // number.
            dataObj.put("buynum", buynum);
            dataObj.put("userdata", userdata);
            dataObj.put("price", price);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "purchase");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "创建订单_请求:" + dataObj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "创建订单_返回:" + result);
                    try {
                        // If the reply is not a JSON object the exception is printed and onError
                        // runs.
                        JSONObject json = new JSONObject(result);
                        // Parsing then re-serializing means the caller receives JSON regenerated
                        // by org.json, not the raw reply text.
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
                    // The throwable is dropped, so no cause reaches the caller.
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
