package com.tornedex.superbitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SuperBitDashTest {
	private ActivityController<SuperBitDash> mController = Robolectric.buildActivity(SuperBitDash.class).setup();
	private SuperBitDash mActivity = mController.get();

	static List<String> log(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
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
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
