/*
 * Wraps one app-update request. The constructor stores the apk id, device type, version name and
 * version code, and also serializes them into the JSON string mRequestData. doRequest passes the
 * same four values to SNMSDK.update. Its callback forwards a success string to SendLoadFinishedMsg
 * and an error string to SendOnErrorMsg, which are inherited along with D and TAG.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

/**
 * 应用更新
 *
 */
public class SNM_Update extends SNM_Base {
    private String mApkId;
    private String mDeviceType;
    private String mVersionName;
    private String mVersionCode;

    public SNM_Update(BridgeClientSDK clientSDK, String apkId, String deviceType, String versionName, String versionCode) {
        super(clientSDK, "Update");

        mApkId = apkId;
        mDeviceType = deviceType;
        mVersionName = versionName;
        mVersionCode = versionCode;

        JSONObject jsonObjRequest = new JSONObject();
        try {
            jsonObjRequest.put("apkId", mApkId);
            jsonObjRequest.put("deviceType", mDeviceType);
            jsonObjRequest.put("versionName", mVersionName);
            jsonObjRequest.put("versionCode", mVersionCode);

            // If any put throws, mRequestData is not assigned here, because the exception is only
            // printed.
            mRequestData = jsonObjRequest.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doRequest() {
        //调用sdk的更新接口
        try {
            SNMSDK.update(mApkId, mDeviceType, mVersionName, mVersionCode, new SNMCallBack() {
                @Override
                public void onLoadFinished(String s) {
                    if (D) Log.e(TAG, "update result-------------> "+s);

                    //应用更新信息获取成功
                    SendLoadFinishedMsg(s);
                }

                @Override
                public void onError(String s) {
                    if (D) Log.e(TAG, "update error-------------> "+s);

                    //应用更新信息获取失败
                    SendOnErrorMsg(s);
                }

            });
        }catch (Exception e) {
            // Exceptions thrown while starting the update call are only printed, so neither
            // callback message is sent for them.
            e.printStackTrace();
        }
    }
}
