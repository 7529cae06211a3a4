/*
 * Starts a full-screen screen with no action bar and puts a live/DVR player fragment into its
 * fragment_space container. The window is made full-screen before the content view is set.
 * onCreate then calls playVideo with a stream URL and a caption URL.
 */
package com.galsavio.cbsplayer;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.galsavio.cbsplayer.fragment.NewFragmentLiveDVRPlayer;

public class CBSPlayerActivityPlayer extends FragmentActivity {

	private String TAG = "NewVideoPlayer";
	private VideoView videoView;
	private String videoUrl;
	private String videoCCUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Below Jelly Bean the window fullscreen flag hides the status bar; on newer versions the
		// decor view's system UI flag does it.
		if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			View decorView = getWindow().getDecorView();
			// Hide the status bar.
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}

		setContentView(R.layout.activity_main);
		android.app.ActionBar ab = getActionBar();
		ab.hide();

		String url = "http://streaming.example/media/sample_phone.m3u8";
		String urlCC = "http://captions.example/videos/captions/sample.adb_xml";
		this.playVideo(url, urlCC);

	}

	/**
	 * Replaces whatever is in fragment_space with a new player fragment. The URL arguments are not
	 * handed to the fragment here.
	 */
	private void playVideo(String videoUrl, String videoCCUrl) {
		NewFragmentLiveDVRPlayer fragmentLiveAndDVR = new NewFragmentLiveDVRPlayer();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_space, fragmentLiveAndDVR);
		ft.commit();
	}

}
