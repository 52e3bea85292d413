/*
 * Stand-in for the cocos2d-x engine's activity; the engine and its renderer are not rebuilt here.
 * It hands the activity to Cocos2dxHelper, loads the native stand-in library (stubs/jni) and runs
 * GL-thread work at once, as there is no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxHelper.init(this);
		System.loadLibrary("cocos2dlua");
		Log.d(TAG, "onCreate " + getClass().getName());
	}

	public void runOnGLThread(Runnable runnable) {
		Log.d(TAG, "runOnGLThread");
		runnable.run();
	}
}
