/*
 * Fetches one page of a user's consumption records: apkId, user id, page number and page size are
 * POSTed as JSON to GlobalParams.reqHost plus getcostlist. Paging values are sent as strings
 * exactly as given, so their format is the caller's concern. The reply is forwarded as JSON
 * through onLoadFinished, and any failure, including cancellation, goes to onError.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class ConsumeRecordUtil {

    /**
     * 消费记录
     *
     * @param userid
     * @param pageno
     * @param pagesize
     * @param callback
     */
    public void execute(String userid, String pageno, String pagesize, final SNMCallBack callback) {
        // Exceptions while assembling the body are printed only, leaving the callback uncalled.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            dataObj.put("userid", userid);
            dataObj.put("pageno", pageno);
            // pageno and pagesize stay strings, for example "1" and "20", rather than numbers in
            // the JSON.
            dataObj.put("pagesize", pagesize);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "getcostlist");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "消费记录_请求:" + dataObj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "消费记录_返回:" + result);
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
                    // All failure routes share one signal, so the caller learns only that the page
                    // could not be loaded.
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
