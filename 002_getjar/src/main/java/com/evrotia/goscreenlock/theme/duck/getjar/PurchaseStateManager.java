package com.evrotia.goscreenlock.theme.duck.getjar;

/**
 * Keeps whether GetJar's purchase page is showing, so that the buy button opens it only once at a
 * time.
 */
public class PurchaseStateManager {

	private boolean mShowingRewards = false;

	public boolean isShowingRewards() {
		return mShowingRewards;
	}

	public void showRewards() {
		mShowingRewards = true;
	}

	/**
	 * Called when GetJar's page closes without a purchase.
	 */
	public void removeShowRewards() {
		mShowingRewards = false;
	}
}
