/*
 * Wraps one SNMSDK balance check for a user ID and forwards its result or error through SNM_Base.
 * No request data is built, so mRequestData is sent as null.
 */
package com.lorravo.lib;

import android.util.Log;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_CheckBalance extends SNM_Base{
	private String mUserId;
	
	public SNM_CheckBalance(BridgeClientSDK sdk, String userId){
		super(sdk, "CheckBalance");
		
		mUserId = userId;
		
	}

	public void doRequest() {
		
		// Only exceptions thrown while starting the call are caught here.
		try {
			SNMSDK.checkBalance(mUserId, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "check balance result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "check balance error-------------> " + error);
		    		SendOnErrorMsg(error); 
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
