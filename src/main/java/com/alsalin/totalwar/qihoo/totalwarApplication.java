/*
 * At app start, logs creation, then starts JPush with its debug logging disabled.
 */
package com.alsalin.totalwar.qihoo;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class totalwarApplication extends Application
{
	private static final String TAG = "TotalwarPush";
	@Override
	public void onCreate() {
		Log.d(TAG, "[TotalwarApplication] onCreate");
		
		super.onCreate();
		// Called before init so JPush starts with debug output already off.
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
	}
}
