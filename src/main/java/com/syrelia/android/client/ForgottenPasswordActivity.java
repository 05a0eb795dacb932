/*
 * Sends a password-reset request for an email address and shows the server's reply. The email
 * field is prefilled from the EXTRA_EMAIL intent extra. Both the done button and any editor action
 * go through submitEmail, which throttles repeats, shows a please-wait dialog and runs a
 * RESET_PASSWORD web-service task. On success, PasswordResetCallback shows the first response's
 * message and locks the form. On error, the message is passed to ErrorHandler, which is built with
 * this activity as its ConnectionErrorListener.
 */
package com.syrelia.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Settings;
import com.syrelia.android.client.fragments.PleaseWaitFragment;
import com.syrelia.android.client.utils.ConnectionErrorListener;
import com.syrelia.android.client.utils.ErrorHandler;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.ResetPasswordRequest;
import com.syrelia.android.client.webservices.cmn.ResetPasswordResponse;

public class ForgottenPasswordActivity extends TrackedActivity implements
		View.OnClickListener, ConnectionErrorListener {
	public static final String EXTRA_EMAIL = "email";

	private static final String FRAGMENT_TAG_DIALOG = "pleaseWaitDialog";
	/**
	 * Minimum gap between accepted submissions. With the last accepted submit at 5000 ms, a tap at
	 * 5800 ms is ignored and one at 6001 ms goes through.
	 */
	private static final long SUBMIT_GAP_MILLIS = 1000;

	private EditText editEmail;
	private TextView txtError;
	private Button btnDone;
	private TextView txtSuccess;
	/**
	 * Starts at 0, so the first submit passes the gap check.
	 */
	private long lastSubmittedMillis;

	private View mErrorContainer;
	private TextView mErrorTitle;
	private TextView mErrorMessage;
	private ErrorHandler mErrorHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotten_password);

		mErrorHandler = new ErrorHandler(this);

		mErrorContainer = findViewById(R.id.error_container);
		mErrorTitle = (TextView) findViewById(R.id.tv_error_title);
		mErrorMessage = (TextView) findViewById(R.id.tv_error_message);

		initFields();

		Intent intent = getIntent();
		editEmail.setText(intent.getStringExtra(EXTRA_EMAIL));
		editEmail.setOnEditorActionListener(new EmailEnterListener());

		btnDone.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(R.string.facebook_app_id));
	}
	

	private void initFields() {
		editEmail = (EditText) findViewById(R.id.edit_email);
		txtError = (TextView) findViewById(R.id.txt_error);
		txtSuccess = (TextView)findViewById(R.id.txt_success);

		btnDone = (Button) findViewById(R.id.btn_done);
	}

	/**
	 * Looks the dialog up by tag instead of keeping a reference, and does nothing if none is
	 * found, so every result and error path can call it whether or not a dialog is showing.
	 */
	private void hideDialog() {
		PleaseWaitFragment dialog = (PleaseWaitFragment) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_TAG_DIALOG);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Puts the screen into its final state: dialog and both error views hidden, message shown, and
	 * button and email field disabled so the form can't be resubmitted.
	 */
	public void displaySuccess(String message) {
		hideDialog();
		hideForgottenPasswordError();
		hideError();
		txtSuccess.setText(message);
		txtSuccess.setVisibility(View.VISIBLE);
		btnDone.setEnabled(false);
		editEmail.setEnabled(false);
	}
	
	private void hideSuccess() {
		txtSuccess.setVisibility(View.GONE);
	}

	private void hideForgottenPasswordError() {
		txtError.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			submitEmail();
			break;
		}
	}

	private void submitEmail() {
		long now = System.currentTimeMillis();
		// The check is strictly greater-than, so a tap exactly 1000 ms after the last accepted one
		// is still ignored. Rejected taps leave lastSubmittedMillis unchanged, so rapid tapping
		// does not extend the wait.
		if (now - lastSubmittedMillis > SUBMIT_GAP_MILLIS) {
			hideForgottenPasswordError();
			// hideError also dismisses any please-wait dialog, so it runs before submitRequest
			// shows a new one.
			hideError();
			submitRequest();
			lastSubmittedMillis = now;
		}
	}

	private void submitRequest() {
		PleaseWaitFragment dialog = new PleaseWaitFragment();
		dialog.show(getSupportFragmentManager(), FRAGMENT_TAG_DIALOG);

		ResetPasswordRequest request = new ResetPasswordRequest();
		request.setEmail(editEmail.getText().toString());

		WebServiceTask<ResetPasswordRequest, ResetPasswordResponse> task = new WebServiceTask<ResetPasswordRequest, ResetPasswordResponse>(
				Operation.RESET_PASSWORD, ResetPasswordResponse[].class,
				new PasswordResetCallback());

		task.execute(request);
	}

	private final class PasswordResetCallback implements
			Callback<ResetPasswordResponse> {
		@Override
		public void onServiceSuccess(ResetPasswordResponse... response) {
			// Only the first element of the response array is read.
			displaySuccess(response[0].getMessage());
		}

		@Override
		public void onServiceError(String errorMessage) {
			    mErrorHandler.handleMessage(errorMessage);
		}
	}

	private final class EmailEnterListener implements
			TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			submitEmail();
			return true;
		}
	}

	@Override
	public void showError(ErrorType error) {
		hideDialog();
		mErrorContainer.setVisibility(View.VISIBLE);
		mErrorTitle.setText(error.getTitleId());
		mErrorMessage.setText(error.getMessageId());
	}

	@Override
	public void hideError() {
		hideDialog();
		hideSuccess();
		mErrorContainer.setVisibility(View.GONE);
	}
}
