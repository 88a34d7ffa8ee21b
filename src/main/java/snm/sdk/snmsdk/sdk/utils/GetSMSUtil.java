/*
 * Requests a verification code for a phone number. execute screens the number, rejecting null,
 * empty or any length other than 11, and only then calls getSMSFromServer, which POSTs
 * GlobalParams.apkId and the phone as JSON to GlobalParams.reqHost plus getverifycode. Unlike the
 * other requests, the reply is not forwarded as JSON: its resultdesc text is passed to
 * onLoadFinished, and failures carry a message to onError.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class GetSMSUtil {

    public void execute(String phone, SNMCallBack back) {

        if ("".equals(phone) || phone == null) {
            back.onError("手机号码为空");
            return;
        }

        // Only the length is tested, so "12345678901" is sent while the ten-character "1234567890"
        // is rejected; non-digit characters pass too.
        if (phone.length() == 11) {
            getSMSFromServer(phone, back);
        } else {
            back.onError("无效的手机号码");
        }
    }

    /**
     * 获取验证码
     *
     * @param phone    手机号码
     * @param callback
     */
    public void getSMSFromServer(String phone, final SNMCallBack callback) {
        // getSMSFromServer is public and skips the length check, so calling it directly sends any
        // phone value.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("apkid", GlobalParams.apkId);
            dataObj.put("phone", phone);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "getverifycode");
            params.setAsJsonContent(true);
            params.setBodyContent(dataObj.toString().trim());

            DebugUtil.i("gamesdklog", "获取验证码_请求:" + dataObj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "获取验证码_返回:" + result);
                    try {
                        // An empty or null reply reaches onError.
                        if ("".equals(result) || result == null) {
                            callback.onError("获取验证码出现异常。");
                        } else {
                            JSONObject json = new JSONObject(result);
                            // A reply missing resultcode or resultdesc throws here and ends in the
                            // catch's onError.
                            String state = json.getString("resultcode");
                            String message = json.getString("resultdesc");

                            // Whatever resultcode holds, resultdesc goes to onLoadFinished, so
                            // callers must read the message to tell success from refusal.
                            if ("0000".equals(state)) {
                                callback.onLoadFinished(message);
                            } else {
                                callback.onLoadFinished(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("获取验证码出现异常。");
                    }
                }

                // Cancellation is not forwarded; the callback hears nothing.
                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A null throwable also leaves the callback uncalled.
                    if (null != ex) {
                        String message = ex.toString();
                        callback.onError(message);
                    }
                }

                @Override
                public void onFinished() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Here a failure while building the request does reach the callback, unlike the other
            // request classes.
            callback.onError(e.toString());
        }
    }
}
