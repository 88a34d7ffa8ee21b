/*
 * Wraps one SNMSDK order-creation call. The constructor keeps product, user, quantity, user data
 * and price, and records productCode, buyNum and price as JSON. doRequest passes all five to the
 * SDK and forwards the outcome through SNM_Base.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_CreateOrder extends SNM_Base{
	private String mProductCode;
	private String mUserId;
	private String mBuyNum;
	private String mUserData;
	private String mPrice;
	
	public SNM_CreateOrder(BridgeClientSDK sdk, String productCode, String userId, 
			String buyNum, String userData, String price){
		
		super(sdk, "CreateOrder");
		
		mProductCode = productCode; 
		mUserId = userId;		
		
		mBuyNum = buyNum;
		mUserData = userData;
		mPrice = price;
		
		// userId and userData are left out of the request data. Quantity and price stay strings as
		// given.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("productCode", mProductCode);
			jsonData.put("buyNum", mBuyNum);
			jsonData.put("price", mPrice);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}

	public void doRequest() {

		try {
			// Exceptions raised while starting the call are printed and not forwarded as errors.
			SNMSDK.createOrder(mProductCode, mUserId, mBuyNum, mUserData, mPrice, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "create order result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "create order error-------------> " + error);
		    		SendOnErrorMsg(error); 
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
