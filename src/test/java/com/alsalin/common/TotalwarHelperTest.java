package com.alsalin.common;

import static com.alsalin.totalwar.qihoo.LaunchTest.launch;
import static com.alsalin.totalwar.qihoo.LaunchTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alsalin.totalwar.qihoo.totalwar;

import java.security.Permission;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class TotalwarHelperTest {
	private totalwar app;

	@Before
	public void launchApp() throws Exception {
		// A fresh launch before each test fills Global, which the helper methods read.
		app = (totalwar) launch().get();
	}

	@Test
	public void copyTextFillsClipboard() {
		TotalwarHelper.copyText("invite-42");
		// The helper writes through the older text ClipboardManager stored in Global, and this
		// reads the same service back through the content ClipboardManager.
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void setAliasReachesPushClient() {
		TotalwarHelper.setAlias("player7");
		assertTrue(logs("JPushInterface").contains("setAlias player7"));
	}

	@Test
	public void playVideoStartsSharedVideoIntent() {
		TotalwarHelper.playVideo("intro.mp4");
		Intent started = shadowOf(app).getNextStartedActivity();
		// assertSame proves that the shared Global.intent is started, not a copy. The second call
		// then replaces its videoPath extra, from intro.mp4 to outro.mp4.
		assertSame(Global.intent, started);
		assertEquals("intro.mp4", started.getStringExtra("videoPath"));

		TotalwarHelper.playVideo("outro.mp4");
		assertEquals("outro.mp4", shadowOf(app).getNextStartedActivity().getStringExtra("videoPath"));
	}

	@Test
	public void openURLViewsTheUrl() {
		TotalwarHelper.openURL("http://localhost/news");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://localhost/news"), started.getData());
	}

	@Test
	public void messageBoxYesRunsItsHandlerInLua() {
		// Arguments are the message, a flag and the Lua function handle; this test checks the
		// title only for a true flag.
		TotalwarHelper.messageBox("Leave the battle?", true, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shown = shadowOf(dialog);
		assertEquals(app.getString(com.alsalin.totalwar.qihoo.R.string.sure), shown.getTitle().toString());
		assertEquals("Leave the battle?", shown.getMessage().toString());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No reaches Lua not at all: no call and no release line is logged.
		assertEquals(List.of(), logs("Lua"));

		// Two dialogs are open at once, with handles 8 and 9. Clicking Yes on the older one logs
		// "call 8 " and not 9, so each dialog keeps its own handle, and the empty text after the
		// space means Lua gets an empty string.
		TotalwarHelper.messageBox("first", false, 8);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		TotalwarHelper.messageBox("second", false, 9);
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("call 8 "), logs("Lua"));
	}

	@Test
	public void restartSchedulesRelaunchThenExits() {
		long now = System.currentTimeMillis();
		// checkPermission is overridden to allow everything, so that setSecurityManager(null) in
		// the finally block succeeds; only checkExit throws, carrying the status.
		SecurityManager trap = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(trap);
		try {
			TotalwarHelper.restart();
			fail("restart did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// The alarm must fire about 2000 ms after the call; the extra 1000 ms covers the time the
		// test itself takes.
		assertTrue(alarm.triggerAtTime >= now + 2000 && alarm.triggerAtTime <= now + 2000 + 1000);
		assertTrue(shadowOf(alarm.operation).isActivityIntent());
		assertEquals(totalwar.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void getDeviceModeUsesUnderscores() {
		ShadowBuild.setModel("SM-G900 V");
		// Both the hyphen and the space become underscores: "SM-G900 V" gives "SM_G900_V".
		assertEquals("SM_G900_V", TotalwarHelper.getDeviceMode());
	}

	@Test
	public void getDeviceUUIDHashesTheIds() {
		// The permission is granted first so that the helper can read the telephony ids.
		shadowOf(app.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// With no ids set, every part hashes the text "null", so the helper turns a missing id
		// into that text.
		assertEquals(uuid("null", "null", "null"), TotalwarHelper.getDeviceUUID());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		shadowOf(phone).setSimSerialNumber("8986001234567890123");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals(uuid("9774d56d682e549c", "356938035643809", "8986001234567890123"), TotalwarHelper.getDeviceUUID());
	}

	/** High bits: the Android ID hash; low bits: the device id hash shifted left 32, or'd with the unsigned SIM serial hash. */
	private static String uuid(String androidId, String device, String serial) {
		// The int hash is sign-extended into the high 64 bits. The mask keeps the serial hash to
		// 32 unsigned bits, so a negative serial hash does not overwrite the device hash shifted
		// above it.
		return new UUID(androidId.hashCode(), ((long) device.hashCode() << 32) | (serial.hashCode() & 0xffffffffL)).toString();
	}
}
