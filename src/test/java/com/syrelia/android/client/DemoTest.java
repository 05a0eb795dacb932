/*
 * Drives the demo flow through Robolectric. From landing's demo button it reaches DemoActivity,
 * checks its six slides through the pager's fragment tags and advances them by taps. It then
 * checks the first-launch intro video and how landing treats its result, the on-demand video's
 * three ways out, and the choice between the SD and HD clip. ShadowCamera and
 * ShadowCamcorderProfile hold static state, so resetDevice clears them after every test and a
 * profile added in one test does not change another's clip.
 */
package com.syrelia.android.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The demo slides and the intro video, from LandingActivity as a new user meets them.
 */
public class DemoTest extends AppTestBase {

	/**
	 * Drawables expected in pager order: page i must show SLIDES[i].
	 */
	private static final int[] SLIDES = { R.drawable.demo_slide_1, R.drawable.demo_slide_2, R.drawable.demo_slide_3,
			R.drawable.demo_slide_4, R.drawable.demo_slide_5, R.drawable.demo_slide_6 };

	@After
	public void resetDevice() {
		ShadowCamera.clearCameraInfo();
		ShadowCamcorderProfile.reset();
	}

	@Test
	public void demoSlidesFromLandingTurnOnTapsAndAreTracked() {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		landing.findViewById(R.id.btn_demo).performClick();
		Intent intent = shadowOf(landing).getNextStartedActivity();
		assertEquals(DemoActivity.class.getName(), intent.getComponent().getClassName());

		List<String[]> events = EasyTracker.getTracker().getSentEvents();
		// Emptied so that only events sent from here on are counted, not those landing sent.
		events.clear();
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, intent).setup().get();
		for (int i = 0; i < SLIDES.length; i++) {
			// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
			// pages, so page i is found without scrolling the pager.
			ImageView slide = (ImageView) demo.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView().findViewById(R.id.demo_image);
			assertEquals("slide " + i, SLIDES[i], shadowOf(slide.getDrawable()).getCreatedFromResId());
			assertFalse(demo.isFinishing());
			// Each tap moves to the next slide; the loop checks the activity is still open before
			// every tap, so only the tap on the sixth slide may finish it.
			slide.performClick();
		}
		assertTrue(demo.isFinishing());
		// Six taps must give exactly five View events, labelled "1" to "5" in order.
		assertEquals(5, events.size());
		for (int i = 0; i < 5; i++) {
			assertArrayEquals(new String[] { "User Actions", "View", "Demo Screen", "" + (i + 1) }, events.get(i));
		}
	}

	@Test
	public void introVideoOnFirstLaunchPlaysThenOpensDemoOnce() {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		// Each test is a fresh install (AppTestBase clears the first-launch flag), so landing's
		// first start opens the intro video.
		Intent started = shadowOf(landing).getNextStartedActivity();
		assertEquals(VideoDemoActivity.class.getName(), started.getComponent().getClassName());

		VideoDemoActivity video = Robolectric.buildActivity(VideoDemoActivity.class, started).setup().get();
		ShadowVideoView clip = shadowOf((VideoView) video.findViewById(R.id.video_view));
		// With no camera profile set and the default screen, the SD clip is chosen.
		assertEquals(uri(R.raw.ppz_compressed_sd), clip.getVideoURIString());
		// START means playback was begun during setup, with no user action.
		assertEquals(ShadowVideoView.START, clip.getCurrentVideoState());
		// Plays out the end of the clip; the activity must finish with RESULT_OK and start
		// DemoActivity itself.
		clip.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		assertEquals(DemoActivity.class.getName(),
				shadowOf(video).getNextStartedActivity().getComponent().getClassName());

		// Once landing has this OK result, a newly built LandingActivity starts nothing, so the
		// intro video opens only once.
		shadowOf(landing).receiveResult(started, Activity.RESULT_OK, null);
		LandingActivity next = Robolectric.buildActivity(LandingActivity.class).setup().get();
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void onDemandVideoEndsWithoutDemoAndBackClosesIt() throws Exception {
		// As MainView sends it for syrelia:/showVideo
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDemoActivity.class)
				.putExtra(SyreLiaConsts.ON_DEMAND, true);
		// With ON_DEMAND true, the end of the clip finishes the activity without opening
		// DemoActivity.
		VideoDemoActivity video = Robolectric.buildActivity(VideoDemoActivity.class, intent).setup().get();
		shadowOf((VideoView) video.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		assertNull(shadowOf(video).getNextStartedActivity());

		// A new instance for each case, since the first has already finished.
		video = Robolectric.buildActivity(VideoDemoActivity.class, intent).setup().get();
		video.onBackPressed();
		assertTrue(video.isFinishing());

		// Back while the playback controls hold the keys
		video = Robolectric.buildActivity(VideoDemoActivity.class, intent).setup().get();
		// The field is private and is reached by reflection; a Back key sent to that view, as when
		// the controls have focus, must still close the video.
		Field controller = VideoDemoActivity.class.getDeclaredField("controller");
		controller.setAccessible(true);
		((View) controller.get(video)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(video.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void hdClipByScreenSizeUnlessCameraProfileSaysOtherwise() {
		assertEquals(uri(R.raw.ppz_compressed_hd), clipUri());

		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 is registered as back-facing so that its QUALITY_HIGH profile is consulted: a
		// 1280x720 profile selects SD and a 1920x1080 one selects HD, whatever the screen size.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 0, 0, 0, 30, 1280, 720, 0, 0, 0, 0));
		assertEquals(uri(R.raw.ppz_compressed_sd), clipUri());
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 0, 0, 0, 30, 1920, 1080, 0, 0, 0, 0));
		assertEquals(uri(R.raw.ppz_compressed_hd), clipUri());
	}

	private static String uri(int raw) {
		// The resource URI VideoView is given: the app's package name, then the raw resource's
		// integer id.
		return "android.resource://com.syrelia.android.client/" + raw;
	}

	private static String clipUri() {
		// A fresh activity on each call, so the clip is chosen again from the current camera
		// profiles and screen configuration.
		VideoDemoActivity video = Robolectric.buildActivity(VideoDemoActivity.class).setup().get();
		return shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString();
	}
}
