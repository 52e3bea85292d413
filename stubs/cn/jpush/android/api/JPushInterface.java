/*
 * Stand-in for the JPush push client; no registry serves it and its push server can't be had.
 * Each call is logged under the tag "JPushInterface".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		Log.d(TAG, "setAlias " + alias);
	}
}
