/*
 * Authenticates the device: execute posts the apk key, two fixed literal identifiers and the MAC
 * address stored by InitUtil to the devicelogin endpoint. When the result code is "0000", the
 * returned device id is saved in GlobalParams.deviceId and a small JSON with the code and device
 * id goes to onLoadFinished. Any other code passes only the description text. The host and MAC
 * address come from GlobalParams, so initialisation must come first.
 */
package snm.sdk.snmsdk.sdk.utils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;

public class OAuthUtil {

    public void execute(String appkey, SNMCallBack callback) {
        // The serial number and device id are constant literals here and are not read from the
        // device.
        getDeviceLoginFromServer(appkey, "SNMSN9008172647", "GDID1110221187", GlobalParams.macAddr, callback);

    }

    public void getDeviceLoginFromServer(String appkey, String serialnum, String deviceid, String macAddr, final SNMCallBack callback) {

        try {
            JSONObject json = new JSONObject();
            json.put("apkid", appkey);
            json.put("devicesn", serialnum);
            json.put("gdid", deviceid);
            json.put("mac", macAddr);

            RequestParams params = new RequestParams(GlobalParams.reqHost + "devicelogin");
            params.setAsJsonContent(true);
            params.setBodyContent(json.toString().trim());
            DebugUtil.i("gamesdklog", "认证_请求:" + json.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    DebugUtil.i("gamesdklog", "认证_返回:" + result);
                    try {
                        if (!"".equals(result) && result != null) {

                            JSONObject resultObject = new JSONObject(result);
                            // getString throws when a key is missing, which lands in the catch and
                            // reports the authentication error.
                            String code = resultObject.getString("resultcode");
                            String dsc = resultObject.getString("resultdesc");
                            // Example: a reply with resultcode "0000" and deviceid "abc" yields
                            // {"resultcode":"0000","deviceid":"abc"} and stores abc; a reply with
                            // resultcode "1001" yields only its resultdesc string.
                            if ("0000".equals(code)) {
                                String deviceid = resultObject.getString("deviceid");
                                JSONObject temp = new JSONObject();
                                temp.put("resultcode", code);
                                temp.put("deviceid", deviceid);
                                // An empty device id is still returned to the caller, but it does
                                // not overwrite the stored one.
                                if (!"".equals(deviceid))
                                {
                                    GlobalParams.deviceId = deviceid;
                                }
                                callback.onLoadFinished(temp.toString());
                            } else {
                                callback.onLoadFinished(dsc);
                            }
                        } else {
                            callback.onError("认证出现异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("认证出现异常");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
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
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.toString());
        }


    }
}
