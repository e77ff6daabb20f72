/*
 * Receives purchase results through a ResultReceiver and reports payment clicks and purchases to a
 * statistics server. onReceiveResult scans every extra in the result bundle. A
 * PurchaseSucceededResponse uploads a success record with mFinalPrice, stores purchased=true,
 * broadcasts "success", disables the install dialog component and finishes the hosting activity. A
 * CloseResponse broadcasts "close" and clears the rewards state. Every upload starts a new thread
 * that builds a "||"-separated record, passes it through CryptTool and posts it to URL followed by
 * the Android ID. The success branch casts the constructor's context to DialogActivity, so that
 * context must be one.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * 接受回调的结果
 * 
 */
public class RewardsReceiver extends ResultReceiver {

	// 标识半价
	public static final int HALFPRICE = 0;
	// 标识全价
	public static final int PAID = 1;

	/**
	 * Action of the broadcasts sent by sendBroadcastResponse; receivers read the "state" extra,
	 * which is either "success" or "close".
	 */
	private static final String GET_JAR_RESPONSE = "com.evrotia.goscreenlock.action.getJarResponse";
	private Context mContext = null;
	private SharedPreferences mSharedPrefs = null;
	// 设备IMEI
	public String mImei = null;
	
	// 统计
	
	private String URL1 = "http://203.0.113.1:8081/gostore/webcontent/function/GetjarPrice.jsp?aid=";
	private String URL2 = "http://203.0.113.2:8080/gostore/webcontent/function/GetjarPrice.jsp?aid=";
	/**
	 * Prefix used by sendData; the Android ID given to the constructor is appended directly, so it
	 * becomes the aid query value.
	 */
	private String URL = "http://stats.example/gostore/webcontent/function/GetjarPrice.jsp?aid=";

	/**
	 * Key passed to CryptTool.encrypt for every statistics record.
	 */
	private static final String STATISTICS_DATA_ENCRYPT_KEY = "STATISTICS_ENCRYPT_KEY_PLACEHOLDER";
	/**
	 * Charset used both for the HTTP entity and for the byte round trip in
	 * getStatisticsAppsInfoData.
	 */
	private static final String STATISTICS_DATA_CODE = "UTF-8";

	public static final int STATISTICS_STATUS_FOR_NOT_PURCHASED = 0; // 未购买
	public static final int STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED = 1; // 购买成功
	public static final int STATISTICS_CLICK_TYPE_FOR_GETJAR = 1;
	/**
	 * Click type 0 makes sendDataToServer post empty message 0 to the handler, and it cuts the
	 * HTTP timeouts from 8000 to 3000 ms.
	 */
	private static final int STATISTICS_CLICK_TYPE_FOR_DIALOG = 0;
	public static final int STATISTICS_CLICK_TYPE_FOR_APPBILLING = 2;
	private static final int STATISTICS_CLICK_TYPE_FOR_TAPJOY = 3;
	private static final int STATISTICS_CLICK_TYPE_FOR_SPONSORPAY = 4;
	
	// 滑块大小
	public int mSlide = 1;
	// 服务器给的 金币
	public int mPriceFromServer = 0;
	// 后台给的半价
	public int mRelaprice = 0;
	// 金币
	public int mPricetouse = 0;
	// 最终定的价格
	public int mFinalPrice = -1;
	// Android ID
	private String mAndroidId=null;
    //显示支付主题列表
	public String mPayTypes= "4#1";
	
	/**
	 * The same handler the superclass uses to deliver results; sendDataToServer also posts message
	 * 0 to it from the upload thread.
	 */
	private Handler mHandler = null;
	
	private PurchaseStateManager mPurchaseStateManager;
	
	// 构造方法

	public RewardsReceiver(Handler handler,Context context,String androidId,PurchaseStateManager purchaseStateManager) {
		// Passing the handler to ResultReceiver makes onReceiveResult run on that handler's
		// thread, where finishing the activity is done.
		super(handler);
		mHandler= handler;
		mContext = context;
        mAndroidId=androidId;
        mPurchaseStateManager=purchaseStateManager;
	}

