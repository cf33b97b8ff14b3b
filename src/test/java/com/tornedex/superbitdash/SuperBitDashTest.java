/*
 * Drives SuperBitDash through its static game calls and lifecycle under Robolectric, then checks
 * log lines per tag, started intents, the latest dialog and activity state. Each test gets its own
 * activity, built by the field initializers after the instance block clears the static view size.
 * Helpers run the main looper first, so posted work has happened before anything is read.
 */
package com.tornedex.superbitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.games.Games;
import com.tapjoy.TapjoyConnect;
import com.tioatum.framework.InAppBillingV3;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SuperBitDashTest {
	// The game's view size is static: each test starts from none, so only its own activity sets it.
	{
		Cocos2dxActivity.screenWidth = Cocos2dxActivity.screenHeight = 0;
	}
	/**
	 * Runs after the block above, by textual order; setup() takes the activity through create,
	 * start and resume, so each test starts with it running.
	 */
	private ActivityController<SuperBitDash> mController = Robolectric.buildActivity(SuperBitDash.class).setup();
	private SuperBitDash mActivity = mController.get();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * ShadowLog keeps every entry of the test, so the start-up setSystemValues line stays first,
	 * which is why tests read the game log from index 1.
	 */
	private static List<String> log(String tag) {
		idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/**
	 * Each call consumes one started intent; null when none is left.
	 */
	private String startedAction() {
		idle();
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		return intent == null ? null : intent.getAction();
	}

	/**
	 * Clicks whichever standard slot of the latest dialog carries the label; with no dialog at all
	 * this throws.
	 */
	private static void click(String buttonText) {
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL })
			if (buttonText.contentEquals(dialog.getButton(button).getText()))
				dialog.getButton(button).performClick();
	}

	@Test
	public void startsTheGame() {
		assertTrue(log("game").contains("setSystemValues 1 " + android.os.Build.MODEL + " false"));
		Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) mActivity.findViewById(R.id.game_gl_surfaceview);
		assertTrue(view.isShown());
		assertTrue(view.getWidth() > 0);
		assertEquals(view.getWidth(), Cocos2dxActivity.screenWidth);
		assertEquals(view.getHeight(), Cocos2dxActivity.screenHeight);
		View content = mActivity.findViewById(android.R.id.content);
		assertEquals(0, content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Low profile is off at first and on after 500 ms of looper time, so it comes from a
		// delayed post.
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	@Test
	public void passesLifeEventsToTheGame() {
		mController.windowFocusChanged(false);
		mActivity.onLowMemory();
		mController.windowFocusChanged(true).pause().resume();
		assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// The pause-resume pair adds the second changeFocus true; the key goes on to the GL view
		// stub, which logs it under its own tag.
		assertEquals(List.of("changeFocus false", "onLowMemoryWarning", "changeFocus true", "changeFocus true"), log("game").subList(1, 5));
		assertEquals(List.of("onKeyDown " + KeyEvent.KEYCODE_A), log("Cocos2dxGLSurfaceView"));
	}

	@Test
	public void messageBoxClickReachesTheGame() throws InterruptedException {
		// Called off the main thread, as the game does; join makes sure the box is handed over
		// before click looks for it.
		Thread game = new Thread(() -> SuperBitDash.showMessageBox(7, "Title", "Message", new String[] { "No", "Yes", "Later" }));
		game.start();
		game.join();
		click("Yes");
		assertTrue(log("game").contains("onMessageBoxClick 7 1"));
	}

	@Test
	public void mapsEachButtonIndexToItsDialogSlotAndBack() {
		SuperBitDash.showMessageBox(8, "Title", "Message", new String[] { "No", "Yes", "Later" });
		click("No");
		SuperBitDash.showMessageBox(9, "Title", "Message", new String[] { "No", "Yes", "Later" });
		click("Later");
		// 0 and 2 are the array indices of No and Later, whatever dialog slot showed them.
		assertTrue(log("game").containsAll(List.of("onMessageBoxClick 8 0", "onMessageBoxClick 9 2")));
	}

	@Test
	public void opensUrlsAndExits() {
		SuperBitDash.openUrl("https://example.org/superbitdash");
		idle();
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.org/superbitdash"), intent.getData());
		SuperBitDash.exitApplication();
		idle();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void playGamesScreensScoresAndAchievements() {
		SuperBitDash.showLeaderboards();
		// showLeaderboards first opens a chooser, and each choice starts that screen's intent,
		// while showDashboard skips the chooser.
		click("Achievements");
		assertEquals(Games.AchievementsApi.ACTION_SHOW, startedAction());
		SuperBitDash.showLeaderboards();
		click("Leaderboards");
		assertEquals(Games.LeaderboardsApi.ACTION_SHOW_ALL, startedAction());
		SuperBitDash.showDashboard();
		assertEquals(Games.LeaderboardsApi.ACTION_SHOW_ALL, startedAction());
		SuperBitDash.submitScore("distance", 1200);
		SuperBitDash.setAchievementProgression("runner", 99.9f, true);
		SuperBitDash.setAchievementProgression("finisher", 100, true);
		// 99.9 logs nothing and 100 logs an unlock: only a complete progression unlocks.
		assertEquals(List.of("submitScore distance 1200", "unlock finisher"), log("Games"));
	}

	@Test
	public void playGamesDoNothingSignedOut() {
		// Once stopped the player is signed out, and every Play Games call does nothing.
		mController.pause().stop();
		SuperBitDash.showLeaderboards();
		SuperBitDash.showDashboard();
		SuperBitDash.submitScore("distance", 1200);
		SuperBitDash.setAchievementProgression("finisher", 100, true);
		assertNull(startedAction());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Collections.emptyList(), log("Games"));
	}

	@Test
	public void tapjoyPointsGoToTheGameAndAreSpent() {
		TapjoyConnect.awardTapPoints(5);
		SuperBitDash.initTapjoy("app", "secret");
		mController.pause().resume();
		TapjoyConnect.awardTapPoints(2);
		mController.pause().resume();
		List<String> game = log("game");
		// Trace: the 5 awarded before init is read at the first resume; the next resume reports 2,
		// not 7, so the 5 was spent in between.
		assertEquals(List.of("getUpdatedTapjoyPoints 5", "getUpdatedTapjoyPoints 2"), game.subList(1, game.size()));
		SuperBitDash.showTapjoyOffers();
		assertEquals(TapjoyConnect.ACTION_SHOW_OFFERS, startedAction());
	}

	@Test
	public void tapjoySpendFailureIsLogged() {
		SuperBitDash.initTapjoy("app", "secret");
		// Reports 3 points the stub account does not hold, so the following spend fails and is
		// logged.
		mActivity.getUpdatePoints("points", 3);
		assertEquals(1, log("TapjoyError").size());
	}

	@Test
	public void finishedAndSkippedVideosReachTheGame() {
		SuperBitDash.showInterstitial("level");
		mActivity.onVideoCompleted("video", true);
		// The stub's unskipped video gives onAdShown 0; the skipped completion passed here gives
		// 1.
		assertEquals(List.of("onAdShown 0", "onAdShown 1"), log("game").subList(1, 3));
	}

	@Test
	public void unpaidPurchaseIsCanceled() {
		SuperBitDash.initInApps();
		SuperBitDash.addInAppProduct("coins", false);
		idle();
		SuperBitDash.addInAppBuyRequest("coins");
		// The stub store pays only when told to, so this known product comes back Canceled, seen
		// as 1.
		assertTrue(log("game").contains("onTransactionComplete coins 1"));
	}

	@Test
	public void mapsFiveBillingStatesToThree() {
		SuperBitDash.addInAppProduct("noads", true);
		SuperBitDash.addInAppBuyRequest("noads");
		SuperBitDash.initInApps();
		idle();
		SuperBitDash.addInAppBuyRequest("unknown");
		InAppBillingV3.setStorePays(true);
		try {
			SuperBitDash.addInAppBuyRequest("noads");
		} finally {
			InAppBillingV3.setStorePays(false);
		}
		SuperBitDash.initInApps();
		// Trace: the buy before init is NotReady and the unknown id Failed, both 2; the paid
		// unique buy is Successful and the second init reports it Restored, both 0. The finally
		// resets the static flag for other tests.
		assertEquals(List.of("onTransactionComplete noads 2", "onTransactionComplete unknown 2",
				"onTransactionComplete noads 0", "onTransactionComplete noads 0"), log("game").subList(1, 5));
	}

	@Test
	public void knowsWhenInstalledOnSdCard() {
		assertFalse(SuperBitDash.isInstalledOnSdCard(mActivity));
		ApplicationInfo info = shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName()).applicationInfo;
		info.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		// The flag set on the stored package info is seen by the same activity, so each call reads
		// it afresh.
		assertTrue(SuperBitDash.isInstalledOnSdCard(mActivity));
	}
}
