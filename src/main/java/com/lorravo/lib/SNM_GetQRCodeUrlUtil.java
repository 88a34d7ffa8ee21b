/*
 * Wraps one SNMSDK getQRCodeUrlUtil call for a product, user, recharge type and device.
 * productCode and rechargeType form the JSON request data, and the result or error goes through
 * SNM_Base to the bridge SDK.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_GetQRCodeUrlUtil extends SNM_Base{
	private String mProductCode;
	private String mRechargeType;
	private String mUserId;
	private String mDeviceId;
	
	public SNM_GetQRCodeUrlUtil(BridgeClientSDK sdk, String productCode, String userId, 
			String rechargeType, String deviceId){
		
		super(sdk, "GetQRCodeUrlUtil");
		
		mProductCode = productCode; 
		mUserId = userId;		
		
		mRechargeType = rechargeType;
		mDeviceId = deviceId;
		
		// A null value drops its key.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("productCode", mProductCode);
			jsonData.put("rechargeType", mRechargeType);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	public void doRequest() {

		try {
			// User and device are passed to the SDK but are absent from mRequestData. Exceptions
			// thrown while starting the call are only printed.
			SNMSDK.getQRCodeUrlUtil(mProductCode, mUserId, mRechargeType, mDeviceId, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "getQRCodeUrlUtil result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "getQRCodeUrlUtil error-------------> " + error);
		    		SendOnErrorMsg(error);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
