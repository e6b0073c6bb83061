/*
 * Login screen: onCreate sets the layout and hands this activity to FurryRobotExport, and onResume
 * looks up the form, the progress bar and the authenticate button into static fields. Pressing the
 * button starts a MainFormTask on those views.
 */
package com.privavel.furryrobot.export.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.privavel.actionbar.ActionBarActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.export.FurryRobotExport;
import com.privavel.furryrobot.export.authentication.async.MainFormTask;

public class AuthenticationActivity extends ActionBarActivity implements
		View.OnClickListener {

	public static AuthenticationActivity sContext;
	public static LinearLayout sMainForm;
	public static Button sMainFormAction;
	public static ProgressBar sMainProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		FurryRobotExport.setContext(this);
		sContext = this;
	}

	@Override
	protected void onResume() {
		// The static view fields are filled only on resume, so they stay unset until the activity
		// has resumed once.
		sMainForm = (LinearLayout) findViewById(R.id.main_form);
		sMainProgress = (ProgressBar) findViewById(R.id.main_progress);
		sMainFormAction = (Button) sMainForm.findViewById(R.id.authenticate);
		sMainFormAction.setOnClickListener(this);
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.authenticate) {
			MainFormTask mainListTask = new MainFormTask(sContext, sMainForm,
					sMainProgress);
			// A new task is created on each click because an AsyncTask instance can execute only
			// once.
			mainListTask.execute((Void) null);
		}
	}
}
