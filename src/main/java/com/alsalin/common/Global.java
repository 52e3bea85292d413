/*
 * Static fields shared by the helper classes. The Cocos2d-x context and activity are read once,
 * when the class first loads. The clipboard, video Intent and main activity stay null until
 * something assigns them.
 */
package com.alsalin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.alsalin.totalwar.qihoo.totalwar;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Global {
	
	public static Context context = Cocos2dxHelper.getContext();
	public static Activity activity = Cocos2dxHelper.getActivity();
	
	public static ClipboardManager clipboard;
	public static Intent intent;//播放视频Intent
	//Activity
	public static totalwar totalwar;
	
	/**
	 * Prefix for raw resource URIs. VideoActivity appends a numeric resource id to it.
	 */
	public static String videoUrl="android.resource://com.alsalin.totalwar.qihoo/";
	
}
