/*
 * Stand-in for the in-app billing helper (billing service, not rebuilt). It answers unpaid: before
 * init() a buy is NotReady, an id never added is Failed, any other is Canceled. Only setStorePays,
 * a test's own call, makes the store pay: then Successful, and a unique product so bought is
 * reported Restored by the next init(). It never checks or needs the licence key.
 */
package com.tioatum.framework;

import android.content.Intent;

import com.tornedex.superbitdash.SuperBitDash;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class InAppBillingV3 {
	private static boolean sStorePays = false;

	private final SuperBitDash mActivity;
	private final Map<String, Boolean> mProducts = new HashMap<String, Boolean>();
	private final Set<String> mOwned = new LinkedHashSet<String>();
	private boolean mReady = false;

	public InAppBillingV3(String licenseKey, SuperBitDash activity) {
		mActivity = activity;
	}

	public static void setStorePays(boolean pays) {
		sStorePays = pays;
	}

	public void init() {
		mReady = true;
		for (String id : mOwned)
			mActivity.onInAppTransactionComplete(id, SuperBitDash.Transaction_Restored);
	}

	public void addInAppProductId(String id, boolean unique) {
		mProducts.put(id, unique);
	}

	public void addInappBuyRequest(String id) {
		int state;
		if (!mReady)
			state = SuperBitDash.Transaction_NotReady;
		else if (!mProducts.containsKey(id))
			state = SuperBitDash.Transaction_Failed;
		else if (!sStorePays)
			state = SuperBitDash.Transaction_Canceled;
		else {
			state = SuperBitDash.Transaction_Successful;
			if (mProducts.get(id))
				mOwned.add(id);
		}
		mActivity.onInAppTransactionComplete(id, state);
	}

	/* The store's own screens and connection are not rebuilt: these lifecycle calls have nothing to do. */
	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int request, int response, Intent data) {
	}
}
