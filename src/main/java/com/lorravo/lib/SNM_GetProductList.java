/*
 * Wraps one SNMSDK product-list query by product type and device. It records only productType as
 * JSON request data and forwards the result or error through SNM_Base.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_GetProductList extends SNM_Base{
	private String mProductType;
	private String mDeviceId;
	
	public SNM_GetProductList(BridgeClientSDK sdk, String productType, String deviceId){
		super(sdk, "GetProductList");
		
		mProductType = productType; 
		
		mDeviceId = deviceId;
		
		// A null product type yields an empty JSON object.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("productType", mProductType);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}

	public void doRequest() {

		try {
			// The device ID is sent to the SDK but not included in mRequestData. Exceptions raised
			// while starting the call are only printed.
			SNMSDK.getProductList(mProductType, mDeviceId, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "get product list result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "get product list error-------------> " + error);
		    		SendOnErrorMsg(error);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
