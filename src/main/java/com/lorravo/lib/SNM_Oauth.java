/*
 * Wraps one SNMSDK oauth call for the given apkId. It records that ID as JSON request data and
 * forwards the result or error through SNM_Base to the bridge SDK.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_Oauth extends SNM_Base{
	private String mApkId;
	
	public SNM_Oauth(BridgeClientSDK sdk, String apkId){
		super(sdk, "Oauth");
		
		mApkId = apkId;
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("apkId", mApkId);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
	}

	public void doRequest() {

		try {
			// Exceptions thrown while starting the call are printed, and no error message is
			// forwarded.
			SNMSDK.oauth(mApkId, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "oauth result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "oauth error-------------> " + error);
		    		SendOnErrorMsg(error);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
