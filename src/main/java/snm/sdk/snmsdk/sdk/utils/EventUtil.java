/*
 * Sends a client event request: a JSON body with the keys sn, uid and psw is POSTed to a URL built
 * from GlobalParams.reqHost, and the reply is handed to the SNMCallBack. A reply that parses as a
 * JSON object goes to onLoadFinished; transport errors, cancellation and unparseable replies go to
 * onError.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;

public class EventUtil {

    /**
     * 客户端事件
     *
     * @param ev
     * @param se
     * @param callback
     */
    public void execute(String ev, String se, final SNMCallBack callback) {
        // Anything thrown while building the request is printed and the callback is left uncalled.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("sn", "");
            dataObj.put("uid", "");
            dataObj.put("psw", "");

            RequestParams params = new RequestParams(GlobalParams.reqHost + "");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            // No debug logging is done for this request, unlike the sibling HTTP requests in this
            // package.
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        // A reply that is not a JSON object is printed and reaches onError.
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