	/**
	 * 检测返回的数据 是否购买get到了
	 */
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Every key is examined, so a bundle holding several response objects runs each matching
		// branch, in the bundle's key order.
		for (String key : resultData.keySet()) {
			Object value = resultData.get(key);
			if (value instanceof PurchaseSucceededResponse) {
				LogUtil.i("TEST", "PurchaseSucceededResponse" + mFinalPrice);
				// mFinalPrice stays at -1 unless a caller set it before the purchase completed,
				// and the record then carries -1 as the price.
				uploadStatisticsData(STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED, STATISTICS_CLICK_TYPE_FOR_GETJAR, mFinalPrice);
				// The upload thread is started first, then the flag is committed, so other readers
				// see purchased=true before the success broadcast goes out.
				updateKey(true);
				sendBroadcastResponse();
				((DialogActivity)mContext).finish();
			} else if (value instanceof BlacklistedResponse) {
				LogUtil.i("TEST", "BlacklistedResponse");
			} else if (value instanceof CloseResponse) {
				LogUtil.i("TEST", "CloseResponse : ");
				sendBroadcastResponse("close");
				mPurchaseStateManager.removeShowRewards();
			}
		}
	}

	/**
	 * 发送广播
	 */
	public void sendBroadcastResponse() {
		sendBroadcastResponse("success");
		ComponentUtils.disableComponent(mContext, mContext.getPackageName(),
				GOScreenLockInstallDialog.class.getName());
	}
	
	private void sendBroadcastResponse(String response) {
		Intent intent = new Intent(GET_JAR_RESPONSE);
		intent.putExtra("state", response);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 写是否已购买进sp
	 * 
	 * @param value
	 */
	public void updateKey(boolean value) {
		// The preference file is named after the package. commit writes synchronously and returns
		// only after the write finishes.
		mSharedPrefs = mContext.getSharedPreferences(mContext.getPackageName(),Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("purchased", value);
		editor.commit();
	}
	
	/**
	 * Both mImei and PayId.IMEI are set before the upload so that createData starts the record
	 * with this IMEI. Records built before any call here start with "null".
	 */
	public void uploadClickDialog(String imei,int price) {
		mImei = imei;
		PayId.IMEI = imei;
		uploadStatisticsData(STATISTICS_STATUS_FOR_NOT_PURCHASED, STATISTICS_CLICK_TYPE_FOR_DIALOG, price);
	}
	
	/**
	 * The argument order changes here: sendDataToServer takes (clickType, paidSuccessed, price).
	 * Each call starts its own thread.
	 */
	private void uploadStatisticsData(final int paidSuccessed, final int clickType, final int price) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendDataToServer(clickType,paidSuccessed,price);
			}
		}).start();
	}

	/**
	 * 收集数据 发送给服务器
	 */
	public void sendDataToServer(int clickType, int paidSuccessed ,int price) {
        // This runs on the upload thread and signals the handler before the network request, so
        // the handler does not wait up to the 3000 ms timeout.
        if(clickType==STATISTICS_CLICK_TYPE_FOR_DIALOG){
        	mHandler.sendEmptyMessage(0);
        }
		String data = createData(paidSuccessed, clickType, price);
		LogUtil.i("TEST", "data:"+data);
		data = getStatisticsAppsInfoData(data);
		sendData(data, clickType);
	}
	
	/**
	 * 接收统计数据格式：IMEI||CountryID||PackageName||ClickType||PaidSuccessed||App1-Status||
	 * App1-ClickCount||App1-ShowCount||App2-Status||App2-ClickCount||App2-ShowCount||price
	 * 
	 */
	private String createData(int paidSuccessed, int clickType,int price) {
		
		// All six per-app fields are fixed at -1. Example: IMEI "123", country "US", package P,
		// click type 1, status 1, price 50 gives "123||US||P||1||1||-1||-1||-1||-1||-1||-1||50".
		int appInfoForStatus = -1;
		int appInfoForClickCount = -1;
		int appInfoForShowCount = -1;
		int appInfo2AndOtherForStatus = -1;
		int appInfo2AndOtherForClickCount = -1;
		int appInfo2AndOtherForShowCount = -1;
		StringBuffer sb = new StringBuffer();
		GetJarUtils.getLanguage(mContext);
		String country = GetJarUtils.getCountry(mContext);
		String packageName = mContext.getPackageName();
		sb.append(mImei).append("||");
		sb.append(country).append("||");
		sb.append(packageName).append("||");
		sb.append(clickType).append("||");
		sb.append(paidSuccessed).append("||");
		sb.append(appInfoForStatus).append("||");
		sb.append(appInfoForClickCount).append("||");
		sb.append(appInfoForShowCount).append("||");
		sb.append(appInfo2AndOtherForStatus).append("||");
		sb.append(appInfo2AndOtherForClickCount).append("||");
		sb.append(appInfo2AndOtherForShowCount).append("||");
        sb.append(price);

		String data = sb.toString();

		return data;
	}

	/**
	 * 对统计数据包加密和转码处理
	 * 
	 * @param data
	 * @return
	 */
	private String getStatisticsAppsInfoData(String data) {
		// The encrypted text is encoded to UTF-8 bytes and decoded back with the same charset, so
		// the result is the encrypted string itself.
		String result = null;
		byte[] userAppsInfoDataByte = null;
		if (data != null) {
			// 加密
			data = CryptTool.encrypt(data, STATISTICS_DATA_ENCRYPT_KEY);
			// 转码
			try {
				userAppsInfoDataByte = data.getBytes(STATISTICS_DATA_CODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		try {
			result = new String(userAppsInfoDataByte, STATISTICS_DATA_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 向服务器发送数据
	 * 
	 * @param data
	 * @param clickType this upload's own click type, which sets its timeout
	 */
	private void sendData(String data, int clickType) {
		HttpClient client = null;
		try {
			// Start time for the response-latency log line.
			long time = System.currentTimeMillis();
			StringEntity entity = new StringEntity(data, STATISTICS_DATA_CODE);
			HttpPost httpPost = new HttpPost(URL + mAndroidId);
			httpPost.setEntity(entity);
			// The same value in milliseconds is applied to both the connect and the socket-read
			// timeouts.
			int time_out=8000;
			if(clickType==STATISTICS_CLICK_TYPE_FOR_DIALOG){//打开dialog
		        	time_out=3000;
			}
			HttpParams httpParams = httpPost.getParams();
			httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,time_out);
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, time_out);
			// Each upload creates a new client; the finally block shuts down its connection
			// manager even when execute throws.
			client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpPost);
			StatusLine sl = response.getStatusLine();
			// Non-200 responses are neither logged nor retried.
			if (sl.getStatusCode() == HttpStatus.SC_OK) {
				LogUtil.i("TEST", "发送数据到服务器，服务器产生应答的时间："+ (System.currentTimeMillis() - time) + "ms");
			}
		} catch (Exception e) {
			// Any failure, including a timeout, resets mPriceFromServer to 0.
			mPriceFromServer=0;
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * These wrappers fix status and click type: this one is type 4, then type 3, type 2 for a
	 * click, and status 1 with type 2 for a success.
	 */
	public void uploadClickSpon(int price) {
		uploadStatisticsData(STATISTICS_STATUS_FOR_NOT_PURCHASED, STATISTICS_CLICK_TYPE_FOR_SPONSORPAY, price);
	}
	
	public void uploadClickTapjoy(int price) {
		uploadStatisticsData(STATISTICS_STATUS_FOR_NOT_PURCHASED, STATISTICS_CLICK_TYPE_FOR_TAPJOY, price);
	}
	public void uploadClickAIB(int price) {
		uploadStatisticsData(STATISTICS_STATUS_FOR_NOT_PURCHASED, STATISTICS_CLICK_TYPE_FOR_APPBILLING, price);
	}
	public void uploadSuccessAIB(int price) {
		uploadStatisticsData(STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED, STATISTICS_CLICK_TYPE_FOR_APPBILLING, price);
	}
	
	
}
