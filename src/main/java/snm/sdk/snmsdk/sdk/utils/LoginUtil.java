/*
 * Checks login input according to the login type, then posts it as JSON to the login endpoint
 * under GlobalParams.reqHost and reports back through an SNMCallBack. Failed checks return early
 * through onLoadFinished, so callers receive validation messages on the same path as server
 * replies. getLoginFromServer also reads apkId, source and channel from GlobalParams, so InitUtil
 * must run first to set the host and apk id. The server reply arrives later, on an xUtils
 * callback.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class LoginUtil {

    /**
     * Type "1" needs a device id, phone and code, and the phone must be exactly 11 characters; a
     * 7-character phone stops at the length check with the invalid-number message. Type "2" needs
     * a device id and a token.
     */
    public void execute(String phone, String deviceid, String validcode, String logintype, String token, SNMCallBack callback) {
        String realPhone = "";
        String realValidcode = "";
        if ("1".equals(logintype)) {//电话号码登录
            if ("".equals(deviceid) || deviceid == null){
                callback.onLoadFinished("没有获取到设备ID");
                return;
            }
            if ("".equals(phone) || phone == null){
                callback.onLoadFinished("手机号码不能为空");
                return;
            }
            if ("".equals(validcode) || validcode == null){
                callback.onLoadFinished("验证码不能为空");
                return;
            }
            if (11 != phone.length()){
                callback.onLoadFinished("无效的手机号码");
                return;
            }

            realPhone = phone;
            realValidcode = validcode;
        } else if("2".equals(logintype)) {//token登录

            if ("".equals(deviceid) || deviceid == null){
                callback.onLoadFinished("没有获取到设备ID");
                return;
            }
            if ("".equals(token) || token == null){
                callback.onLoadFinished("token不能为空");
                return;
            }
        } else {

            realPhone = phone;
            realValidcode = validcode;
        }

        getLoginFromServer(realPhone, deviceid, realValidcode, logintype, token, callback);
    }

    public void getLoginFromServer(String phone, String deviceid, String validcode, String logintype, String token, final SNMCallBack callback) {

        try {
            JSONObject json = new JSONObject();
            json.put("apkid", GlobalParams.apkId);
            json.put("deviceid", deviceid);
            json.put("phone", phone);
            json.put("validcode", validcode);
            json.put("logintype", logintype);
            json.put("token", token);
            json.put("source", GlobalParams.source);
            json.put("channel", GlobalParams.channel);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "login");
            params.setAsJsonContent(true);
            params.setBodyContent(json.toString().trim());
            //日志中不输出验证码和token
            JSONObject logJson = new JSONObject(json.toString());
            logJson.remove("validcode");
            logJson.remove("token");
            DebugUtil.i("gamesdklog", "登录_请求:" + logJson.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "登录_返回:" +result);
                    try {
                        // A non-empty reply is reparsed to confirm it is JSON; text that is not a
                        // JSON object throws and is reported as a login error.
                        if (!"".equals(result) && result != null) {

                            JSONObject resultObject = new JSONObject(result);
                            callback.onLoadFinished(resultObject.toString());
                        } else {
                            callback.onError("登录出现异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("登录出现异常");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Only a non-null throwable is forwarded, as its toString text.
                    if (throwable != null) {
                        callback.onError(throwable.toString());
                    }
                }
                @Override
                public void onCancelled(Callback.CancelledException e) {

                }
                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e) {
            // Failures while building the JSON or the request also end in onError.
            e.printStackTrace();
            callback.onError(e.toString());
        }

    }

}
