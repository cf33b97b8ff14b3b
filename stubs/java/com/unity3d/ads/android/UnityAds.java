/*
 * Stand-in for Unity Ads (ad service, not rebuilt): init fetches at once, and show plays a video
 * to its end at once, telling the listener as it goes.
 */
package com.unity3d.ads.android;

import android.app.Activity;

public final class UnityAds {
	private static IUnityAdsListener sListener = null;
	private static boolean sFetched = false;

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
		sListener = listener;
		sFetched = true;
		listener.onFetchCompleted();
	}

	/** The real service shows its videos over this activity; nothing is drawn here. */
	public static void changeActivity(Activity activity) {
	}

	public static boolean canShow() {
		return sFetched;
	}

	public static boolean canShowAds() {
		return sFetched;
	}

	public static boolean show() {
		sListener.onShow();
		sListener.onVideoStarted();
		sListener.onVideoCompleted("video", false);
		sListener.onHide();
		return true;
	}
}
