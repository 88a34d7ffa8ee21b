/*
 * Shows a payment QR code and waits for the recharge to finish. onCreate builds a black, centered
 * layout with one ImageView, reads prodcode, userid, rechargetype and deviceid from the intent,
 * and requests an order. The returned paylink becomes a JPEG QR file on external storage that is
 * then displayed, and ordersn is kept for polling. getPayResult asks for the order status every
 * 3000 ms through mHandler until the flag is 1, the back key is pressed or the activity is
 * destroyed. The caller receives GlobalParams.RESULTCODE with ispay 1 or 0.
 */
package snm.sdk.snmsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import snm.sdk.snmsdk.sdk.GlobalParams;
import snm.sdk.snmsdk.sdk.SNMCallBack;
import snm.sdk.snmsdk.sdk.snmutils.DebugUtil;
import snm.sdk.snmsdk.sdk.utils.GetRechargeResultUtil;
import snm.sdk.snmsdk.sdk.utils.OrdergoodsQRcodeUtil;

/**
 * 充值界面
 *  
 */
public class RechargeActivity extends Activity {

	String ordersn;
	String userid;
	String deviceid;
	ImageView icon;
	/**
	 * Set in onDestroy and checked before each reschedule, so polling stops once the activity is
	 * gone.
	 */
	boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout ll = new LinearLayout(this);
		ll.setBackgroundColor(Color.BLACK);
		super.setContentView(ll);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);

		final ImageView icon = new ImageView(this);
		icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.addView(icon);

		Intent intent = getIntent();
		final String prodcode = intent.getStringExtra("prodcode");
		userid = intent.getStringExtra("userid");
		String rechargetype = intent.getStringExtra("rechargetype");
		deviceid = intent.getStringExtra("deviceid");
		Log.i("payrq", "prodcode=" + prodcode + ",userid=" + userid
				+ ",rechargetype=" + rechargetype + ",deviceid=" + deviceid);

		Log.i("payrq11111", "userid=" + userid);
		OrdergoodsQRcodeUtil rechargeUtil = new OrdergoodsQRcodeUtil();
		// The result must hold paylink and ordersn. Otherwise getString throws, polling never
		// starts and, as for a failed request, the user is told to try again later.
		rechargeUtil.execute(prodcode, userid, rechargetype, "",
				new SNMCallBack() {

					public void onError(String message) {
						Toast.makeText(RechargeActivity.this, "网络繁忙，获取不到数据，请稍后再试！",
								Toast.LENGTH_LONG).show();
					}

					public void onLoadFinished(String result) {
						Log.i("payrq", "recharge_result=" + result);
						if (result != null && !"".equals(result)) {
							try {
								JSONObject json = new JSONObject(result);
								final String url = json.getString("paylink");
								ordersn = json.getString("ordersn");
								// The file name carries the current time in milliseconds, so each
								// order writes its own file.
								final String filePath = Environment
										.getExternalStorageDirectory()
										+ File.separator
										+ "qr_"
										+ System.currentTimeMillis() + ".jpg";

								DebugUtil.i("gamesdklog", "二维码图片路径:"+filePath);
								// Encoding and writing the 800 by 800 image runs on a worker
								// thread; only the bitmap decode and setImageBitmap are posted
								// back to the UI thread. If createQRImage fails, nothing is shown.
								new Thread(new Runnable() {

									public void run() {
										if(QRCodeUtil.createQRImage(url.trim(), 800, 800, null, filePath))
										{
											runOnUiThread(new Runnable() {
												
												public void run() {
													icon.setImageBitmap(BitmapFactory.decodeFile(filePath));
												}
											});
										}
									}
								}).start();
								
								// Polling starts at once, whether or not the QR image has been
								// written yet.
								getPayResult();
							} catch (JSONException e) {
								e.printStackTrace();
								onError(e.toString());
							}
						} else {
							onError(result);
						}
					}
				});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写按键处理，返回键时取消支付
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("ispay", "0");
			RechargeActivity.this.setResult(GlobalParams.RESULTCODE, intent);
			// Removing pending message 0 keeps a queued poll from running after the cancel.
			mHandler.removeMessages(0);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				getPayResult();
			}
		}
	};

	void getPayResult() {
		GetRechargeResultUtil resultUtil = new GetRechargeResultUtil();
		// A failed or malformed reply is asked again in 3000 ms, as an unpaid one is.
		resultUtil.execute(ordersn, userid, deviceid, new SNMCallBack() {
			public void onError(String s) {
				if (!isFinish) {
					mHandler.sendEmptyMessageDelayed(0, 3000);
				}
			}

			public void onLoadFinished(String s) {
				System.out.println("--getRechargeResult-"+s);
				Log.i("payrq", "getrechargestatus_result=" + s);
				try {
					JSONObject json = new JSONObject(s);
					String flag = json.getString("flag");

					// Flag 0 means unpaid: poll again in 3000 ms unless the activity is finished.
					// A flag other than 0 or 1 schedules nothing, which ends polling.
					if (flag.equals("0")) {

						if (!isFinish) {
							mHandler.sendEmptyMessageDelayed(0, 3000);
						} else {
							mHandler.removeMessages(0);
						}
					}
					if (flag.equals("1")) {
						// Paid: drop any queued poll, report ispay 1 and close the screen.
						mHandler.removeMessages(0);
						Intent intent = new Intent();
						intent.putExtra("ispay", "1");
						RechargeActivity.this.setResult(GlobalParams.RESULTCODE, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onError(e.toString());
				}

			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		// A poll already queued in mHandler still runs once after this, but its result no longer
		// reschedules because isFinish is now true.
		isFinish = true;
	}

}
