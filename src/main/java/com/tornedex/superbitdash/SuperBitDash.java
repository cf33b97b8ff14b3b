/*
 * Hosts a cocos2d-x game on Android and connects its native code to Google Play Games leaderboards
 * and achievements, Tapjoy points, Unity Ads video, in-app billing, dialogs and links. onCreate
 * stores the activity, GL view and a main-thread Handler in static fields, so the public static
 * entry points work only after onCreate has run. Those entry points post UI work to the Handler.
 * Results go back to native code through postOnGLThread or queueEvent, so the native callbacks run
 * on the GL renderer thread. Lifecycle events are passed on to the GL view and the billing helper.
 */
package com.tornedex.superbitdash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tioatum.framework.InAppBillingV3;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SuperBitDash extends BaseGameActivity implements TapjoyNotifier, TapjoySpendPointsNotifier, IUnityAdsListener {
	/**
	 * Message codes handled by HandlerExtension; each static sender builds a Message with one of
	 * them.
	 */
	private final static int HANDLER_SHOW_DIALOG = 1;
	private final static int HANDLER_OPEN_URL = 2;
	private final static int HANDLER_CLOSE_APP = 3;
	
	/**
	 * State codes used by onInAppTransactionComplete; native code only ever receives 0, 1 or 2,
	 * because Restored and NotReady are folded into other codes before forwarding.
	 */
	public static final int Transaction_Successful = 0;
	public static final int Transaction_Canceled = 1;
	public static final int Transaction_Failed = 2;
	public static final int Transaction_NotReady = 3;
	public static final int Transaction_Restored = 4;
	
	final static int	RC_RESOLVE = 5000; 
	/**
	 * Request code used when starting the games screens; onActivityResult has no handling specific
	 * to it.
	 */
	final static int	RC_UNUSED = 5001;
	
	static final String InAppKey = "YOUR_PLAY_LICENSE_KEY";
	
	/**
	 * Implemented in the native libraries loaded below; apart from setSystemValues, which onCreate
	 * calls directly, these are invoked on the GL thread.
	 */
	public static native void setSystemValues(float density, String deviceModel, boolean isXOkeysSwapped);
	public static native void onMessageBoxClick(int msgId, int clickedButton);
	public static native void onLowMemoryWarning();
	public static native void getUpdatedTapjoyPoints(int points);
	public static native void onTransactionComplete(String id, int state);
	public static native boolean canShowInterstitial();
	public static native void onAdShown(int status);
	public static native void changeFocus(boolean hasFocus);

	public final String UnityAdsGameId = "YOUR_UNITY_ADS_GAME_ID";
	
	/**
	 * Static so the static entry points can reach them; both are assigned in onCreate, and an
	 * entry point called before that dereferences null.
	 */
	private static Cocos2dxGLSurfaceView mGLView = null;
	private static Handler mHandler = null;
	
	static {
	     // Loaded when the class initializes, so the native methods resolve before onCreate calls
	     // setSystemValues.
	     System.loadLibrary("cocos2d");
	     System.loadLibrary("cocosdenshion");
	     System.loadLibrary("game");
	}
	
	@SuppressLint({ "SdCardPath", "InlinedApi" })
	public static boolean isInstalledOnSdCard(Context context){
	    boolean isSdCard = false;
	    // The flag check needs API 8; on older releases, or if the package lookup throws, control
	    // falls through to the path heuristic below.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	        PackageManager pm = context.getPackageManager();
	        try {
	            ApplicationInfo aInfo = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
	            isSdCard = (aInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
	            return isSdCard;
	        } catch (PackageManager.NameNotFoundException e) {
	        }
	    }
	    // fall back to guessing from the files directory path
	    try{
	        String path = context.getFilesDir().getAbsolutePath();
	        // Checked in order: a path starting with /data/ means internal, then a path containing
	        // /mnt/ or /sdcard/ means external; any other path keeps false.
	        if (path.startsWith("/data/")){
	            isSdCard = false;
	        }else if (path.contains("/mnt/")){
	            isSdCard = true;
	        }else if(path.contains("/sdcard/")){
	            isSdCard = true;
	        }
	    }catch(Throwable thr){
	        // Any failure reading the files directory reports internal storage.
	        isSdCard = false;
	    }
	    return isSdCard;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setPackageName(getApplication().getPackageName());
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	
		// Gives native code the screen density, device model and key-swap flag before the GL view
		// is created.
		setSystemValues(displaymetrics.density, Build.MODEL, Cocos2dxGLSurfaceView.isXOkeysSwapped());
		
		// Must be set before the billing helper is built and before any static entry point runs,
		// since all of them reach the activity through mContext.
		mContext = this;
		mInApps = new InAppBillingV3(InAppKey, this);
		
		setContentView(R.layout.game_demo);
		mGLView = findViewById(R.id.game_gl_surfaceview);
		// Queued on the view so it runs later, once the view has been measured and its width and
		// height are real.
		mGLView.post(new Runnable() {
			@Override
			public void run() {
				// pass the actual view size to cocos2d-x
				Cocos2dxActivity.screenHeight = mGLView.getHeight();
				Cocos2dxActivity.screenWidth = mGLView.getWidth();
			}
		});
		// Created on the main thread, so every message and post it receives runs on the UI thread.
		mHandler = new HandlerExtension();
		
		// Lights-out and score-server setup run 500 ms later on the main thread, after the content
		// view is in place.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				delayedInit();
			}
		}, 500);

		initAds();
	}
	
	private void delayedInit()
	{
		setLightsOut();
		initScoreServer();
	}
	
	/** Called when sign-in fails. */
	@Override
	public void onSignInFailed() {

	}

	/** Called when sign-in succeeds. */
	@Override
	public void onSignInSucceeded() {

	}

	
	private void initAds()
	{
		UnityAds.init(this, UnityAdsGameId, this);
	}

	private void initScoreServer()
	{
	}
	
	private void setLightsOut()
	{
		try
		{
			View decorView = findViewById(android.R.id.content);
			if (decorView == null) return;
			boolean foundHiddenStatus = false;
			int whichHiddenStatusToUse = 0;
			try
			{
				// Read by reflection so the code still runs on releases that lack these fields:
				// nothing happens unless STATUS_BAR_HIDDEN exists, and if
				// SYSTEM_UI_FLAG_LOW_PROFILE also exists its value replaces the first one.
				whichHiddenStatusToUse = View.class.getDeclaredField("STATUS_BAR_HIDDEN").getInt(mGLView);
				foundHiddenStatus = true;
				whichHiddenStatusToUse = View.class.getDeclaredField("SYSTEM_UI_FLAG_LOW_PROFILE").getInt(mGLView);
			} catch (Exception e) { }

			if (foundHiddenStatus)
			{
				try
				{
					// Also looked up by reflection; every failure is swallowed and the game keeps
					// the normal system UI.
					Method m = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
					if (m != null) m.invoke(decorView, whichHiddenStatusToUse);
				} catch (Exception e) { }
			}
		} catch (Exception e) { }
		
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
			
	@Override
	protected void onPause() {
		// The GL view pauses before the activity here and resumes after it in onResume, so
		// rendering only runs while the activity is active.
		mGLView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		
		UnityAds.changeActivity(this);
		
		try
		{
			// Runs only after initTapjoy succeeded; this activity is passed as the notifier, so
			// the balance is delivered to getUpdatePoints or getUpdatePointsFailed.
			if(mTapjoyInitialized)
			{
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(mContext);
			}
		}
		catch(RuntimeException exception)
		{
			exception.printStackTrace();
		}
		
		// On resume, native code is told about focus only if the window already holds it.
		if(hasWindowFocus())
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					changeFocus(true);
				}
			});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(mInApps != null)
			mInApps.onStart();
	}
	
	@Override
	public void onWindowFocusChanged(final boolean focus) {
		super.onWindowFocusChanged(focus);		
		// Every focus change, gained or lost, is forwarded to native code on the GL thread.
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				changeFocus(focus);
			}
		});
	}
	
	@Override
	protected void onStop() {
		if(mInApps != null)
			mInApps.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if(mInApps != null)
			mInApps.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		
		// Every activity result, RC_UNUSED ones included, is also handed to the billing helper.
		if(mInApps != null)	
			mInApps.onActivityResult(request, response, data);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				onLowMemoryWarning();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All keys, back included, go to the GL view, and the activity's default key handling
		// never runs.
		return mGLView.onKeyDown(keyCode, event);
	}
	
	/**
	 * Callable from any thread: it hops to the main thread through mHandler, then queues the
	 * runnable on the GL renderer thread.
	 */
	protected static void postOnGLThread(final Runnable runnable)
	{
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mGLView.queueEvent(runnable);
			}
		});
	}
	
	public static void showDashboard()
	{
		// Opens the all-leaderboards screen when signed in; if not signed in, it does nothing.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(mContext.isSignedIn())
				{
					mContext.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mContext.getApiClient()), RC_UNUSED);
				}
			}
		});
	}
	
	public static void showLeaderboards()
	{
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(mContext.isSignedIn())
				{
					// Offers a choice: the positive button opens achievements and the neutral
					// button opens all leaderboards; each click posts again to the handler to
					// start that screen.
					AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
			        alertDialog.setMessage("Which section do you want to see?");
			        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Achievements", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mHandler.post(new Runnable() {
								public void run() {
									mContext.startActivityForResult(Games.Achievements.getAchievementsIntent(mContext.getApiClient()), RC_UNUSED);
								}
							});
						}
			        });

			        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Leaderboards", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mHandler.post(new Runnable() {
								public void run() {
									mContext.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mContext.getApiClient()), RC_UNUSED);
								}
							});
						}
			        });
			        
			        alertDialog.show();
				}
			}
		});
		
	}
	
	public static void showAchievements()
	{
	}

	public static void submitScore(final String leaderboardID, final int value)
	{
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// If the player is not signed in when this runs, the score is dropped, not queued.
				if(mContext.isSignedIn())
					Games.Leaderboards.submitScore(mContext.getApiClient(), leaderboardID, value);
			}
		});
	}
	
	// only unlocks achievements once they are complete
	public static void setAchievementProgression(final String achievementID, float progression, boolean showNotification)
	{
		// For example, 99.5 returns at once, while 100 or 150 posts an unlock.
		if(progression < 100)
			return;
		else
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mContext.isSignedIn())
						Games.Achievements.unlock(mContext.getApiClient(), achievementID);
				}
			});
		}
	}
	
	public static void startAnalyticsSession(String apiKey)
	{
		
	}
	
	public static void logAnalyticsEvent(String name, String[] keys, String[] values)
	{
        
	}
	
	private int button2Int(int button)
	{
        // Inverse of int2Button: negative gives 0, positive 1, neutral 2 and anything else -1, so
        // native code gets the index of the caption that was tapped.
        int idx;
        switch (button)
        {
        	case DialogInterface.BUTTON_POSITIVE:
        		idx = 1;
        		break;
        	case DialogInterface.BUTTON_NEGATIVE:
        		idx = 0;
        		break;
        	case DialogInterface.BUTTON_NEUTRAL:
        		idx = 2;
        		break;
        	default:
        		idx = -1;
        		break;
        }
        return idx;
	}
	
	private int int2Button(int idx)
	{
		int button;
        // Index 0 maps to the negative button, 1 to positive and 2 to neutral; any other index
        // gives -1.
        switch (idx)
        {
	        case 1:
	        	button = DialogInterface.BUTTON_POSITIVE;
	    		break;
	    	case 0:
	    		button = DialogInterface.BUTTON_NEGATIVE;
	    		break;
	    	case 2:
	    		button = DialogInterface.BUTTON_NEUTRAL;
	    		break;
	    	default:
	    		button = -1;
	    		break;
        }
        return button;
	}
	
	private void showDialog(final int msgId, String title, String message, String[] buttons)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

        // Caption i goes on button int2Button(i), so three captions fill negative, positive and
        // neutral in that order; a click is mapped back to i and sent with msgId to native code on
        // the GL thread.
        for (int i = 0; i < buttons.length; i++)
        {
	        int buttonFlag = int2Button(i);
	        alertDialog.setButton(buttonFlag, buttons[i], new DialogInterface.OnClickListener() {  
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        		final int clickedButton = button2Int(whichButton);
	                mGLView.queueEvent(new Runnable() {
	        			@Override
	        			public void run() {
	        				onMessageBoxClick(msgId, clickedButton);
	        			}
	        		});
	            }  
	        });
        }
        alertDialog.show();
	}
	
	public static void showMessageBox(int msgId, String title, String message, String[] buttons)
	{
		// Callable from any thread; HandlerExtension builds the dialog later on the UI thread.
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		msg.obj = new DialogMessage(title, message, buttons, msgId);
		mHandler.sendMessage(msg);
	}

	/**
	 * Static nested class, so it holds no implicit reference to the activity and reaches it
	 * through mContext instead; message codes other than the three shown are ignored.
	 */
	private static final class HandlerExtension extends Handler {
		@Override
	    public void handleMessage(Message msg) {
	        switch (msg.what)
	        {
	        	case HANDLER_SHOW_DIALOG:
		        {
	        		DialogMessage message = (DialogMessage)msg.obj;
		        	mContext.showDialog(message.messageId, message.title, message.message, message.buttons);	        		
		            break;
		        }
		        case HANDLER_OPEN_URL:
		        {
		        	mContext.openLink((String)msg.obj);
		        	break;
		        }
		        case HANDLER_CLOSE_APP:
		        {
		        	mContext.finish();
		        	break;
		        }
	        }
	    }
	}

	public static void openUrl(String link)
	{
		Message msg = new Message();
		msg.what = HANDLER_OPEN_URL;
		msg.obj = link;
		mHandler.sendMessage(msg);
	}

	public static void exitApplication()
	{
		// The activity is finished on the UI thread, not on the calling thread.
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_APP;
		msg.obj = null;
		mHandler.sendMessage(msg);
	}
	
	public static void addGetJarProduct(String gsUniqueItemId,  String gsTitle, String gsDescription, int objectId)
	{
	}

	private static SuperBitDash mContext = null;
	
	private static boolean mTapjoyInitialized = false;
	/**
	 * If a RuntimeException is thrown, the flag stays false, so later balance refreshes in
	 * onResume and showTapjoyOffers do nothing.
	 */
	public static void initTapjoy(String tapjoyUUID, String tapjoyGUID)
	{
		try
		{
			TapjoyConnect.requestTapjoyConnect(mContext, tapjoyUUID, tapjoyGUID);
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(mContext);
			mTapjoyInitialized = true;
		}
		catch(RuntimeException exception)
		{
			exception.printStackTrace();
		}
	}
	
	public static void showTapjoyOffers()
	{
		try
		{
			if(mTapjoyInitialized)
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}
		catch(RuntimeException exception)
		{
			exception.printStackTrace();
		}
	}

	@Override
	public void getUpdatePoints(String key, final int pointTotal) {
		// A positive balance is sent to native code and then spent in full, so for example 40
		// points reach native code once and the server balance drops by 40; a balance of zero or
		// less does nothing.
		if(pointTotal > 0)
		{
			try
			{
				postOnGLThread(new Runnable() {
					@Override
					public void run() {
						getUpdatedTapjoyPoints(pointTotal);
					}
				});
				
				TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, this);
			}
			catch(RuntimeException exception)
			{
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void getUpdatePointsFailed(String gsErrorMessage) {
		Log.d("TapjoyError", gsErrorMessage);
	}

	@Override
	public void getSpendPointsResponse(String key, int res) {
	}

	@Override
	public void getSpendPointsResponseFailed(String gsErrorMessage) {
		Log.d("TapjoyError", gsErrorMessage);
	}
	
	public static void prepareInterstitial(String eventName)
	{
		
	}
	
	public static void showInterstitial(String eventName)
	{
		Log.d("UnityAds", "showInterstitial");
		// Unless canShowAd is true, nothing is shown and native code is not notified.
		if(canShowAd())
		{
			Log.d("UnityAds", "showing");
			UnityAds.show();
		}
	}
	
	private void openLink(String link)
	{
		// Any failure, such as no app able to view the URI, is printed and otherwise ignored.
		try {
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse(link));
		    startActivity(intent);
		} catch(Exception exception) {
			exception.printStackTrace();
		}	
	}
	
	private static InAppBillingV3 mInApps = null;
	
	public static void initInApps()
	{
		// Initialization runs on the GL thread; if onCreate has not created the helper, nothing
		// happens.
		if(mInApps != null)
		{
			postOnGLThread(new Runnable() {
				@Override
				public void run() {
					mInApps.init();
				}
			});
		}
	}
	
	public void onInAppTransactionComplete(final String sku, int state)
	{
		// For example, Restored (4) reaches native code as Successful (0) and NotReady (3) as
		// Failed (2); any other state sends nothing.
		switch (state)
		{
			case Transaction_Canceled:
			{
				postOnGLThread(new Runnable() {
					@Override
					public void run() {
						onTransactionComplete(sku, Transaction_Canceled);
					}
				});
				break;
			}
			case Transaction_Failed:
			case Transaction_NotReady:
			{
				postOnGLThread(new Runnable() {
					@Override
					public void run() {
						onTransactionComplete(sku, Transaction_Failed);
					}
				});
				break;
			}
			case Transaction_Restored:
			case Transaction_Successful:
			{
				postOnGLThread(new Runnable() {
					@Override
					public void run() {
						onTransactionComplete(sku, Transaction_Successful);
					}
				});
				break;
			}		
		}
	}

	public void onInAppDetailsFetched() {
	}

	public static void addInAppProduct(final String id, final boolean unique)
	{
		if(mInApps != null)
		{
			postOnGLThread(new Runnable() {
				@Override
				public void run() {
					mInApps.addInAppProductId(id, unique);
				}
			});
		}
	}

	public static void addInAppBuyRequest(final String id)
	{
		// With no helper, the failure is still reported asynchronously on the GL thread; otherwise
		// the request is passed to the helper directly on the calling thread, unlike
		// addInAppProduct, which posts.
		if(mInApps == null)
		{
			postOnGLThread(new Runnable() {
				@Override
				public void run() {
					onTransactionComplete(id, Transaction_Failed);
				}
			});
		}
		else
		{
			mInApps.addInappBuyRequest(id);
		}
	}
	
	@Override
	public void onFetchCompleted() {
		Log.d("UnityAds", "onFetchCompleted");
	}

	@Override
	public void onFetchFailed() {
		Log.d("UnityAds", "onFetchFailed");
	}
	
	@Override
	public void onHide() {
		Log.d("UnityAds", "onHide");
	}

	@Override
	public void onShow() {
		Log.d("UnityAds", "onShow");
	}

	@Override
	public void onVideoCompleted(String itemKey, final boolean skipped) {
		Log.d("UnityAds", "onVideoCompleted: " + skipped);
		
		postOnGLThread(new Runnable() {
			@Override
			public void run() {
				// A skipped video is reported as 1 and a fully watched one as 0.
				onAdShown(skipped ? 1 : 0);
			}
		});
	}

	@Override
	public void onVideoStarted() {
	}
	
	public static boolean canShowAd()
	{
		// Both Unity Ads checks must return true for an ad to be shown.
		return (UnityAds.canShow() && UnityAds.canShowAds());
	}
}
