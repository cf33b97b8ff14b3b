/*
 * Stand-in for Play Games' BaseGameActivity (sign-in service, not rebuilt): a local player is
 * signed in when the activity starts, then onSignInSucceeded is called; it is signed out when the
 * activity stops.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
	private final GoogleApiClient mApiClient = new GoogleApiClient();
	private boolean mSignedIn = false;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	/** The real helper reads the package name for its sign-in; the local player needs none. */
	protected void setPackageName(String packageName) {
	}

	protected boolean isSignedIn() {
		return mSignedIn;
	}

	protected GoogleApiClient getApiClient() {
		return mApiClient;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSignedIn = true;
		// Succeeds synchronously every time; the real helper connects in the background and can
		// call onSignInFailed, which never happens here.
		onSignInSucceeded();
	}

	@Override
	protected void onStop() {
		mSignedIn = false;
		super.onStop();
	}
}
