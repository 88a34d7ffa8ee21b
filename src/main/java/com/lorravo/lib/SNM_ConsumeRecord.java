/*
 * Wraps one SNMSDK paged consume-record query for a user. pageNo and pageSize form the JSON
 * request data, and doRequest forwards the result or error through SNM_Base.
 */
package com.lorravo.lib;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.SNMSDK;

public class SNM_ConsumeRecord extends SNM_Base{
	private String mUserId;
	private String mPageNo;
	private String mPageSize;
	
	public SNM_ConsumeRecord(BridgeClientSDK sdk, String userId, String pageNo, String pageSize){
		super(sdk, "ConsumeRecord");
		
		mUserId = userId;		
		
		mPageNo = pageNo;
		mPageSize = pageSize;
		
		// The paging values go in as JSON strings, not numbers.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("pageNo", mPageNo);
			jsonData.put("pageSize", mPageSize);
			
			mRequestData = jsonData.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}

	public void doRequest() {

		try {
			// The user ID goes to the SDK but not into mRequestData, so the forwarded message
			// carries only the paging values.
			SNMSDK.consumeRecord(mUserId, mPageNo, mPageSize, new SNMCallBack() {

				@Override
				public void onLoadFinished(String result) {
		    		if (D) Log.e(TAG, "consume record result-------------> " + result);
		    		SendLoadFinishedMsg(result);
				}

				@Override
				public void onError(String error) {
		    		if (D) Log.e(TAG, "consume record error-------------> " + error);
		    		SendOnErrorMsg(error); 
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
