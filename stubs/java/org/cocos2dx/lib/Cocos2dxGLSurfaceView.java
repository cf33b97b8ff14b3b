/*
 * Stand-in for cocos2d-x's GL view (engine and renderer, not rebuilt). There is no GL thread
 * here, so queued events run at once; keys are taken and logged under the tag Cocos2dxGLSurfaceView.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static boolean isXOkeysSwapped() {
		return false;
	}

	@Override
	public void queueEvent(Runnable event) {
		event.run();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("Cocos2dxGLSurfaceView", "onKeyDown " + keyCode);
		return true;
	}
}
