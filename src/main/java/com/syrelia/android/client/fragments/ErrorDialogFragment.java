/*
 * Shows a message in an alert dialog with a single neutral dismiss button, carrying the message in
 * the fragment's arguments bundle.
 */
package com.syrelia.android.client.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syrelia.android.client.R;

public class ErrorDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	
	public static final String ARG_MESSAGE = "message";
	
	/**
	 * Used when the system recreates the dialog; the arguments bundle is restored with it.
	 */
	public ErrorDialogFragment(){
	}

	public ErrorDialogFragment(String message){
		super();
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// getArguments() is null if the fragment was built with the no-argument constructor and no
		// bundle was ever set, and this line then throws NullPointerException.
		return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString(ARG_MESSAGE))
				.setNeutralButton(R.string.dismiss, this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
