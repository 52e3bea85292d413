/*
 * Stand-in for the cocos2d-x engine's helper: it holds the activity that Cocos2dxActivity hands it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper {
	private static Activity sActivity;

	static void init(Activity activity) {
		sActivity = activity;
	}

	public static Context getContext() {
		return sActivity;
	}

	public static Activity getActivity() {
		return sActivity;
	}
}
