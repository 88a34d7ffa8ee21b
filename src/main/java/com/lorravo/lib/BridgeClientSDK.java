/*
 * Lets a game talk to a bridge service running in another app over AIDL, and runs SNMSDK-backed
 * requests for login, balance, ordering and recharge. init records the context, starts tracking
 * the resumed activity and schedules a bind through mHandler. On connection the client registers
 * mServiceCallback, joins with mClientToken, reads the game id and main URL, and downloads the
 * purchase list on a background thread. Service UI events arrive on a binder thread and are posted
 * to mHandler, which starts SNM_* requests. Their results come back through sendLoadFinishedMsg or
 * sendOnErrorMsg into the same handler, which chains follow-up requests and reports to
 * BridgeCallback.
 */
package com.lorravo.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evlador.gamesportalanalytics.EnvNotSetException;
import com.evlador.gamesportalanalytics.GPAN;
import com.jiajia.service.IServiceCallback;
import com.jiajia.service.ILorravoInterface;
import com.lorravo.lib.entry.AuthenticateInfo;
import com.lorravo.lib.entry.ChargeInfo;
import com.lorravo.lib.entry.ConsumeInfo;
import com.lorravo.lib.entry.PropItem;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.appbridge.game.lib.R;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import snm.sdk.snmsdk.sdk.SNMSDK;

public class BridgeClientSDK {
	
	/**
	 * Turns the debug logs on or off; the Log.e calls without an if (D) guard run either way.
	 */
	private static boolean D = true;
	
	private final static String TAG = "BridgeClient_Game";
	/**
	 * The single shared instance. getInstance creates it on first call, without locking.
	 */
	private static BridgeClientSDK mClient;
	/**
	 * Each of these what codes selects one branch in mHandler.handleMessage.
	 */
	private static final int MESSAGE_BINDSERVICE = 100;
	
	private static final int MESSAGE_SNM_LOADFINISHED = 200;
	private static final int MESSAGE_SNM_ONERROR = 300;
	private static final int MESSAGE_CALLBACK_UIOPERATION = 400;
	private static final int MESSAGE_SHOWMESSAGEBOX = 1000;
	
	private Application mApplication = null;
	private Context mContext = null;
	private Activity mGameActivity = null;
	// The game's latest resumed screen, whose window the message box needs
	private Activity mResumedActivity = null;
	private ILorravoInterface mLorravoInterface = null;
	/**
	 * Set true on every connection and false by quitLorravoService. binderDied rebinds only while
	 * it is true.
	 */
	private boolean mNeedRebindService = true;
	private BridgeCallback mCallback = null;
	/**
	 * Each execute* method adds its request here, and the result and error paths remove it; every
	 * add and remove is skipped while the list is null.
	 */
	private ArrayList<SNM_Base> mSNMList = null;
	// Token identifying this client to the bridge service.
	private IBinder mClientToken = new Binder();
	
	public final static String SNM_CALLBACK_ACTION_CHARGERESULT = "com.snmsdkmanager.chargeresult";
	
	/**
	 * These strings start empty, not null, so the length and equalsIgnoreCase checks below need no
	 * null test. mDeviceId is filled by a successful Oauth.
	 */
	private String mDeviceId = "";
	private String mToken = "";
	/**
	 * Stays empty until LoginByToken succeeds. startPurchase, startRecharge and authenticate
	 * refuse to run while it is empty.
	 */
	private String mUserId = "";
	/**
	 * Latest balance, parsed from the vfee field of a successful CheckBalance.
	 */
	private float mCurrentFee = 0;
	/**
	 * mGameId and mMainGameUrl are read from the service only while empty, so values from an
	 * earlier connection survive a rebind.
	 */
	private String mGameId = "";
	private String mMainGameUrl = "";
	
	/**
	 * Set by startPurchase. Read by the CreateOrder UI event and completed by the Consume result.
	 * Only one purchase is tracked at a time.
	 */
	private ConsumeInfo mConsumeInfo = null;
	/**
	 * Replaced by each StartCharge event. It gets its order serial from GetQRCodeUrlUtil and is
	 * reported when GetPayStatusUtil returns flag 1.
	 */
	private ChargeInfo mChargeInfo = null;
	
	/**
	 * Taken in init. exit uses it as the start time for the play-time count.
	 */
	private Date mInitDate = null;
	/**
	 * Set by executeSDKInit. Every execute* method returns silently until it is true, and
	 * serviceOnStart only initializes while it is false.
	 */
	private boolean mSnmGameSDKInited = false;
	/**
	 * Set by the first gpanSetEnv. Every sendEvent* method returns silently until then.
	 */
	private boolean mSetEnv = false;

	/**
	 * Cached after the first successful lookup, so a rebind after binder death goes to the same
	 * component.
	 */
	private ComponentName mServiceComponentName = null;
	
	// Replaced whole by the download thread, never changed in place
	private volatile ArrayList<PropItem> mPropList = new ArrayList<PropItem>();
	
