/*
 * Shows the paid build's purchase dialog with the theme name and a price read from
 * res/xml/countries.xml for the locale's language. Its buy button opens GetJar's purchase page
 * with a RewardsReceiver as the callback, and PurchaseStateManager's flag keeps repeated taps from
 * opening the page twice. On creation it also reports the dialog view through the receiver, with
 * the device id and the price.
 */
package com.evrotia.goscreenlock.theme.duck.getjar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.getjar.sdk.PurchasePage;

import java.util.HashMap;

/**
 * The purchase dialog of the paid build: the theme, its price and a buy button that opens
 * GetJar's purchase page. RewardsReceiver gets GetJar's answer and finishes this on success.
 */
public class DialogActivity extends Activity {

	private PurchaseStateManager mPurchaseStateManager = null;
	private RewardsReceiver mRewardsReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		mPurchaseStateManager = new PurchaseStateManager();
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		mRewardsReceiver = new RewardsReceiver(new Handler(), this, androidId, mPurchaseStateManager);
		// The price lives on the receiver because the label, the purchase page and the upload all
		// read it from there.
		mRewardsReceiver.mFinalPrice = readPrice();
		((TextView) findViewById(R.id.themeName)).setText(R.string.theme_name);
		((TextView) findViewById(R.id.coinsnum)).setText(String.valueOf(mRewardsReceiver.mFinalPrice));
		findViewById(R.id.buytheme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag stays set once showRewards runs, so later taps do nothing until that
				// state is changed elsewhere.
				if (!mPurchaseStateManager.isShowingRewards()) {
					mPurchaseStateManager.showRewards();
					PurchasePage.open(DialogActivity.this, getString(R.string.theme_name),
							mRewardsReceiver.mFinalPrice, mRewardsReceiver);
				}
			}
		});
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The upload happens on every creation of the activity, before any tap.
		mRewardsReceiver.uploadClickDialog(tm.getDeviceId(), mRewardsReceiver.mFinalPrice);
	}

	/**
	 * The price that res/xml/countries.xml gives for GetJarUtils.getLanguage, else its "default"
	 * entry.
	 */
	private int readPrice() {
		HashMap<String, Integer> prices = new HashMap<String, Integer>();
		new ThemeGetJarPriceParser().parserThemeXml(getResources().getXml(R.xml.countries), prices);
		Integer price = prices.get(GetJarUtils.getLanguage(this));
		// This needs countries.xml to hold a "default" entry whenever the current language has
		// none.
		return price != null ? price : prices.get("default");
	}
}
