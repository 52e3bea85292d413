/*
 * Stand-in for the 360 game SDK (sign-in and billing), which is not rebuilt here. Each call is
 * logged under the tag "Matrix" with the intent's extras, and a callback is answered at once by the
 * intent's function_code: sign-in a fresh code, pay unpaid, the quit screen "stay", product info
 * the app's version. Only a test's call to setAnswer replaces the next answer for a function code.
 */
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Matrix {
	private static final String TAG = "Matrix";
	private static final Map<Integer, String> answers = new HashMap<Integer, String>();

	/** For tests only: the next answer for functionCode is json. */
	public static void setAnswer(int functionCode, String json) {
		answers.put(functionCode, json);
	}

	public static void init(Activity activity, boolean isLandScape, IDispatcherCallback callback) {
		Log.d(TAG, "init landscape=" + isLandScape);
		callback.onFinished("{\"error_code\":0}");
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		Log.d(TAG, "invokeActivity " + intent.getExtras());
		answer(context, intent, callback);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		Log.d(TAG, "execute " + intent.getExtras());
		answer(context, intent, callback);
	}

	public static void destroy(Context context) {
		Log.d(TAG, "destroy");
	}

	private static void answer(Context context, Intent intent, IDispatcherCallback callback) {
		if (callback == null) {
			return;
		}
		int functionCode = intent.getIntExtra("function_code", 0);
		String data = answers.remove(functionCode);
		if (data == null) {
			data = defaultAnswer(context, functionCode);
		}
		Log.d(TAG, "answer " + data);
		callback.onFinished(data);
	}

	private static String defaultAnswer(Context context, int functionCode) {
		switch (functionCode) {
		case 1:
		case 14:
			return "{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID() + "\"}}";
		case 2:
			return "{\"error_code\":-1,\"error_msg\":\"not paid\"}";
		case 9:
			return "{\"which\":0,\"label\":\"stay\"}";
		case 13:
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return "{\"error_code\":0,\"content\":{\"ver_name\":\"" + info.versionName
						+ "\",\"ver_code\":" + info.versionCode + "}}";
			} catch (PackageManager.NameNotFoundException e) {
				return "{\"error_code\":1,\"error_msg\":\"" + e.getMessage() + "\"}";
			}
		default:
			return "{\"error_code\":0}";
		}
	}
}