	/**
	 * Handles the bind started by doBind. It wires the callback and death watch, joins the service
	 * and pulls the game configuration.
	 */
	private ServiceConnection mLorravoServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (D)
				Log.e(TAG, "LorravoService bind Disconnected");
			try {
				// mLorravoInterface is left set here. Only binderDied clears it.
				if (mLorravoInterface != null && mServiceCallback != null) {
					mLorravoInterface.unregisterCallback(mServiceCallback);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (D)
				Log.e(TAG, "LorravoService bind Connected");
			
			// Reset on each connection so that a later death rebinds, even after an earlier
			// quitLorravoService cleared the flag.
			mNeedRebindService = true;
			mLorravoInterface = ILorravoInterface.Stub.asInterface(service);
			try {
				// Receive binder death messages
				service.linkToDeath(mDeathRecipient, 0);
				if (mLorravoInterface != null) {
					if (mServiceCallback != null) {
						mLorravoInterface.registerCallback(mServiceCallback);
					}
					// The game id, the URL and the purchase list are fetched only when the service
					// accepts the join for this token and package.
					if (mLorravoInterface.join(mClientToken,
							mContext.getPackageName())) {
						if (mGameId.equalsIgnoreCase(""))
						{
							mGameId = mLorravoInterface.getServiceValue("getGameId");
							if (D)
								Log.e(TAG, "gameId------------->" + mGameId);
						}	
						if (mMainGameUrl.equalsIgnoreCase(""))
						{
							mMainGameUrl = mLorravoInterface.getServiceValue("getMainGameUrl");
							if (D)
								Log.e(TAG, "mainGameUrl------------->" + mMainGameUrl);
						}	
						// Runs after each accepted join. The new list replaces mPropList as a
						// whole.
						downloadXml();
					}
				}
			} catch (RemoteException e) {
                e.printStackTrace();
            } 
		}
	};

	/**
	 * Keeps mResumedActivity current so that the message box has a window to attach to. Activities
	 * resumed before init are not seen until they resume again.
	 */
	private Application.ActivityLifecycleCallbacks mActivityCallbacks = new Application.ActivityLifecycleCallbacks() {

		@Override
		public void onActivityResumed(Activity activity) {
			mResumedActivity = activity;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Clears the reference only if the destroyed activity is the one recorded, so
			// destroying a background activity keeps the current one.
			if (mResumedActivity == activity) {
				mResumedActivity = null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};

	/**
	 * Runs on a binder thread when the service process dies.
	 */
	private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
			// Returns if the interface was already cleared, so a second death notice does nothing.
			if (mLorravoInterface == null){
				return;
			}
			// Unlinks before dropping the reference, then rebinds unless quitLorravoService has
			// turned rebinding off.
			mLorravoInterface.asBinder().unlinkToDeath(mDeathRecipient, 0);
			mLorravoInterface = null;

			if (mNeedRebindService) {
				// Calls doBind directly, without the 150 ms handler delay used by init.
				doBind();
			}
		}
	};

	private BridgeClientSDK() {
	}

	/**
	 * Lazy creation on first call. mHandler is built as part of the instance, so it is tied to the
	 * looper of the thread that makes this first call.
	 */
	public static BridgeClientSDK getInstance() {
		if (mClient == null) {
			mClient = new BridgeClientSDK();
		}
		return mClient;
	}
	
	/**
	 * Must run before the other public methods, because the toasts, binding and package checks all
	 * use mContext. The bind itself happens 150 ms later on mHandler.
	 */
	public void init(Application application, BridgeCallback callback)
	{
		if (D)
			Log.e(TAG, "=====init=====");
		
		mApplication = application;
		mContext = application.getApplicationContext();
		mCallback = callback;
		mInitDate = new Date(System.currentTimeMillis());		
		application.registerActivityLifecycleCallbacks(mActivityCallbacks);
		bindLorravoService();
	}
	
	/**
	 * Keeps the activity so an ExitGame event can finish it later. Play time is whole seconds
	 * since init: init at 1000 ms and exit at 65500 ms gives 64500 / 1000 = 64.
	 */
	public void exit(Activity activity){
		
		if (D)
			Log.e(TAG, "=====backToGamePortal=====");
		
		mGameActivity = activity;
		
		Date nowTime = new Date(System.currentTimeMillis());

		long playTime = 0;
		if (mInitDate != null)
		{
			playTime = (nowTime.getTime() - mInitDate.getTime()) / 1000;
		}
		
		// Sent before the connection check, so the analytics event goes out even with no service
		// bound, provided the analytics environment was set.
		sendEventGameStopped(mUserId, mGameId);

		if (mLorravoInterface == null) {
			return;
		}

		try {
			mLorravoInterface.backToGamePortal(mClientToken, playTime);
		} catch (RemoteException e) {
			e.printStackTrace();
		} 
	}
	
	public void onPause()
	{
		if (D)
			Log.e(TAG, "============onPause==========");
	}
	
	public void onResume()
	{
		if (D)
			Log.e(TAG, "============onResume==========");
	}
	
