/*
 * Checks for an app update by posting the source, apk id, device type, version name and version
 * code to the getupload endpoint. The server's JSON comes back through onLoadFinished. Unlike the
 * order helpers, parse and connection errors pass their exception text to onError, while
 * cancellation passes an empty string. The apk id comes from the caller, not from GlobalParams.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class UpdateUtil {

    public void execute(String apkid, String devicetype, String versionname, String versioncode, final SNMCallBack callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("source", GlobalParams.source);
            json.put("apkid", apkid);
            json.put("devicetype", devicetype);
            json.put("versionname", versionname);
            json.put("versioncode", versioncode);
            RequestParams params = new RequestParams(GlobalParams.reqHost + "getupload");
            params.setAsJsonContent(true);
            params.setBodyContent(json.toString().trim());
            DebugUtil.i("gamesdklog", "升级_请求:" + json.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "升级_返回:" + result);
                    try {
                        // A reply that is not a JSON object throws here, and its exception text
                        // goes to onError.
                        JSONObject resultObject = new JSONObject(result);
                        callback.onLoadFinished(resultObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.toString());
                    }
                }
                @Override
                public void onCancelled(Callback.CancelledException e) {
                    callback.onError("");
                    System.out.println("------ x.http().post--onCancelled-");
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callback.onError(ex.toString());
                    System.out.println("------ x.http().post--onError-"+ex.toString());
                }
                // xUtils calls onFinished after onSuccess, onError or onCancelled, so this line
                // prints once for every request.
                @Override
                public void onFinished() {
                    System.out.println("------ x.http().post--onFinished-");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
