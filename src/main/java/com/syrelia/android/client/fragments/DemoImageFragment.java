/*
 * Shows one drawable at full size and passes taps to the host DemoActivity. The drawable id is
 * kept in the arguments so it survives when the fragment is recreated.
 */
package com.syrelia.android.client.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrelia.android.client.DemoActivity;
import com.syrelia.android.client.R;

/**
 * One demo slide, full screen; a tap moves the demo on.
 */
public class DemoImageFragment extends Fragment implements View.OnClickListener {

	public static final String ARG_DRAWABLE_ID = "drawableId";

	/**
	 * The framework calls this when it recreates the fragment and restores the saved arguments, so
	 * onCreateView still finds the drawable id.
	 */
	public DemoImageFragment() {
	}

	/**
	 * The drawable is kept in the arguments bundle under ARG_DRAWABLE_ID.
	 */
	public DemoImageFragment(int drawableId) {
		Bundle args = new Bundle();
		args.putInt(ARG_DRAWABLE_ID, drawableId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_demo_image, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.demo_image);
		// Needs the arguments set by the int constructor; without them getArguments returns null.
		image.setImageResource(getArguments().getInt(ARG_DRAWABLE_ID));
		image.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		((DemoActivity) getActivity()).onImageClicked();
	}
}
