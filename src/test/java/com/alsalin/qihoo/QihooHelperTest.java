package com.alsalin.qihoo;

import static com.alsalin.totalwar.qihoo.LaunchTest.launch;
import static com.alsalin.totalwar.qihoo.LaunchTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsalin.common.Global;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class QihooHelperTest {
	/**
	 * Lua-side key names differ from the SDK extras: pPrice becomes amount, rName becomes
	 * app_user_name and rId becomes app_user_id.
	 */
	private static final String PAY = "{\"pName\":\"Gold\",\"pId\":\"p1\",\"payUrl\":\"http://localhost/notify\",\"pPrice\":\"600\","
			+ "\"appName\":\"Totalwar\",\"rName\":\"Hero\",\"rId\":\"r9\",\"ext1\":\"e1\",\"ext2\":\"e2\"}";

	@Before
	public void launchApp() throws Exception {
		launch();
	}

	/** The SDK stand-in's logged extras for the call with this function code, or null. */
	private static String sdkCall(int functionCode) {
		for (String call : logs("Matrix")) {
			// The code must be followed by ',' or '}', so asking for code 1 does not match a line
			// holding function_code=13 or 14.
			if (call.matches("(invokeActivity|execute) Bundle\\[\\{.*function_code=" + functionCode + "[,}].*")) {
				return call;
			}
		}
		return null;
	}

	/** The code of the SDK stand-in's last sign-in answer. */
	private static String signInCode() {
		String answer = null;
		for (String line : logs("Matrix")) {
			if (line.contains("\"code\"")) {
				answer = line;
			}
		}
		Matcher m = Pattern.compile("\"code\":\"([^\"]+)\"").matcher(answer);
		m.find();
		return m.group(1);
	}

	@Test
	public void loginSendsCodeToLuaThenOpensFloatWindowAndQuery() {
		QihooHelper.login(3);
		String call = sdkCall(1);
		assertTrue(call.contains("screen_orientation=false") && call.contains("login_bg_transparent=true")
				&& call.contains("response_type=code"));
		// On success Lua gets ret 0 with the code, and the handle is released. Only then are the
		// float window (20) and the query (13) executed.
		assertEquals(List.of("call 3 {\"ret\":0,\"authorizationCode\":\"" + signInCode() + "\"}", "release 3"), logs("Lua"));
		assertTrue(sdkCall(20).startsWith("execute"));
		assertTrue(sdkCall(13).startsWith("execute"));
	}

	@Test
	public void loginFailureOrEmptyAnswer() {
		Matrix.setAnswer(1, "{\"errno\":4010201,\"error\":\"denied\"}");
		QihooHelper.login(4);
		Matrix.setAnswer(1, "");
		QihooHelper.login(5);
		// A failing errno such as 4010201 is passed to Lua as ret, and an empty answer becomes ret
		// -1. Neither case opens the float window or runs the query.
		assertEquals(List.of("call 4 {\"ret\":4010201}", "release 4", "call 5 {\"ret\":-1}", "release 5"), logs("Lua"));
		assertNull(sdkCall(20));
		assertNull(sdkCall(13));
	}

	@Test
	public void switchAccountSendsCodeToLua() {
		QihooHelper.switchAccount(6);
		assertTrue(sdkCall(14).contains("response_type=code"));
		assertEquals(List.of("call 6 {\"ret\":0,\"authorizationCode\":\"" + signInCode() + "\"}", "release 6"), logs("Lua"));
		assertTrue(sdkCall(20) != null && sdkCall(13) != null);
	}

	@Test
	public void checkLoginNeedsStoredIdAndToken() {
		QihooHelper.setLoginInfo("{\"id\":\"u0\",\"token\":\"t0\",\"username\":\"old\"}");
		QihooHelper.login(3);
		// Logging in again clears the stored login info, so checkLogin is false until setLoginInfo
		// runs again.
		assertFalse(QihooHelper.checkLogin());
		QihooHelper.setLoginInfo("{\"id\":\"u1\",\"token\":\"t1\",\"username\":\"hero\"}");
		assertTrue(QihooHelper.checkLogin());

		QihooHelper.setLoginInfo("{\"id\":\"u2\",\"username\":\"other\"}");
		QihooHelper.pay(PAY, 7);
		// Login info without a token replaces the id (u2) but keeps the earlier token t1.
		assertTrue(sdkCall(2).contains("qihoo_user_id=u2") && sdkCall(2).contains("access_token=t1"));
	}

	@Test
	public void payHandsEveryValueToSdkAndAnswerToLua() {
		QihooHelper.setLoginInfo("{\"id\":\"u1\",\"token\":\"t1\",\"username\":\"hero\"}");
		QihooHelper.pay(PAY, 11);
		String call = sdkCall(2);
		for (String extra : new String[] {"access_token=t1", "qihoo_user_id=u1", "rate=10", "product_name=Gold", "product_id=p1",
				"notify_uri=http://localhost/notify", "amount=600", "app_name=Totalwar", "app_user_name=Hero",
				"app_user_id=r9", "app_ext_1=e1", "app_ext_2=e2", "login_bg_transparent=true"}) {
			assertTrue(extra, call.contains(extra));
		}
		assertEquals(List.of("call 11 {\"ret\":-1,\"msg\":\"not paid\"}", "release 11"), logs("Lua"));
	}

	@Test
	public void payAnswersPaidOtherCodesAndMissingKeys() {
		Matrix.setAnswer(2, "{\"error_code\":0,\"error_msg\":\"paid\"}");
		QihooHelper.pay(PAY, 12);
		Matrix.setAnswer(2, "{\"error_code\":4009911,\"error_msg\":\"limit\"}");
		QihooHelper.pay(PAY, 13);
		// Only error_code 0 sends the message with ret 0. Other codes, such as 4009911, send the
		// ret alone.
		assertEquals(List.of("call 12 {\"ret\":0,\"msg\":\"paid\"}", "release 12", "call 13 {\"ret\":4009911}", "release 13"),
				logs("Lua"));

		QihooHelper.pay("{\"pName\":\"Gold\"}", 14);
		// JSON lacking pId never reaches the SDK: invokeActivity is logged only twice, for calls
		// 12 and 13. Lua gets ret 1 and the parse error's text.
		assertEquals(2, logs("Matrix").stream().filter(line -> line.startsWith("invokeActivity")).count());
		assertEquals(List.of("call 14 {\"ret\":1,\"msg\":\"No value for pId\"}", "release 14"), logs("Lua").subList(4, 6));
	}

	@Test
	public void sdkExitStaysByDefault() {
		QihooHelper.sdkExit();
		assertTrue(sdkCall(9).startsWith("invokeActivity"));
		// The default quit-screen answer, which 0, opens nothing and keeps the activity running.
		assertNull(sdkCall(8));
		assertFalse(Global.activity.isFinishing());
	}

	@Test
	public void sdkExitOpensForumOrQuits() {
		Matrix.setAnswer(9, "{\"which\":1,\"label\":\"forum\"}");
		QihooHelper.sdkExit();
		assertTrue(sdkCall(8).startsWith("invokeActivity"));
		assertFalse(Global.activity.isFinishing());

		Matrix.setAnswer(9, "{\"which\":2,\"label\":\"quit\"}");
		QihooHelper.sdkExit();
		// which 1 opens the forum (code 8); which 2 finishes the activity and kills the process.
		assertTrue(Global.activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void sdkBBSAndFloatWindowReachSdk() {
		QihooHelper.sdkBBS();
		QihooHelper.openFloatWindow();
		assertTrue(sdkCall(8).startsWith("invokeActivity"));
		assertTrue(sdkCall(20).startsWith("execute"));
	}

	@Test
	public void sdkProInfoQueryLogsVersionOrError() {
		QihooHelper.sdkProInfoQuery();
		Matrix.setAnswer(13, "{\"error_code\":4000,\"error_msg\":\"no product\"}");
		QihooHelper.sdkProInfoQuery();
		List<String> helper = logs("[qihoo360 sdk]");
		// The default query answer carries the package's version, logged as "1.0" and 1; an error
		// answer logs its error_msg.
		assertTrue(helper.contains("version name: 1.0, version code: 1"));
		assertTrue(helper.contains("no product"));
	}

	@Test
	public void privateSecretIsMd5Hex() {
		// Hashes are lowercase hex MD5, checked against the standard digest of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", QihooHelper.getHash("abc"));
		QihooHelper.createPrivateSecret();
		// The private key is the hash of the secret and the key joined by '#'.
		assertTrue(logs("[qihoo360 sdk]").contains("privateKey = " + QihooHelper.getHash("YOUR_APP_SECRET#YOUR_APP_KEY")));
	}
}
