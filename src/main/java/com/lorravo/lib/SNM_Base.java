/*
 * Common base for the SNM request wrappers. It holds a task name and a JSON summary of the
 * request, and forwards each result or error, together with both, to the bridge SDK.
 */
package com.lorravo.lib;

public class SNM_Base {	
	// Debugging
	
	protected static final String TAG = "SNM_Work";
	protected static boolean D = true;
	
	protected BridgeClientSDK mBridgeClientSDK = null;
	
	protected String mTaskName;
	protected String mRequestData;
	
	protected SNM_Base(BridgeClientSDK sdk, String taskName){
		this.mTaskName = taskName;

		mBridgeClientSDK = sdk;
	}
	
	protected void SendLoadFinishedMsg(String snm_result){
		// With no bridge SDK the message is dropped.
		if(mBridgeClientSDK != null){
			mBridgeClientSDK.sendLoadFinishedMsg(this, mTaskName, mRequestData, snm_result);
		}		
	}
	
	protected void SendOnErrorMsg(String snm_error){
		if(mBridgeClientSDK != null){
			mBridgeClientSDK.sendOnErrorMsg(this, mTaskName, mRequestData, snm_error);
		}		
	}
}
