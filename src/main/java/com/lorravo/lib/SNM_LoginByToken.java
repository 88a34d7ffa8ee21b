/*
 * Wraps one SNMSDK login using a token and device ID. It records only the token as JSON request
 * data and forwards the outcome through SNM_Base.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_LoginByToken extends SNM_Base{
	private String mToken;
	
	private String mDeviceId;
	
	public SNM_LoginByToken(BridgeClientSDK sdk, String deviceId, String token){
		super(sdk, "LoginByToken");
		
		mDeviceId = deviceId;
		
		mToken = token;
			
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("token", mToken);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	

	}

	public void doRequest() {

		try {
			// Phone number and valid code go in as empty strings, and "2" precedes the token,
			// mirroring the call in SNM_LoginByPhone.
			SNMSDK.login("", mDeviceId, "", "2", mToken, new SNMCallBack() {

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
