/*
 * Requests authentication information: the device, product, user and product-type arguments plus
 * GlobalParams.apkId are packed into a JSON body and POSTed asynchronously to GlobalParams.reqHost
 * followed by getauthinfo. The server reply reaches the SNMCallBack through onLoadFinished as
 * re-serialized JSON, while transport errors, cancellation and unparseable replies go to onError,
 * here with the exception text attached.
 */
package snm.sdk.snmsdk.sdk.utils;

import android.util.Log;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class AuthenticateUtil {

    /**
     * 鉴权接口请求
     *
     * @param deviceid
     * @param productcode
     * @param userid
     * @param producttype
     * @param callback
     */
    public void execute(String deviceid, String productcode, String userid, String producttype, final SNMCallBack callback) {
        // Failures while building the body are only printed; the callback is then never invoked.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            // Under org.json rules a null argument removes its key, so that field is simply absent
            // from the body.
            dataObj.put("deviceid", deviceid);
            dataObj.put("productcode", productcode);
            dataObj.put("userid", userid);
            dataObj.put("producttype", producttype);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "getauthinfo");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "鉴权_请求:" + dataObj.toString());

            // post returns at once; the outcome arrives later in one of the handlers below.
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "鉴权_返回:" + result);
                    try {
                        // A reply that is not a JSON object throws here, is printed and reaches
                        // onError.
                        JSONObject json = new JSONObject(result);
                        callback.onLoadFinished(json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.toString());
                    }
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Unlike most sibling requests, the throwable's text is forwarded, so callers
                    // can see why the transport failed.
                    Log.i("was","sdk里面+"+throwable.toString());
                    callback.onError(throwable.toString());
                }

                @Override
                public void onCancelled(CancelledException e) {
                    // Cancellation is reported as a failure as well.
                    callback.onError("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
