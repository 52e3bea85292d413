/*
 * Provides the launch and log helpers shared by every other test class, and checks the start-up
 * path itself. launch resolves the manifest's launcher activity and runs it through its lifecycle.
 * The check then confirms the application class, the JPush set-up calls in order, the Global
 * fields filled by the game activity, and the Matrix init call with the helper's success log line.
 */
package com.alsalin.totalwar.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.alsalin.common.Global;
import com.alsalin.playvideo.VideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the activity that the manifest names MAIN/LAUNCHER, as Android does. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		// The manifest's MAIN/LAUNCHER entry decides the class, so the test follows any change to
		// the manifest.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> start = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible in order.
		return Robolectric.buildActivity(start, main).setup();
	}

	/** The messages logged under a stand-in's tag. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// ShadowLog keeps every Log call made in this test's sandbox, in order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void appStartsThroughLauncher() throws Exception {
		Activity activity = launch().get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof totalwarApplication);
		// The order matters here: debug mode is turned off before init is called with the package
		// name.
		assertEquals(List.of("setDebugMode false", "init com.alsalin.totalwar.qihoo"), logs("JPushInterface"));
		assertEquals(activity, Global.totalwar);
		assertNotNull(Global.clipboard);
		assertEquals(VideoActivity.class.getName(), Global.intent.getComponent().getClassName());
		assertTrue(logs("Matrix").contains("init landscape=false"));
		assertTrue(logs("[qihoo360 sdk]").contains("init success !"));
	}
}
