/*
 * Wraps one SNMSDK pay-status query for an order. The constructor records productCode and orderSn
 * as JSON request data, and doRequest sends order, user and device to the SDK, forwarding the
 * outcome through SNM_Base.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_GetPayStatusUtil extends SNM_Base{
	private String mProductCode;
	private String mOrderSn;
	private String mUserId;
	private String mDeviceId;
	
	public SNM_GetPayStatusUtil(BridgeClientSDK sdk, String productCode, String orderSn, String userId, String deviceId){
		super(sdk, "GetPayStatusUtil");
		
		mProductCode = productCode; 
		mOrderSn = orderSn;
		mUserId = userId;		
		
		mDeviceId = deviceId;
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("productCode", mProductCode);
			jsonData.put("orderSn", mOrderSn);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	public void doRequest() {

		// There is no try block around this call, so an exception thrown while starting it reaches
		// the caller of doRequest. The product code is used only in mRequestData.
		SNMSDK.getPayStatusUtil(mOrderSn, mUserId, mDeviceId, new SNMCallBack() {

			@Override
			public void onLoadFinished(String result) {
	    		if (D) Log.e(TAG, "getPayStatusUtil result-------------> " + result);
	    		SendLoadFinishedMsg(result);
			}

			@Override
			public void onError(String error) {
	    		if (D) Log.e(TAG, "getPayStatusUtil error-------------> " + error);
	    		SendOnErrorMsg(error); 
			}
		});
	}	
}
