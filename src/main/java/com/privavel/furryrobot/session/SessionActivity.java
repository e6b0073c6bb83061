/*
 * Collects a username and password and checks that both are non-empty. It then authenticates on a
 * background AsyncTask while the form is swapped for a progress view. mAuthTask acts as a guard:
 * while it is non-null, further login attempts are ignored, and both onPostExecute and onCancelled
 * clear it and restore the form. Field errors returned by the session are shown on the matching
 * input, and any other failure opens a non-cancelable error dialog.
 */
package com.privavel.furryrobot.session;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privavel.actionbar.ActionBarActivity;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Session;

/**
 * Login screen. On success it finishes without setting a result; back and the cancel menu item
 * both set result FINISH_APPLICATION.
 */
public class SessionActivity extends ActionBarActivity {
	/**
	 * Snapshot of the field values taken in attemptLogin and read by the task on its background
	 * thread.
	 */
	private String mUsername;
	private String mPassword;
	/**
	 * Non-null only while an authentication is in progress.
	 */
	private AuthenticationTask mAuthTask = null;

	private EditText mUsernameView;
	private EditText mPasswordView;
	private View mSessionFormView;
	private View mSessionStatusView;
	private TextView mLoginStatusMessageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session);

		mUsernameView = (EditText) findViewById(R.id.username);
		mPasswordView = (EditText) findViewById(R.id.password);

		mPasswordView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// IME_NULL is reported for the Enter key; R.id.sign_in is compared as a
						// custom IME action id.
						if (id == R.id.sign_in || id == EditorInfo.IME_NULL) {
							attemptLogin();
							return true;
						}
						return false;
					}
				});

		mSessionFormView = findViewById(R.id.session_form);
		mSessionStatusView = findViewById(R.id.session_status);
		mLoginStatusMessageView = (TextView) findViewById(R.id.session_status_message);

		findViewById(R.id.sign_in).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						attemptLogin();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_session, menu);

		return true;
	}

	@Override
	public void onBackPressed() {
		// The result is set before super so that it is delivered when the activity finishes.
		setResult(ApplicationActivity.FINISH_APPLICATION);
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case R.id.action_cancel:
			setResult(ApplicationActivity.FINISH_APPLICATION);
			finish();
			result = true;

			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	public void attemptLogin() {
		// Requests made while a task is running are ignored.
		if (mAuthTask == null) {
			mUsernameView.setError(null);
			mPasswordView.setError(null);

			mUsername = mUsernameView.getText().toString();
			mPassword = mPasswordView.getText().toString();

			boolean cancel = false;
			View focusView = null;

			if (TextUtils.isEmpty(mPassword)) {
				mPasswordView.setError(getString(R.string.error_field_required));
				focusView = mPasswordView;
				cancel = true;
			}

			// Username is checked after password, so when both are empty the focus goes to the
			// username field.
			if (TextUtils.isEmpty(mUsername)) {
				mUsernameView.setError(getString(R.string.error_field_required));
				focusView = mUsernameView;
				cancel = true;
			}

			if (cancel) {
				// focusView is non-null here, because each branch that sets cancel also sets
				// focusView.
				focusView.requestFocus();
			} else {
				mLoginStatusMessageView
						.setText(R.string.session_progress_signing_in);
				showProgress(true);
				// A new task is created each time, since an AsyncTask instance can execute only
				// once.
				mAuthTask = new AuthenticationTask();
				mAuthTask.execute((Void) null);
			}
		}
	}

	// @formatter:off
	/*******************************************************************
	 *
	 * Verifica estado de processamento
	 * 
	 ******************************************************************/
	// @formatter:on
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On API 13 and above, both views are cross-faded over the short animation time.
		// Visibility is settled in onAnimationEnd, so the hidden view becomes GONE only after its
		// fade has finished.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// The view is made visible first so that its alpha animation can be seen in either
			// direction.
			mSessionStatusView.setVisibility(View.VISIBLE);
			mSessionStatusView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mSessionStatusView.setVisibility(show ? View.VISIBLE
									: View.GONE);
						}
					});

			mSessionFormView.setVisibility(View.VISIBLE);
			mSessionFormView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mSessionFormView.setVisibility(show ? View.GONE
									: View.VISIBLE);
						}
					});
		} else {
			mSessionStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mSessionFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	public class AuthenticationTask extends AsyncTask<Void, Void, Boolean> {
		protected Session mSession;

		@Override
		protected Boolean doInBackground(Void... params) {
			mSession = Session.authenticateUser(mUsername, mPassword);

			return mSession.isAuthenticated();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the guard lets a new attempt start after a failure.
			mAuthTask = null;
			showProgress(false);

			if (success) {
				// On success the activity simply finishes without setting any result.
				finish();
			} else {
				// Only one field error is shown at a time, and authentication_key takes priority
				// over password.
				if (mSession.hasAuthenticationErrorOn("authentication_key")) {
					mUsernameView.setError(mSession
							.getAuthenticationError("authentication_key"));
					mUsernameView.requestFocus();
				} else if (mSession.hasAuthenticationErrorOn("password")) {
					mPasswordView.setError(mSession
							.getAuthenticationError("password"));
					mPasswordView.requestFocus();
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							SessionActivity.this).create();

					// Because the dialog is non-cancelable, it closes only through the OK button.
					alertDialog.setCancelable(false);
					alertDialog.setTitle(getString(R.string.error));
					alertDialog
							.setMessage(getString(R.string.internal_server_error));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										dialog.dismiss();

										break;
									}
								}
							});

					alertDialog.show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Same cleanup as onPostExecute, so a cancelled task neither leaves the form hidden
			// nor blocks later logins.
			mAuthTask = null;
			showProgress(false);
		}
	}
}
