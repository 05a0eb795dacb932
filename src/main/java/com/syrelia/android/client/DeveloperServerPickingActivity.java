/*
 * Lets the user type a base URL that replaces MainView.URL for the running process and is also
 * saved to default shared preferences under DEV_BASE_URL. The field starts with the current
 * MainView.URL. Pressing the button writes both copies, then opens LandingActivity and finishes
 * this one. LandingActivity.initDevUrl reads the saved value back on later launches.
 */
package com.syrelia.android.client;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.facebook.Settings;

public class DeveloperServerPickingActivity extends Activity implements
		View.OnClickListener {
	public static final String DEV_BASE_URL = "dev_base_url";

	private EditText editServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_server_picking);

		editServer = (EditText) findViewById(R.id.editText1);
		editServer.setText(MainView.URL);

		findViewById(R.id.button1).setOnClickListener(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(R.string.facebook_app_id));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			MainView.URL = editServer.getText().toString();

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// commit() writes synchronously, so the value is stored before LandingActivity starts
			// and reads it.
			prefs.edit().putString(DEV_BASE_URL, MainView.URL).commit();

			done();
			break;
		}
	}

	private void done() {
		startActivity(new Intent(this, LandingActivity.class));
		finish();
	}

}
