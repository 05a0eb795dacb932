/*
 * Dialog fragment whose dialog is an indeterminate progress spinner. The dialog is built fresh in
 * onCreateDialog, so it is rebuilt whenever the fragment is recreated.
 */
package com.syrelia.android.client.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A "please wait" spinner shown while a request runs.
 */
public class PleaseWaitFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please wait...");
		dialog.setIndeterminate(true);
		return dialog;
	}
}
