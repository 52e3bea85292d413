/*
 * Static entry points the game calls for clipboard, push alias, video, browser, dialog, restart
 * and device-identity tasks. They depend on the Global fields, so Global.clipboard, Global.intent
 * and Global.totalwar must be set before the matching call. Work that touches views or starts
 * activities is posted to the UI thread with runOnUiThread. The one result sent back, a dialog's
 * OK tap, crosses to the GL thread through runOnGLThread before it reaches the native onMsgOk.
 */
package com.alsalin.common;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alsalin.totalwar.qihoo.R;
import com.alsalin.totalwar.qihoo.totalwar;

import java.util.UUID;

public class TotalwarHelper {
	/**
	 * Implemented in native code. It receives the handler passed to messageBox and is only called
	 * from the GL thread.
	 */
	public static native void onMsgOk(int nHandler);
	public static int scriptHandler=0;

	// 复制文本
	public static void copyText(final String strText) {
		// Runs on the caller's thread and needs Global.clipboard to be assigned first.
		Global.clipboard.setText(strText);
		Log.i("copytext = ", strText);
	}

	// 设置推送别名
	public static void setAlias(String alias) {
		JPushInterface.setAlias(Global.context, alias, null);
		Log.i("setalias = ", alias);
	}

	// 播放本地视频
	public static void playVideo(final String videoPath) {
		Log.i("playVideo","playVideo = " + videoPath);
		Bundle bundle = new Bundle();
		bundle.putString("videoPath", videoPath);
		
		// The shared Global.intent is reused on every call. putExtras merges the bundle, so each
		// call replaces the previous "videoPath", which is the key VideoActivity reads.
		Global.intent.putExtras(bundle);
		Global.totalwar.startActivity(Global.intent);
	}
	
	// 浏览器打开URL
	public static void openURL(final String URL) {
		Global.totalwar.runOnUiThread(new Runnable() {
			public void run() {
				Uri uri = Uri.parse(URL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				Global.totalwar.startActivity(intent);
			}
		});
	}
	
	// 弹出窗口
	public static void messageBox(final String strMsg,final boolean bcancel,final int nHandler) {
		// Each dialog's OK tap reports the handler it was opened with; scriptHandler keeps the newest.
		scriptHandler = nHandler;
		Global.totalwar.runOnUiThread(new Runnable() {
			@Override
			  public void run() {    
				new AlertDialog.Builder(Global.totalwar)
						.setTitle(R.string.sure).setMessage(strMsg)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The OK tap fires on the UI thread, so the native
										// callback is moved to the GL thread. The negative button
										// has a null listener: it only dismisses the dialog and
										// reports nothing.
										Global.totalwar.runOnGLThread(new Runnable() {
											
											@Override
											public void run() {
												onMsgOk(nHandler);
									         }
										});
									}
								}).setNegativeButton(R.string.no, null).show();
			}
		});
	}
	
	public static void restart() {
		Global.totalwar.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(totalwar.getContext(),totalwar.class);
				// The request code is fixed, so repeated restarts match the same PendingIntent
				// rather than adding new ones.
				int pendingIntentId = 123456;
				PendingIntent pendingIntent = PendingIntent.getActivity(Global.context, pendingIntentId, i,Intent.FLAG_ACTIVITY_NEW_TASK);
				AlarmManager mgr = (AlarmManager) totalwar.getContext().getSystemService(Context.ALARM_SERVICE);
				// The relaunch of the totalwar activity is scheduled 2000 ms ahead. Because
				// AlarmManager is a system service, the alarm still fires after System.exit below
				// ends this process.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,pendingIntent);  
				
				try {
					// Short pause before the process exits.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		});
	}

	// 获取设备型号
	public static String getDeviceMode(){
		// Spaces and hyphens become underscores, e.g. "SM-G900 F" becomes "SM_G900_F".
		return Build.MODEL.replace(' ', '_').replace('-', '_');
	}
	
	// 获取唯一ID
	public static String getDeviceUUID() {
		final TelephonyManager tm = (TelephonyManager) totalwar.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// String concatenation turns a null ID into the text "null", so an absent value still
		// hashes and the UUID is still built.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""+ android.provider.Settings.Secure.getString(totalwar.getContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
	
		// The high 64 bits come from the Android ID hash. The low bits combine the device ID hash,
		// shifted left 32, with the SIM serial hash in the low 32 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		// The same three inputs always yield the same UUID string, so the value stays stable
		// across calls on one device.
		return deviceUuid.toString();
	}

	
}
