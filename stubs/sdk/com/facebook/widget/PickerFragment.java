package com.facebook.widget;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the Facebook Android SDK's PickerFragment: holds the listener its Done button calls.
 */
public abstract class PickerFragment<T> extends Fragment {
	protected OnDoneButtonClickedListener onDoneButtonClickedListener;

	public interface OnDoneButtonClickedListener {
		void onDoneButtonClicked(PickerFragment<?> fragment);
	}

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
		onDoneButtonClickedListener = listener;
	}
}
