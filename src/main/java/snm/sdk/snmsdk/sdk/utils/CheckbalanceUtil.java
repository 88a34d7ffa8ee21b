/*
 * Queries a user's balance by POSTing a JSON body of GlobalParams.apkId and the user id to
 * GlobalParams.reqHost plus getuserbalance. The asynchronous reply is parsed as a JSON object and
 * handed to the SNMCallBack through onLoadFinished; transport errors, cancellation and unparseable
 * replies all end in onError without any detail from the failure.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class CheckbalanceUtil {

    /**
     * 查询余额
     *
     * @param userid
     * @param callback
     */
    public void execute(final String userid, final SNMCallBack callback) {
        // Only problems building the request land in this try; they are printed and the callback
        // is not called.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            // A null userid drops the key from the body, since org.json removes mappings set to
            // null.
            dataObj.put("userid", userid);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "getuserbalance");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "查询余额_请求:" + dataObj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "查询余额_返回:" + result);
                    try {
                        // Parsing and re-serializing requires the reply to be a JSON object;
                        // otherwise onError fires.
                        JSONObject json = new JSONObject(result);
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
                    // The throwable is discarded, so callers cannot tell this failure from a
                    // cancellation or a bad reply.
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
