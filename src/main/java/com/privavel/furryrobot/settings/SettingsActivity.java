/*
 * Shows the current API server address in a text field; the save button stores the typed text as
 * the server preference, points the crash reporter at the error address and closes the screen.
 */
package com.privavel.furryrobot.settings;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.api.Api;

import org.acra.ACRA;

/**
 * The app's settings: the address of its API server.
 */
public class SettingsActivity extends ApplicationActivity implements OnClickListener {

	private EditText mServerUrl;

	@Override
	public boolean isLocationRequired() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		mServerUrl = (EditText) findViewById(R.id.server_url);
		// The field starts from whatever address Api.V1 returns at this moment.
		mServerUrl.setText(Api.V1.getDataRootURL());

		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The typed text is stored without any check, an empty field included; it is stored before
		// the reporter's address is read from Api.V1.
		FurryRobot.setStringSharedPreference(Api.V1.SERVER_URL, mServerUrl.getText().toString());
		ACRA.getConfig().setFormUri(Api.V1.getErrorReporterURL());
		finish();
	}
}