	/**
	 * Needs a logged-in user and a product code present in the downloaded list. It builds a JSON
	 * request and asks the service to show its consume view. The order itself starts only when the
	 * service sends back a CreateOrder UI event.
	 */
	public void startPurchase(String productCode, int num, String logoPath)
	{
		if (D)
			Log.e(TAG, "=====startPurchase=====");
		
		if (mUserId.length() > 0)
		{
			int propIndex = this.findProp(productCode);
			if (propIndex >= 0)
			{
				PropItem item = mPropList.get(propIndex);
				
				mConsumeInfo = null;
				// Replaces any pending purchase. The off price from the purchase list becomes the
				// price used for CreateOrder.
				mConsumeInfo = new ConsumeInfo(productCode, item.getOffPrice(), num);
				
				String	requestData = "";	
				JSONObject request = new JSONObject();
				try {
					request.put("gameId", mGameId);
					request.put("productName", item.getProductName());
					request.put("productDesc", item.getProductDesc());
					request.put("price", item.getOffPrice());
					request.put("buyNum", num);
					request.put("productIconPath", logoPath);
					
					// If building the JSON fails, requestData stays "" and the view is still
					// opened with an empty string.
					requestData = request.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.e(TAG, "startPurchase------------>" + requestData);
				callViewAction("ShowConsumeView", requestData);
			}
			else
			{
				// Also reached before the purchase list has downloaded, because mPropList starts
				// empty.
				Toast.makeText(mContext, "道具不存在", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(mContext, "用户id为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only opens the service's recharge view. Charging begins when the service sends a StartCharge
	 * event.
	 */
	public void startRecharge()
	{
		if (D)
			Log.e(TAG, "======startRecharge======");
		
		if (mUserId.length() > 0)
		{
			callViewAction("ShowRechargeView", "");
		}
		else
		{
			Toast.makeText(mContext, "用户id为空", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * The result comes back through OnAuthenticateResponse. Nothing is reported if the SDK is not
	 * yet initialized, because executeAuthenticate returns silently.
	 */
	public void authenticate(String ProductCode, String ProductType)
	{
		if (D)
			Log.e(TAG, "======authenticate======");
		
		if (mUserId.length() > 0)
		{
			executeAuthenticate(mDeviceId, ProductCode, mUserId, ProductType);
		}
		else
		{
			Toast.makeText(mContext, "用户id为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	public String getUserId()
	{
		return mUserId;
	}
	
	public String getGameId()
	{
		return mGameId;
	}
	
	/**
	 * These four getters pass straight through to SNMSDK static methods.
	 */
	public String getMemory()
	{
		return SNMSDK.getMemory();
	}
	
	public String getMacAddr()
	{
		return SNMSDK.getMacAddr();
	}
	
	public String getAndroidVer()
	{
		return SNMSDK.getAndroidVer();
	}
	
	public String getMainboard()
	{
		return SNMSDK.getMainboard();
	}
	
	public void requestDownloadUrl()
	{
		
	}
	
	/**
	 * Posts the bind with a 150 ms delay, so doBind runs on mHandler's thread.
	 */
	private void bindLorravoService() {
		if (D)
			Log.e(TAG, "to bind lorravo service");
		Message msg = this.mHandler.obtainMessage();
		msg.what = MESSAGE_BINDSERVICE;
		this.mHandler.sendMessageDelayed(msg, 150);
	}

	/**
	 * Unbinds with the application context, the same context doBind bound with.
	 */
	private void unbindLorravoService()
	{
		if (D)
			Log.e(TAG, "to unbind lorravo service");
		
        if (mContext != null) {            
            mContext.getApplicationContext().unbindService(mLorravoServiceConnection);
        }
	}
	
	/**
	 * Clears the rebind flag before anything else, so a death caused by quitting does not rebind.
	 * The flag is cleared even when no service is connected.
	 */
	private void quitLorravoService() {
		if (D)
			Log.e(TAG, "=====to quit lorravo service=====");

		mNeedRebindService = false;
		
		if (mLorravoInterface == null) {
			return;
		}

		try {
			mLorravoInterface.quitLorravoService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives a request's result. It drops the request from mSNMList and moves the data to
	 * mHandler's thread as MESSAGE_SNM_LOADFINISHED, where all result handling happens.
	 */
	public void sendLoadFinishedMsg(SNM_Base snm,  String taskName, String requestData, String result)
	{
		if (this.mSNMList != null)
		{
			this.mSNMList.remove(snm);
		}
		
		if (this.mHandler != null) {

			Message msg = this.mHandler.obtainMessage();
			msg.what = MESSAGE_SNM_LOADFINISHED;

			Bundle data = new Bundle();
			data.putString("TaskName", taskName);
			data.putString("RequestData", requestData);
			data.putString("Result", result);
			msg.setData(data);

			this.mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Error counterpart of sendLoadFinishedMsg. The error code travels under the ErrorCode key and
	 * is handled in the MESSAGE_SNM_ONERROR branch.
	 */
	public void sendOnErrorMsg(SNM_Base snm,  String taskName, String requestData, String errorcode)
	{
		if (this.mSNMList != null)
		{
			this.mSNMList.remove(snm);
		}
		if (this.mHandler != null) {

			Message msg = this.mHandler.obtainMessage();
			msg.what = MESSAGE_SNM_ONERROR;

			Bundle data = new Bundle();
			data.putString("TaskName", taskName);
			data.putString("RequestData", requestData);
			data.putString("ErrorCode", errorcode);
			msg.setData(data);

			this.mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * The env argument here is apkChannel from serviceOnStart. The flag is set after SNMSDK.init
	 * returns, which opens every execute* method below.
	 */
	private void executeSDKInit(Application app, String apkid, String env)
	{
		SNMSDK.init(app, apkid, env);
		mSnmGameSDKInited = true;
	}

	/**
	 * First step of the login chain: Oauth, then LoginByToken, then CheckBalance, each started
	 * from the handler when the previous step succeeds.
	 */
	private void executeOauth(String apkid) 
	{
		if (D)
			Log.e(TAG, "executeOauth------------->apkId =" + apkid);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		// Same pattern as every request below: build the request with this as owner, track it,
		// then send it.
		SNM_Oauth oauth = new SNM_Oauth(this, apkid);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(oauth);
		}
		oauth.doRequest();
	}
	
	private void executeLoginByToken(String deviceid, String token) 
	{
		if (D)
			Log.e(TAG, "executeLoginByToken------------->");
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_LoginByToken loginByToken = new SNM_LoginByToken(this, deviceid, token);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(loginByToken);
		}
		loginByToken.doRequest();
	}
	
	private void executeAuthenticate(String deviceId, String productCode, String userId, String productType) 
	{
		if (D)
			Log.e(TAG, "executeAuthenticate------------->deviceId= " + deviceId + ", productCode=" + productCode + ", userId=" + userId + ", productType=" + productType);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_Authenticate authenticate = new SNM_Authenticate(this, deviceId, productCode, userId, productType);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(authenticate);
		}
		authenticate.doRequest();
	}
	
	/**
	 * buyNum and price arrive as strings; the handler builds them with "" + from mConsumeInfo.
	 */
	private void executeCreateOrder(String productCode, String userId, String buyNum, String userData, String price) {
		if (D)
			Log.e(TAG, "executeCreateOrder------------->productCode= " + productCode + ", userid=" + userId + ", buyNum=" + buyNum + ", price=" + price);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_CreateOrder createOrder = new SNM_CreateOrder(this, productCode, userId, buyNum, userData, price);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(createOrder);
		}
		createOrder.doRequest();	
	}
	
	/**
	 * Called after CreateOrder succeeds, with the new order serial, and from the ConsumeOrder UI
	 * event, with a serial supplied by the service.
	 */
	private void executeConsume(String productCode, String orderSn, String userId, String userData, String price) {
		if (D)
			Log.e(TAG, "executeConsume------------->orderSn= " + orderSn + ", userId=" + userId);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_Consume consume = new SNM_Consume(this, productCode, orderSn, userId, userData, price);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(consume);
		}
		consume.doRequest();	
	}
	
	private void executeGetProductList(String productType, String deviceId) {
		if (D)
			Log.e(TAG, "executeGetProductList------------->productType= " + productType + ", deviceId=" + deviceId);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_GetProductList getProductList = new SNM_GetProductList(this, productType, deviceId);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(getProductList);
		}
		getProductList.doRequest();	
	}
	
	/**
	 * Starts a recharge for mChargeInfo. The response feeds the GetQRCodeUrlUtil branch, which
	 * stores the order serial for later status polling.
	 */
	private void executeGetQRCodeUtil(String productCode, String userId, String rechargeType, String deviceId)
	{
		if (D)
			Log.e(TAG, "executeGetQRCodeUtil------------->productCode= " + productCode + ", userId=" + userId + ", rechargeType=" + rechargeType +", deviceId=" + deviceId);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_GetQRCodeUrlUtil getQRCodeUrlUtil = new SNM_GetQRCodeUrlUtil(this, productCode, userId, rechargeType, deviceId);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(getQRCodeUrlUtil);
		}
		getQRCodeUrlUtil.doRequest();
	}
	
	/**
	 * Polls the payment state of the charge order. Only a flag of 1 in the response has any
	 * effect.
	 */
	private void executeGetPayStatusUtil(String productCode, String orderSn, String UserId, String deviceId) {
		if (D)
			Log.e(TAG, "executeGetPayStatusUtil------------->orderSn= " + orderSn + ", deviceId=" + deviceId);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_GetPayStatusUtil getPayStatusUtil = new SNM_GetPayStatusUtil(this, productCode, orderSn, UserId, deviceId);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(getPayStatusUtil);
		}
		getPayStatusUtil.doRequest();	
	}
	
	private void executeCheckBalance(String userId) {
		if (D)
			Log.e(TAG, "executeCheckBalance------------->userId= " + userId);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_CheckBalance checkBalance = new SNM_CheckBalance(this, userId);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(checkBalance);
		}
		checkBalance.doRequest();	
	}
	
	private void executeConsumeRecord(String userId, String pageNo, String pageSize) {
		if (D)
			Log.e(TAG, "executeConsumeRecord------------->userId= " + userId + ", pageNo=" + pageNo + ", pageSize=" + pageSize);
		
		if (!mSnmGameSDKInited)
		{
			return;
		}
		
		SNM_ConsumeRecord consumeRecord = new SNM_ConsumeRecord(this, userId, pageNo, pageSize);
		if (this.mSNMList != null)
		{
			this.mSNMList.add(consumeRecord);
		}
		consumeRecord.doRequest();	
	}
	
	/**
	 * Posts the dialog request to mHandler, so it can be called from the result branches and from
	 * serviceOnStart alike. It always returns "".
	 */
	private String showMessageBox(String title, String message)
	{
		Message msg = this.mHandler.obtainMessage();
		msg.what = MESSAGE_SHOWMESSAGEBOX;
    	Bundle data = new Bundle();

    	data.putString("title", title);
    	data.putString("body", message);
    	msg.setData(data);
		this.mHandler.sendMessage(msg);
		
		return "";
	}
	
	/**
	 * Forwards a view request to the service. Nothing happens when no service is connected.
	 */
	private void callViewAction(String actionName, String type) {
		if (D)
			Log.e(TAG, "=====callViewAction=====actionName=" + actionName);

		if (mLorravoInterface == null) {
			return;
		}

		try {
			mLorravoInterface.callViewAction(actionName, type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Passes the raw request and response JSON to the service. It is a no-op when disconnected.
	 */
	private void onSnmResponse(String taskName, String request, String response) {
		if (D)
			Log.e(TAG, "=====onSnmResponse=====taskName=" + taskName + "===result=" + response);

		if (mLorravoInterface == null) {
			return;
		}

		try {
			mLorravoInterface.onSnmResponse(taskName, request, response);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void onSnmError(String taskName, String productCode, String errorcode) {
		if (D)
			Log.e(TAG, "=====onSnmResponse=====taskName=" + taskName + "===errorCode=" + errorcode);

		if (mLorravoInterface == null) {
			return;
		}

		try {
			mLorravoInterface.onSnmError(taskName, productCode, errorcode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that built the
	 * instance. All request results and UI events are handled here in arrival order.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);

			if (msg.what == MESSAGE_BINDSERVICE) {
				doBind();
			} else if (msg.what == MESSAGE_SNM_LOADFINISHED) {
				
				Bundle data = msg.getData();
				String taskName = data.getString("TaskName");
				String request = data.getString("RequestData");
				String result = data.getString("Result");
				
				Log.e(TAG, "handle Message---taskName----" + taskName);

				// A null or empty result stops here, before forwarding or parsing, so neither the
				// service nor the callbacks hear of it.
				if (result == null || result.length() == 0)
				{
					Log.e(TAG, "result--------->" + result);
					return;
				}
				
	
				// These five tasks go to the service raw before local parsing. GetQRCodeUrlUtil is
				// forwarded further down, after its image path is added.
				if (taskName.equalsIgnoreCase("CheckBalance")
					|| taskName.equalsIgnoreCase("CreateOrder")
					|| taskName.equalsIgnoreCase("GetProductList")
					|| taskName.equalsIgnoreCase("Consume")
					|| taskName.equalsIgnoreCase("GetPayStatusUtil"))
				{
					onSnmResponse(taskName, request, result);
				}
				
				try {
					
					JSONObject jRequest;
					
					// A missing request becomes an empty object, so optString calls on it yield
					// "".
					if (request == null || request.length() == 0)
					{
						jRequest = new JSONObject();
					}
					else
					{
						jRequest = new JSONObject(request);
					}
					JSONObject json = new JSONObject(result);
					
					// optString returns "" for absent keys, so a response without resultcode takes
					// every failure path.
					String	resultCode = json.optString("resultcode");
					String	resultDesc = json.optString("resultdesc");
				
					// "0000" is the only result code these branches treat as success.
					if (taskName.equalsIgnoreCase("Oauth")) {
						if (resultCode.equalsIgnoreCase("0000")) {
							mDeviceId = json.optString("deviceid");
							// The login continues only if serviceOnStart obtained a token.
							// Otherwise the chain stops after Oauth.
							if (mToken.length() > 0)
							{
								executeLoginByToken(mDeviceId, mToken);
							}
						}
						else
						{
							showMessageBox("温馨提示", resultDesc);
						}
					} else if (taskName.equalsIgnoreCase("LoginByToken")) {
						if (resultCode.equalsIgnoreCase("0000")) {
							// Setting mUserId unlocks the public purchase, recharge and
							// authenticate methods; the balance fetch follows at once.
							mUserId = json.optString("userid");
							if (mCallback != null)
								mCallback.OnLoginResponse(mUserId);
							executeCheckBalance(mUserId);
						}
						else
						{
							showMessageBox("温馨提示", resultDesc);
						}
					} else if (taskName.equalsIgnoreCase("Authenticate")) {
						if (resultCode.equalsIgnoreCase("0000")) {
							String productCode = jRequest.optString("productCode");
							String productType = jRequest.optString("productType");
							// optInt gives 0 when the flag is absent.
							int flag = json.optInt("flag");
							if (mCallback != null)
							{
								AuthenticateInfo authenticateInfo = new AuthenticateInfo(productCode, productType, flag);
								mCallback.OnAuthenticateResponse(authenticateInfo);
							}
						}
						else
						{
							showMessageBox("温馨提示", resultDesc);
						}
						
					} else if (taskName.equalsIgnoreCase("CreateOrder")) {
						// On success the order is consumed at once, using the serial from the
						// response and the price from the original request. A non-success code has
						// no branch here.
						if (resultCode.equalsIgnoreCase("0000")) {
							String productCode = jRequest.optString("productCode");
							String price = jRequest.optString("price");
							String orderSn = json.optString("ordersn");
						
							executeConsume(productCode, orderSn, mUserId, "", price);
						}
					} else if (taskName.equalsIgnoreCase("Consume")) {
						// The order serial comes from the request that was sent, not from the
						// response. The same ConsumeInfo is updated and reported with flag 1 on
						// success and 0 on failure.
						String orderSn = jRequest.optString("orderSn");
						if (resultCode.equalsIgnoreCase("0000")) {
							
							if (mCallback != null && mConsumeInfo != null) {
								mConsumeInfo.setOrderSn(orderSn);
								mConsumeInfo.SetFlag(1);
								mCallback.OnConsumeResponse(mConsumeInfo);
								// The analytics call takes whole units: a price of 4.99 is sent as
								// 4.
								sendEventInAppPurchaseSuccess(mUserId, mGameId, mConsumeInfo.getProductPrice());
							}
							executeCheckBalance(mUserId);
						}
						else
						{
							if (mCallback != null && mConsumeInfo != null) {
								mConsumeInfo.setOrderSn(orderSn);
								mConsumeInfo.SetFlag(0);
								mCallback.OnConsumeResponse(mConsumeInfo);
								sendEventInAppPurchaseFail(mUserId, mGameId);
							}
						}
					} else if (taskName.equalsIgnoreCase("CheckBalance")) {
						if (resultCode.equalsIgnoreCase("0000")) {
							// vfee arrives as a string and is parsed to a float.
							mCurrentFee = Float.parseFloat(json.optString("vfee"));
							
							if (mCallback != null) {
								mCallback.OnCheckBalanceResponse(mCurrentFee);
							}
						} else {
							// This branch shows the result code itself in the dialog, not the
							// description.
							showMessageBox("温馨提示", resultCode);
						}
					} else if (taskName.equalsIgnoreCase("GetQRCodeUrlUtil")) {
						if (resultCode.equalsIgnoreCase("0000")) {
							String rechargeType = jRequest.optString("rechargeType");
							String orderSn = json.optString("ordersn");
							String payUrl = json.optString("paylink");
							
							// Only rechargeType "1" gets a local QR image. For example, ordersn A1
							// becomes <external storage>/SNM_QR/wxpay_A1.png, and that path is
							// added to the JSON as imgpath before it is forwarded.
							if (rechargeType.equalsIgnoreCase("1")) {
								String qrname = getQRCodePathname("wxpay_" + orderSn);
								createQRCode(payUrl, qrname);
								json.put("imgpath", qrname);
								result = json.toString();
							}
						
							// Storing the serial lets a later GetPayStatus event poll this order.
							if (mChargeInfo != null) {
								mChargeInfo.setOrderSn(orderSn);
							}
						
							onSnmResponse("GetQRCodeUrlUtil", request, result);
						}
					} else if (taskName.equalsIgnoreCase("GetPayStatusUtil")) {
						int flag = json.optInt("flag");
						// Only flag 1 acts: it refreshes the balance and reports the charge. Any
						// other flag produces no callback.
						if (flag == 1) {
							executeCheckBalance(mUserId);
							if (mCallback != null) {
								if (mChargeInfo != null) {
									mChargeInfo.SetFlag(1);
									mCallback.OnChargeResponse(mChargeInfo);
									// Analytics events exist only for 500, 1500, 3000 and 7500
									// coins; other amounts are reported to the callback without an
									// event.
									if (mChargeInfo.getRechargeCoins() == 500)
									{
										sendEvent500CoinPurchaseSuccess(mUserId, mChargeInfo.getRechargeType());
									}
									else if (mChargeInfo.getRechargeCoins() == 1500)
									{
										sendEvent1500CoinPurchaseSuccess(mUserId, mChargeInfo.getRechargeType());
									}
									else if (mChargeInfo.getRechargeCoins() == 3000)
									{
										sendEvent3000CoinPurchaseSuccess(mUserId, mChargeInfo.getRechargeType());
									}
									else if (mChargeInfo.getRechargeCoins() == 7500)
									{
										sendEvent7500CoinPurchaseSuccess(mUserId, mChargeInfo.getRechargeType());
									}									
								}
							}
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			} else if (msg.what == MESSAGE_SNM_ONERROR) {
				
				Bundle data = msg.getData();
				String taskName = data.getString("TaskName");
				String request = data.getString("RequestData");
				String errorcode = data.getString("ErrorCode");
				// Error codes are cut to 20 characters before they are forwarded or shown. A
				// 25-character code keeps its first 20.
				if (errorcode.length() > 20)
				{
					errorcode = errorcode.substring(0, 20);
				}
				
				
				// Only these three tasks reach the service, but every error is shown in the
				// dialog. The request JSON is passed as onSnmError's second argument.
				if (taskName.equalsIgnoreCase("CreateOrder")
					|| taskName.equalsIgnoreCase("GetProductList")
					|| taskName.equalsIgnoreCase("Consume"))
				{
					onSnmError(taskName, request, errorcode);
				}
						
				showMessageBox("温馨提示", errorcode);
				
			} else if (msg.what == MESSAGE_CALLBACK_UIOPERATION) {
				
				Bundle data = msg.getData();
				String eventName = data.getString("EventName");
				String eventValue = data.getString("EventValue");

				// This is a separate if, so the else-if chain below is still checked. Because the
				// event names differ, only one branch acts.
				if (eventName.equalsIgnoreCase("CreateOrder")) {
					if (mConsumeInfo != null)
					{
						executeCreateOrder(mConsumeInfo.getProductCode(), mUserId, "" + mConsumeInfo.getBuyNum(), "", "" + mConsumeInfo.getProductPrice());
					}
				}
				
				// The price is taken from the purchase list, not from mConsumeInfo. An unknown
				// product code is ignored.
				if (eventName.equalsIgnoreCase("ConsumeOrder"))
				{
					try {
						JSONObject jValue = new JSONObject(eventValue);
						String productCode = jValue.optString("productCode");
						String orderSn = jValue.optString("orderSn");
						int propIndex = findProp(productCode);
						if (propIndex >= 0)
						{
							PropItem item = mPropList.get(propIndex);
							executeConsume(productCode, orderSn, mUserId, "", "" + item.getOffPrice());
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if (eventName.equalsIgnoreCase("StartCharge"))
				{
					String productCode = "";
					String rechargeType = "";
					try {
						JSONObject jValue = new JSONObject(eventValue);
						productCode = jValue.optString("productCode");
						rechargeType = jValue.optString("rechargeType");
						int coins = jValue.optInt("rechargeCoins");
						mChargeInfo = null;
						mChargeInfo = new ChargeInfo(productCode, rechargeType, coins);
						executeGetQRCodeUtil(productCode, mUserId, rechargeType, mDeviceId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (D)
						Log.e(TAG, "productCode-------->" + productCode + ",---------rechargeType------>" + rechargeType);
				}
				else if (eventName.equalsIgnoreCase("GetPayStatus"))
				{
					// Without a prior StartCharge there is nothing to poll, so the event is
					// ignored.
					if (mChargeInfo != null)
					{
						executeGetPayStatusUtil(mChargeInfo.getProductCode(), mChargeInfo.getOrderSn(), mUserId, mDeviceId);
					}				
				}
				else if (eventName.equalsIgnoreCase("ServiceOnStart"))
				{
					serviceOnStart();
				}
				else if (eventName.equalsIgnoreCase("GetCoinsProductList"))
				{
					// Requests the product list with type "3"; the result is forwarded raw to the
					// service.
					executeGetProductList("3", mDeviceId);
				}
				else if (eventName.equalsIgnoreCase("ExitGame"))
				{
					// The process exits only when the value differs from this game's package name.
					// It first finishes the activity handed to exit().
					if (!mContext.getPackageName().equalsIgnoreCase(eventValue))
					{
						if (mGameActivity != null)
						{
							mGameActivity.finish();
						}					
						System.exit(0);
					}					
				}
				
			} else if (msg.what == MESSAGE_SHOWMESSAGEBOX) {
				// Builds the dialog on the handler thread inside try/catch, so a failure to show
				// it is only logged.
				try {
					String title = msg.getData().getString("title");
					String body = msg.getData().getString("body");

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(mResumedActivity).setTitle(title).setMessage(body).setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							});

					AlertDialog alert = alertDialog.create();
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	};

	/**
	 * The service calls this on a binder thread. Events are copied into a Bundle and handled on
	 * mHandler's thread.
	 */
	private IServiceCallback mServiceCallback = new IServiceCallback.Stub() {
		
		@Override
		public void handleUIOperation(String eventName, String eventValue)
				throws RemoteException {
			
			if (D) 
				Log.e(TAG, "handleUIOperation----" + "eventName---" + eventName + ",-----eventValue----" + eventValue);
			
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = MESSAGE_CALLBACK_UIOPERATION;

				Bundle data = new Bundle();
				data.putString("EventName", eventName);
				data.putString("EventValue", eventValue);
				msg.setData(data);

				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Looks up the component only until a match is found. If no matching service is running,
	 * nothing is bound and no retry is scheduled.
	 */
	private void doBind() {
		if (mContext != null) {
			if (mServiceComponentName == null)
			{
				mServiceComponentName = getServiceComponentName();
			}
			
			if (mServiceComponentName == null)
			{
				return;
			}
			
			Log.e(TAG, "doBind----------" + mServiceComponentName.getPackageName());
			Intent intent = new Intent();
			intent.setComponent(mServiceComponentName);
			// Binds with the application context so the binding does not depend on any activity.
			// BIND_AUTO_CREATE lets the service start if needed.
			mContext.getApplicationContext().bindService(intent, mLorravoServiceConnection, Context.BIND_AUTO_CREATE);		
		}
	}
	
	
	private void serviceOnStart()
	{
		// The flag guard makes repeated ServiceOnStart events harmless once the SDK is
		// initialized. The token is read on every attempt before that.
		if (mLorravoInterface != null && !mSnmGameSDKInited) 
		{
			try {
				String snmInitParam = mLorravoInterface.getServiceValue("getSnmInitParam");
				mToken = mLorravoInterface.getServiceValue("getToken");
				
				if (D)
					Log.e(TAG, "SnmInitParam------------" + snmInitParam);
				
				// A null or empty init parameter stops the setup and shows a dialog; login never
				// starts.
				if (snmInitParam == null || snmInitParam.length() == 0) {
					showMessageBox("温馨提示", "获取SNM GameSDK初始化参数失败！");
				} else {
					try {
						JSONObject json = new JSONObject(snmInitParam);
						String apkId = json.optString("apkId");
						String apkChannel = json.optString("apkChannel");
						int env = json.optInt("env");
						// The analytics environment is set first, then the SDK is initialized and
						// Oauth is started, in that order, because executeOauth returns unless the
						// SDK is initialized.
						gpanSetEnv(env);
						executeSDKInit(mApplication, apkId, apkChannel);
						executeOauth(apkId);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (RemoteException e) {
                e.printStackTrace();
            } 
			
			if (D)
				Log.e(TAG, "token------------->" + (mToken == null || mToken.length() == 0 ? "empty" : "received"));
		}
	}
	
	/**
	 * Scans up to 100 running services for processes whose name ends in bridgeService and that
	 * pass isTrustedPackage. It returns the one with the smallest activeSince, or null. With two
	 * matches started at 5000 and 3000, the one at 3000 wins.
	 */
	private ComponentName getServiceComponentName()
	{
		ComponentName cnRet = null;
		ActivityManager.RunningServiceInfo RSInfo = null;
		
		if (mContext != null) {
			
			ActivityManager m = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> rss = m.getRunningServices(100);
			try {
				// -1 marks that no match has been seen yet, so the first match is always taken.
				long startTime = -1;
				// Pick the earliest started bridge service of a trusted app
				for (ActivityManager.RunningServiceInfo sinfo : rss) 
				{
					Log.e(TAG, "RunningServiceInfo process----" + sinfo.process);
					if (sinfo.process.endsWith("bridgeService") && isTrustedPackage(sinfo.service.getPackageName()))
					{
						Log.e(TAG, "Find bridgeService-----" + sinfo.activeSince);
						if (sinfo.activeSince < startTime || startTime == -1)
						{
							startTime = sinfo.activeSince;
							RSInfo = sinfo;
						}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		
		
		if (RSInfo != null)
		{
			cnRet = RSInfo.service;
		}
		
		return cnRet;
	}
	
	// Only a system app, or one signed with the game's own key, may serve as the bridge service
	private boolean isTrustedPackage(String packageName)
	{
		PackageManager pm = mContext.getPackageManager();
		// A signature match is accepted first. Otherwise the package needs the system flag, and an
		// unknown package yields false.
		if (pm.checkSignatures(mContext.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH)
		{
			return true;
		}
		try {
			return (pm.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Deletes every earlier wxpay_ file before writing, so only the newest QR image stays in
	 * SNM_QR. The icon bitmap is passed to QRCodeUtil.createQR along with the content and path.
	 */
	private void createQRCode(String content, String pathname)
	{
		Log.e(TAG, "create qrcode---pathname--->" + pathname);		
		
		String head_key = "wxpay_";
		cleanQRCodes(head_key);
		
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wxpay_icon);
		QRCodeUtil.createQR(content, pathname, bmp);
	}
	
	private void cleanQRCodes(String head_key)
	{
		try {
			String dstSaveName = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "SNM_QR";
			
			// listFiles returns null when the folder does not exist; the exception that follows is
			// caught and logged.
			File[] merFiles = new File(dstSaveName).listFiles();
			for ( File mf: merFiles )
			{
				if (mf.isFile() && mf.getName().contains(head_key))
				{
					mf.delete();
				}
			}
			
		} catch ( Exception e ) {
		      e.printStackTrace();
		}
	}
	
	/**
	 * Creates the SNM_QR folder under external storage if it is absent, then returns the path
	 * <folder>/<filename>.png.
	 */
	private String getQRCodePathname(String filename)
	{
		String dstSaveDir = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "SNM_QR";
		File dir = new File(dstSaveDir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdir();
		}
		
		String pathname = dstSaveDir + File.separator + filename + ".png";
		return pathname;
	}
	
	private void downloadXml()
	{
		// Runs on its own thread with 8-second connect and read timeouts. Only an HTTP 200
		// response is parsed, and any failure keeps the current list.
		new Thread() {

			@Override
			public void run() {
				try {
					URL url = new URL(mMainGameUrl + File.separator + "GamePurchaseList.xml");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						getPropListFromStream(is);
						is.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();	
	}
	
	/**
	 * Reads Game elements (any case) under the root; each element child of a Game is one product
	 * with id, name, price and desc attributes. The price fills both price slots of PropItem.
	 */
	private void getPropListFromStream(InputStream inStream)
	{
		try {
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DTDs so the downloaded list cannot pull in external entities
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inStream);
			Element root = doc.getDocumentElement();
			NodeList Rootnodes = root.getChildNodes();		
	        
			ArrayList<PropItem> propList = new ArrayList<PropItem>();
			
			Log.e("", "RootNodes.getLength()----------->" + Rootnodes.getLength());
			
			for (int i = 0; i < Rootnodes.getLength(); i++)
			{
				if (Rootnodes.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;					
				
				Element currentEle = (Element) Rootnodes.item(i);
	            String NodeName = currentEle.getNodeName();
	           
	            Log.e("", "NodeName------>" + NodeName);
	            
	            if (!(NodeName.equalsIgnoreCase("Game")))
	            {
	                continue;
	            }
	           
	            NodeList Propnodes = currentEle.getChildNodes();
	            
	            Log.e("", "PropNodes.getLength()------>" + Propnodes.getLength());

	            for (int j = 0; j < Propnodes.getLength(); j++)
				{
					if (Propnodes.item(j).getNodeType() != Node.ELEMENT_NODE)
						continue;
					
					Element PropEle = (Element) Propnodes.item(j);
					
					String id = PropEle.getAttribute("id");
					String name = PropEle.getAttribute("name");     
					// A missing or non-numeric price throws, which aborts the whole parse and
					// keeps the old list.
					float price = Float.parseFloat(PropEle.getAttribute("price"));
					
					String desc = PropEle.getAttribute("desc");

					Log.e("", "prop--->" + id + "---" + name+ "---"  + desc + "---" + price);
	                
	                PropItem prop = new PropItem(id, name, price, price, desc);
	                propList.add(prop);
				}
			}		
			// Assigned only after the full parse, so readers see either the old list or the
			// complete new one.
			mPropList = propList;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Case-insensitive match on the product code. It returns the first matching index, or -1 when
	 * there is no match or the list is empty.
	 */
	private int findProp(String ProductCode)
	{
		int size =  mPropList.size();
		for ( int i = 0; i < size; i++)
		{
			PropItem item = mPropList.get(i);
			if (item.getProductCode().equalsIgnoreCase(ProductCode))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	private void gpanSetEnv(int env)
	{
		if (D)
            Log.e(TAG, "gpan set env---" + env);
		
		// Only the first call reaches GPAN. The flag it sets also opens every sendEvent* method
		// below.
		if (!mSetEnv)
		{
			mSetEnv = true;
			GPAN.gpanSetEnv(env);
		}
	}

	/**
	 * Like every sendEvent* method, this skips silently until the environment is set and logs
	 * EnvNotSetException.
	 */
	private void sendEventGameStopped(String userId, String gameId)
	{
		if (!mSetEnv)
		{
			return;
		}
		
		try {
			GPAN.gpanSendEventGameStopped(userId, gameId, mContext);
		} catch (EnvNotSetException e) {
			
			e.printStackTrace();
		}
	}
	
	private void sendEventInAppPurchaseSuccess(String userId, String gameId, float dollars)
	{
		if (!mSetEnv)
		{
			return;
		}
		
		try {
			// The float amount is truncated toward zero: 9.99 is sent as 9.
			GPAN.gpanSendEventInAppPurchaseSuccess(userId, gameId, mContext, (int)dollars);
		} catch (EnvNotSetException e) {
			e.printStackTrace();
		}
	}
	
	private void sendEventInAppPurchaseFail(String userId, String gameId)
	{
		if (!mSetEnv)
		{
			return;
		}
		
		try {
			GPAN.gpanSendEventInAppPurchaseFail(userId, gameId, mContext);
		} catch (EnvNotSetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The four coin-event methods differ only in the GPAN call; the handler picks one by the exact
	 * coin count.
	 */
	private void sendEvent500CoinPurchaseSuccess(String userId, String accountType)
	{
		if (!mSetEnv)
		{
			return;
		}
		
		try {
			GPAN.gpanSendEvent500CoinPurchaseSuccess(userId, accountType, mContext);
		} catch (EnvNotSetException e) {
			e.printStackTrace();
		}
	}
	
	private void sendEvent1500CoinPurchaseSuccess(String userId, String accountType)
	{
		if (!mSetEnv)
		{
			return;
		}
		
		try {
			GPAN.gpanSendEvent1500CoinPurchaseSuccess(userId, accountType, mContext);
		} catch (EnvNotSetException e) {
			e.printStackTrace();
		}
	}
	
	private void sendEvent3000CoinPurchaseSuccess(String userId, String accountType)
	{
		if (!mSetEnv)
		{
			return;
		}
		
		try {
			GPAN.gpanSendEvent3000CoinPurchaseSuccess(userId, accountType, mContext);
		} catch (EnvNotSetException e) {
			e.printStackTrace();
		}
	}
	
	private void sendEvent7500CoinPurchaseSuccess(String userId, String accountType)
	{
		if (!mSetEnv)
		{
			return;
		}
		
		try {
			GPAN.gpanSendEvent7500CoinPurchaseSuccess(userId, accountType, mContext);
		} catch (EnvNotSetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The handler calls these on its own thread. Login is reported after LoginByToken succeeds,
	 * balance after CheckBalance, consume after Consume, charge after GetPayStatusUtil returns
	 * flag 1, and authenticate after Authenticate succeeds.
	 */
	public interface BridgeCallback {
		abstract public void OnLoginResponse(String userId);
		abstract public void OnCheckBalanceResponse(float vfee);
		abstract public void OnConsumeResponse(ConsumeInfo consumeInfo);
		abstract public void OnChargeResponse(ChargeInfo chargeInfo);
		abstract public void OnAuthenticateResponse(AuthenticateInfo authenticateInfo);
	}
}
