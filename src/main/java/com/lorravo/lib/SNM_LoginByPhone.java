/*
 * Wraps one SNMSDK login with a phone number, valid code and device. phoneNum and validCode form
 * the JSON request data, and the result or error is forwarded through SNM_Base.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_LoginByPhone extends SNM_Base{
	private String mPhoneNum;
	private String mDeviceId;
	private String mValidCode;
	
	public SNM_LoginByPhone(BridgeClientSDK sdk, String phoneNum, String deviceId, String validCode){
		super(sdk, "LoginByPhone");
		
		mPhoneNum = phoneNum;
		mDeviceId = deviceId;
		
		mValidCode = validCode;

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("phoneNum", mPhoneNum);
			jsonData.put("validCode", mValidCode);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	

	}

	public void doRequest() {

		try {
			// Passes "1" and an empty string as the last two values, where SNM_LoginByToken passes
			// "2" and its token. The device ID is not recorded in mRequestData.
			SNMSDK.login(mPhoneNum, mDeviceId, mValidCode, "1", "", new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "login result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "login error-------------> " + error);
		    		SendOnErrorMsg(error); 	
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
