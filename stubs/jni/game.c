/*
 * Stand-in for the game's native library libgame.so (the C++ game on cocos2d-x, not part of this
 * project). Each native that the activity calls writes one android.util.Log line, tag "game",
 * naming the call and its arguments, so that what reached the game can be seen.
 */
#include <jni.h>
#include <stdio.h>

#define GAME(name) JNIEXPORT void JNICALL Java_com_tornedex_superbitdash_SuperBitDash_##name

static void logGame(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

GAME(setSystemValues)(JNIEnv *env, jclass cls, jfloat density, jstring deviceModel, jboolean isXOkeysSwapped)
{
	char line[256];
	const char *model = (*env)->GetStringUTFChars(env, deviceModel, NULL);
	snprintf(line, sizeof line, "setSystemValues %g %s %s", density, model, isXOkeysSwapped ? "true" : "false");
	(*env)->ReleaseStringUTFChars(env, deviceModel, model);
	logGame(env, line);
}

GAME(changeFocus)(JNIEnv *env, jclass cls, jboolean hasFocus)
{
	logGame(env, hasFocus ? "changeFocus true" : "changeFocus false");
}

GAME(onMessageBoxClick)(JNIEnv *env, jclass cls, jint msgId, jint clickedButton)
{
	char line[64];
	snprintf(line, sizeof line, "onMessageBoxClick %d %d", msgId, clickedButton);
	logGame(env, line);
}

GAME(onLowMemoryWarning)(JNIEnv *env, jclass cls)
{
	logGame(env, "onLowMemoryWarning");
}

GAME(getUpdatedTapjoyPoints)(JNIEnv *env, jclass cls, jint points)
{
	char line[64];
	snprintf(line, sizeof line, "getUpdatedTapjoyPoints %d", points);
	logGame(env, line);
}

GAME(onTransactionComplete)(JNIEnv *env, jclass cls, jstring id, jint state)
{
	char line[256];
	const char *sku = (*env)->GetStringUTFChars(env, id, NULL);
	snprintf(line, sizeof line, "onTransactionComplete %s %d", sku, state);
	(*env)->ReleaseStringUTFChars(env, id, sku);
	logGame(env, line);
}

GAME(onAdShown)(JNIEnv *env, jclass cls, jint status)
{
	char line[64];
	snprintf(line, sizeof line, "onAdShown %d", status);
	logGame(env, line);
}
