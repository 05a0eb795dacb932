/*
 * Shows a full-screen pager of six demo image slides. Each tap on an image moves to the next
 * slide, and a tap on the last one closes the activity. Page changes are reported to Analytics
 * under the demo screen label.
 */
package com.syrelia.android.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.syrelia.android.client.fragments.DemoImageFragment;
import com.syrelia.android.client.utils.Analytics;

public class DemoActivity extends TrackedActivity {
	
    private DemoPagerAdapter demoAdapter;
    private ViewPager demoPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setBackgroundDrawableResource(android.R.color.black);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.demo_pager);
		
        demoAdapter = new DemoPagerAdapter(getSupportFragmentManager());
		demoPager = (ViewPager) findViewById(R.id.pager);
		demoPager.setAdapter(demoAdapter);
		demoPager.setOnPageChangeListener(new Analytics.OnPageChangeTracker(Analytics.LABEL_DEMO_SCREEN));
	}
	
	public void onImageClicked() {
		int currentItem = demoPager.getCurrentItem();
		int totalItems = demoPager.getAdapter().getCount();
		// With 6 pages, a click on page 5 (the last) finishes; a click on page 2 moves the pager
		// to page 3.
		if (currentItem == totalItems - 1) {
			finish();
		} else {
			demoPager.setCurrentItem(currentItem + 1);
		}
	}
	
	public void onFinalImageTouched() {
		int currentItem = demoPager.getCurrentItem();
		int totalItems = demoPager.getAdapter().getCount();
		// Closes only when the last slide is current; touches on other slides do nothing.
		if (currentItem == totalItems - 1) {
			finish();
		}
	}
	
	public static class DemoPagerAdapter extends FragmentPagerAdapter {
		public DemoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return 6;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 5 map to slides 1 to 6. Any other position returns null, and getCount
			// keeps the pager from asking for one.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new DemoImageFragment(R.drawable.demo_slide_1);
				break;
				
			case 1:
				fragment = new DemoImageFragment(R.drawable.demo_slide_2);
				break;
				
			case 2:
				fragment = new DemoImageFragment(R.drawable.demo_slide_3);
				break;
				
			case 3:
				fragment = new DemoImageFragment(R.drawable.demo_slide_4);
				break;
				
			case 4:
				fragment = new DemoImageFragment(R.drawable.demo_slide_5);
				break;
				
			case 5:
				fragment = new DemoImageFragment(R.drawable.demo_slide_6);
				break;
			}
			return fragment;
		}
	}
}
