/*
 * Wraps one SNMSDK consume call. The constructor keeps product code, order number, user, user data
 * and price, and records productCode and orderSn as JSON. doRequest starts the call and forwards
 * its outcome through SNM_Base.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_Consume extends SNM_Base{
	private String mProductCode;
	private String mOrderSn;
	private String mUserId;
	private String mUserData;
	private String mPrice;
	
	public SNM_Consume(BridgeClientSDK sdk, String productCode, String orderSn, 
						String userId, String userData, String price){
		
		super(sdk, "Consume");
		
		mProductCode = productCode; 
		mOrderSn = orderSn;
		mUserId = userId;	
		mUserData = userData;
		mPrice = price;
		
		// A null field is omitted from this JSON.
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
		
		try {
			// The product code is not an argument here; it appears only in the request data sent
			// with the outcome.
			SNMSDK.consume(mOrderSn, mUserId, mUserData, mPrice, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "consume result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "consume error-------------> " + error);
		    		SendOnErrorMsg(error); 
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
