/*
 * Fetches the product packages on offer: GlobalParams.apkId, product type, device id and
 * GlobalParams.source are POSTed as JSON to GlobalParams.reqHost plus getproductlist. It is the
 * only request here that also sends source. The asynchronous reply reaches onLoadFinished as JSON;
 * failures of any kind, including cancellation, reach onError.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class GetProductListUtil {

    /**
     * 获取产品包
     *
     * @param producttype
     * @param deviceid
     * @param callback
     */
    public void execute(String producttype, String deviceid, final SNMCallBack callback) {
        // Exceptions while building the body are printed and the callback is never called for
        // them.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            dataObj.put("producttype", producttype);
            dataObj.put("deviceid", deviceid);
            // source is read from shared state when execute runs, so changing it later does not
            // affect a request already built.
            dataObj.put("source", GlobalParams.source);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "getproductlist");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "获取产品包_请求:" + dataObj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "获取产品包_返回:" + result);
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
                    callback.onError("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
