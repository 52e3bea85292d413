/*
 * Checks the full-screen video screen that TotalwarHelper.playVideo opens. It takes the intent
 * that playVideo starts from the launched game activity and builds VideoActivity from it. The
 * tests then check the window flags, the size, which video URI the view gets, and the three ways
 * the screen closes: a second resume, the pass button and the end of playback.
 */
package com.alsalin.playvideo;

import static com.alsalin.totalwar.qihoo.LaunchTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.alsalin.common.Global;
import com.alsalin.common.TotalwarHelper;
import com.alsalin.totalwar.qihoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * VideoActivity's static "play" lives once per sandbox: only videoPlaysOnceThenCloses resumes the
 * screen; the other tests stop at onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	private ActivityController<VideoActivity> screen;

	@Before
	public void openVideoScreen() throws Exception {
		// launch fills Global.totalwar and Global.intent, which open() depends on.
		launch();
		screen = open("intro.mp4");
	}

	/** The video screen that playVideo(path) starts, created. */
	private static ActivityController<VideoActivity> open(String path) {
		TotalwarHelper.playVideo(path);
		Intent sent = shadowOf(Global.totalwar).getNextStartedActivity();
		// Only create runs here; resuming is left to the one test that may use the static play
		// state.
		return Robolectric.buildActivity(VideoActivity.class, sent).create();
	}

	@Test
	public void videoPlaysOnceThenCloses() {
		VideoActivity activity = screen.start().resume().visible().get();
		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(shadowOf(window).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertTrue(shadowOf(window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

		CustomVideoView video = activity.findViewById(R.id.CustomVideoView);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The view's measured size equals the display metrics, so the activity sets
		// CustomVideoView.WIDTH and HEIGHT from them before layout.
		assertEquals(dm.widthPixels, video.getMeasuredWidth());
		assertEquals(dm.heightPixels, video.getMeasuredHeight());
		// A relative name does not play a file by that name; the view gets an android.resource URI
		// with a resource id under the app's package.
		assertEquals("android.resource://com.alsalin.totalwar.qihoo/" + 0x7f040001, shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertFalse(activity.isFinishing());

		// The first resume starts playback; coming back through pause and resume finishes the
		// screen instead of replaying.
		screen.pause().resume();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void absolutePathPlaysThatFile() {
		CustomVideoView video = open("/sdcard/intro.mp4").get().findViewById(R.id.CustomVideoView);
		// A path starting with '/' is handed to the view as it stands.
		assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void passButtonCloses() {
		screen.get().findViewById(R.id.PassBtn).performClick();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void playbackEndCloses() {
		CustomVideoView video = screen.get().findViewById(R.id.CustomVideoView);
		// The listener ignores its argument here, so null is enough to simulate the end of
		// playback.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(screen.get().isFinishing());
	}
}
