/*
 * Shows two buttons and passes each click to the host activity, which must be a MainView. The
 * play-now button calls playNow; a click on any other view calls loadCompleteRegistrationURL.
 */
package com.syrelia.android.client.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrelia.android.client.MainView;
import com.syrelia.android.client.R;

/**
 * Shown after sign-up: play now, or complete the registration on the member/edit page.
 */
public class CompleteRegistrationFragment extends Fragment implements View.OnClickListener {

	/**
	 * The framework needs this empty public constructor to recreate the fragment after a
	 * configuration change.
	 */
	public CompleteRegistrationFragment() {
	}

	/**
	 * The arguments are set as given; MainView passes null.
	 */
	public static CompleteRegistrationFragment getInstance(Bundle args) {
		CompleteRegistrationFragment fragment = new CompleteRegistrationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_complete_registration, container, false);
		view.findViewById(R.id.btn_play_now).setOnClickListener(this);
		view.findViewById(R.id.btn_complete_registration).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Throws ClassCastException if the fragment is attached to any activity other than
		// MainView.
		MainView mainView = (MainView) getActivity();
		if (v.getId() == R.id.btn_play_now) {
			mainView.playNow();
		} else {
			// Every view other than btn_play_now ends up here, so any new view given this listener
			// would also open the registration page.
			mainView.loadCompleteRegistrationURL();
		}
	}
}
