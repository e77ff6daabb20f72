package com.getjar.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

/**
 * Stand-in for the GetJar SDK, which can't be had: its purchase page. No page is shown and
 * nothing is bought; open answers at once through the ResultReceiver, unpaid: a CloseResponse in
 * the result Bundle. Only a test, by calling succeedNextForTest, makes the next answer a
 * PurchaseSucceededResponse.
 */
public class PurchasePage {

	private static final String RESPONSE_KEY = "response";

	private static boolean sSucceedNext = false;

	/**
	 * For tests only: the next open answers PurchaseSucceededResponse.
	 */
	public static void succeedNextForTest() {
		sSucceedNext = true;
	}

	/**
	 * Opens the purchase page for the theme at the price and sends GetJar's answer to the
	 * receiver.
	 */
	public static void open(Context context, String theme, int price, ResultReceiver receiver) {
		Bundle answer = new Bundle();
		answer.putSerializable(RESPONSE_KEY, sSucceedNext ? new PurchaseSucceededResponse()
				: new CloseResponse());
		sSucceedNext = false;
		receiver.send(0, answer);
	}
}
