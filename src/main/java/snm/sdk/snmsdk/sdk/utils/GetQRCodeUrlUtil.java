/*
 * Starts a recharge: GlobalParams.apkId, product code, user id and recharge type are POSTed as
 * JSON to GlobalParams.reqHost plus recharge. The asynchronous reply goes, as re-serialized JSON,
 * to onLoadFinished; transport errors, cancellation and unparseable replies go to onError.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class GetQRCodeUrlUtil {

    /**
     * 获取二维码链接地址
     *
     * @param prodcode
     * @param userid
     * @param rechargetype
     * @param userdata
     * @param callback
     */
    public void execute(String prodcode, String userid, String rechargetype, String userdata, final SNMCallBack callback) {
        // Problems building the request are printed only, so the callback is never called for
        // them.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            dataObj.put("prodcode", prodcode);
            dataObj.put("userid", userid);
            dataObj.put("rechargetype", rechargetype);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "recharge");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "充值_请求:" + dataObj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "充值_返回:" + result);
                    try {
                        // A reply that is not a JSON object is printed and reaches onError.
                        JSONObject json = new JSONObject(result);
                        // Callers must read any link or status from the returned JSON themselves;
                        // nothing is extracted here.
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
                    // The throwable is dropped, so failure causes are not visible to the caller.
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
