/*
 * A full-screen, title-less activity that plays one video and closes. It reads the "videoPath"
 * extra, sizes CustomVideoView to the display, and finishes on playback completion or when the
 * Pass button is tapped. A static play flag makes only the first onResume start playback; any
 * later resume, such as returning from background, finishes the activity instead. The flag is
 * static, so it carries over to later instances in the same process.
 */
package com.alsalin.playvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alsalin.common.Global;
import com.alsalin.totalwar.qihoo.R;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener{
	/**
	 * Set true by the first onResume and by every onPause. Nothing in this class sets it back to
	 * false.
	 */
	private static boolean play = false;
	private CustomVideoView videoView;
	private Button passBtn;
	private DisplayMetrics dm;  

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.customvideoview);
		passBtn = findViewById(R.id.PassBtn);
		passBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View source) {
				finish();
			}
		});
		//初始化视频播放器设置大小
		videoView = findViewById(R.id.CustomVideoView);
		dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        // The screen size in pixels is stored in CustomVideoView's static fields before the video
        // URI is set.
        CustomVideoView.WIDTH = dm.widthPixels; 
        CustomVideoView.HEIGHT = dm.heightPixels; 
        videoView.setOnCompletionListener(this);
        // The launching Intent must carry extras with "videoPath", as TotalwarHelper.playVideo
        // supplies.
        Bundle bundle = this.getIntent().getExtras();
		String strVideoPath = bundle.getString("videoPath") ;
		// An absolute path plays that file; any other path plays R.raw.gamelogo1, whose URI is the
		// resource prefix from Global.videoUrl followed by its numeric id.
		videoView.setVideoURI(Uri.parse(isAbsolutePath(strVideoPath) ? strVideoPath : Global.videoUrl+R.raw.gamelogo1));
	}

	protected void onResume() {
		super.onResume();
		// First resume: play is false, so playback starts and the flag is set. A resume after a
		// pause sees true and closes the activity.
		if (!play) {
			this.videoView.start();
			play = true;
			return;
		} else {
			this.finish();
		}
	}

	protected void onPause() {
		super.onPause();
		// Marking play here makes the next onResume finish the activity rather than restart the
		// video.
		play = true;
	}

	protected void onStart() {
		super.onStart();
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		this.finish();
	}
	
	/**
	* @return 判断是否为绝对路径
	*/
	private boolean isAbsolutePath(String path) {
		int len = path.length();
		// An empty path returns false without indexing. For example, "/sdcard/a.mp4" gives true
		// and "intro.mp4" gives false.
		return len != 0 && path.charAt(0) == '/';
	}
}
