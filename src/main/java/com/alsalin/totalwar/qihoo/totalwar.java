/*
 * Main game activity. On creation it publishes itself, the clipboard service and a single Intent
 * aimed at VideoActivity through Global's static fields, then starts QihooHelper; on destruction
 * it shuts QihooHelper down.
 */
package com.alsalin.totalwar.qihoo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;

import com.alsalin.common.Global;
import com.alsalin.playvideo.VideoActivity;
import com.alsalin.qihoo.QihooHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class totalwar extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.totalwar = this;
		Global.clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// This one Intent serves every video: TotalwarHelperTest finds that playVideo starts this
		// same object with its path extra replaced.
		Global.intent = new Intent(this, VideoActivity.class);
		QihooHelper.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QihooHelper.destroy();
	}
}
