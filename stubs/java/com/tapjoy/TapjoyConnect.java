/*
 * Stand-in for Tapjoy's connection (ad service, not rebuilt). The balance, the account's on the
 * service, starts at 0 and only awardTapPoints, a test's own call, raises it; the offer wall is
 * an intent of its own action.
 */
package com.tapjoy;

import android.content.Context;
import android.content.Intent;

public class TapjoyConnect {
	public static final String ACTION_SHOW_OFFERS = "com.tapjoy.SHOW_OFFERS";
	static final String CURRENCY = "points";

	private static TapjoyConnect sInstance = null;
	private static int sTapPoints = 0;
	private final Context mContext;

	private TapjoyConnect(Context context) {
		mContext = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		sInstance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public static void awardTapPoints(int amount) {
		sTapPoints += amount;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		// Calls back at once on the caller's thread, while the real service answers later, after a
		// network request.
		notifier.getUpdatePoints(CURRENCY, sTapPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > sTapPoints) {
			notifier.getSpendPointsResponseFailed("Balance too low: " + sTapPoints);
			return;
		}
		sTapPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY, sTapPoints);
	}

	public void showOffers() {
		mContext.startActivity(new Intent(ACTION_SHOW_OFFERS));
	}
}
