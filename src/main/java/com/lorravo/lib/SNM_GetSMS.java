/*
 * Wraps one SNMSDK getSMS call for a phone number. It records the number as JSON request data and
 * forwards the result or error through SNM_Base to the bridge SDK.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_GetSMS extends SNM_Base{
	private String mPhoneNum;
	
	public SNM_GetSMS(BridgeClientSDK sdk, String phoneNum){
		super(sdk, "GetSMS");
		
		mPhoneNum = phoneNum;
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("phoneNum", mPhoneNum);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
	}

	public void doRequest() {

		try {
			// Only exceptions raised while starting the call are caught here; errors the SDK
			// reports later arrive through onError.
			SNMSDK.getSMS(mPhoneNum, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "get sms result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "get sms error-------------> " + error);
		    		SendOnErrorMsg(error); 
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
