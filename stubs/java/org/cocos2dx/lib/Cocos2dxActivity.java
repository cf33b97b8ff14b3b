/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (engine, not part of this project): only the two
 * static fields through which the game learns the GL view's size.
 */
package org.cocos2dx.lib;

/**
 * A plain class here; the engine's Cocos2dxActivity is an Activity.
 */
public class Cocos2dxActivity {
	public static int screenWidth;
	public static int screenHeight;
}
