/*
 * Wraps one SNMSDK authenticate call. The constructor stores device, product code, user and
 * product type, and records productCode and productType as JSON request data. doRequest then
 * starts the call and forwards its result or error through SNM_Base to the bridge SDK.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_Authenticate extends SNM_Base{
	private String mProductCode;
	private String mUserId;
	private String mProductType;
	private String mDeviceId;
	
	public SNM_Authenticate(BridgeClientSDK sdk, 
				String deviceId, String productCode, String userId, String productType){
		
		super(sdk, "Authenticate");
		
		mDeviceId = deviceId; 
		mProductCode = productCode;
		mUserId = userId;
		mProductType = productType;
		
		// A null productCode or productType leaves its key out of the JSON. If building fails,
		// mRequestData stays null.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("productCode", mProductCode);
			jsonData.put("productType", mProductType);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}

	public void doRequest() {
		
		try {
			SNMSDK.authenticate(mDeviceId, mProductCode, mUserId, mProductType, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "authenticate result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "authenticate error-------------> " + error);
		    		SendOnErrorMsg(error); 
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
