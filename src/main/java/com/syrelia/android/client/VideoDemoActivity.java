package com.syrelia.android.client;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Shows the Demo Video
 * 
 */
public class VideoDemoActivity extends TrackedActivity {
	private VideoView view;
	private MediaController controller;
	private Handler handler;
	private boolean isDemanded;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.black);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_demo);
		view = (VideoView) findViewById(R.id.video_view);
		controller = new MediaController(this) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Back finishes the activity even while the controller holds key focus. The event
				// is still passed on.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					VideoDemoActivity.this.finish();
				}
				return super.dispatchKeyEvent(event);
			}
		};
		// determine the video depending on the screen resolution
		boolean useHd = shouldUseHd();
		int videoRes = (useHd ? R.raw.ppz_compressed_hd : R.raw.ppz_compressed_sd);
		view.setMediaController(controller);
		view.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoRes));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			initVisibilityChangeListener();
		}
		view.setOnCompletionListener(new VideoCompletionListener());
		handler = new Handler();
		isDemanded = getIntent().getBooleanExtra(SyreLiaConsts.ON_DEMAND, false);
	}

	/**
	 * checks if the HD Video should be displayed
	 * 
	 * @return true if yes
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean shouldUseHd() {
		boolean useHd = false;
		// Below Froyo the SD video is always used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			if (profile != null) {
				// With a high-quality camcorder profile, HD means a frame height of at least 960.
				// Without one, either screen side above 1000 px qualifies; for example, 1280x720
				// picks HD.
				if (profile.videoFrameHeight >= 960) {
					useHd = true;
				}
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				if ((dm.widthPixels > 1000) || (dm.heightPixels > 1000)) {
					useHd = true;
				}
			}
		}
		return useHd;
	}

	/**
	 * handles the system UI visibility modes change - shows video controls when
	 * system navigation bar appears
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initVisibilityChangeListener() {
		view.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityChangeListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.start();
		// Strictly greater, so navigation is hidden from API 15 on, while the listener is
		// registered from API 14.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			hideSystemUI();
		}
	}

	/**
	 * hides the system navigation on Ice Cream Sandwich and further
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void hideSystemUI() {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending Hider runnables so none runs after the controller is released.
		handler.removeCallbacksAndMessages(null);
		view = null;
		controller = null;
		handler = null;
	}

	private final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			VideoDemoActivity.this.setResult(RESULT_OK);
			VideoDemoActivity.this.finish();
			// When not launched on demand, playback continues into DemoActivity after this
			// activity finishes.
			if (!isDemanded) {
				startActivity(new Intent(VideoDemoActivity.this, DemoActivity.class));
			}
		}
	}

	/**
	 * shows the video controller when the system UI becomes visible
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private final class SystemUiVisibilityChangeListener implements View.OnSystemUiVisibilityChangeListener {

		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			// Values below SYSTEM_UI_FLAG_HIDE_NAVIGATION have that bit clear, meaning the bar
			// reappeared.
			// The controller is then shown, and hiding is scheduled.
			if (!controller.isShowing() && visibility < View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
				controller.show();
				postHider();
			}
		}
	}

	/**
	 * schedules hiding of the system UI once the controller is gone
	 */
	private void postHider() {
		// Rechecks every 500 ms until the controller hides, then hides navigation again.
		handler.postDelayed(new Hider(), 500);
	}

	private final class Hider implements Runnable {
		@Override
		public void run() {
			if (!controller.isShowing()) {
				hideSystemUI();
			} else {
				postHider();
			}
		}
	}
}
