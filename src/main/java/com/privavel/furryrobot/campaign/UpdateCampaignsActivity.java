/*
 * Fetches the campaigns available for update in a background task and shows them in a checkable
 * list. The download menu item sends the checked ids to synchronization. Each onResume rebinds the
 * views and starts a fetch unless one is already running (mAsyncTask not null). showProgress
 * cross-fades a status view and the list. After a successful fetch the adapter is rebuilt, and if
 * it has no real entries the screen shows a toast and closes, returning FORWARD when an earlier
 * synchronization returned it. A failed fetch shows an error dialog and leaves the screen open.
 */
package com.privavel.furryrobot.campaign;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.campaign.adapters.UpdateCampaignAdapter;
import com.privavel.furryrobot.models.DownloadableCampaign;
import com.privavel.furryrobot.synchronization.SynchronizationActivity;

public class UpdateCampaignsActivity extends ApplicationActivity {

	/**
	 * @var ListView
	 */
	private ListView mDownloadsList;

	/**
	 * @var View
	 */
	private View mDownloadStatusView;

	/**
	 * @var View
	 */
	private View mDownloadsListView;

	/**
	 * @var TextView
	 */
	private TextView mDownloadStatusMessageView;

	/**
	 * Set when synchronization returned FORWARD. It is passed on as this screen's result only if the
	 * list later turns out to be empty.
	 */
	private boolean mForward;

	@Override
	public boolean isLocationRequired() {
		return false;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.setContentView(R.layout.activity_update_campaigns);
	}

	@Override
	protected void onResume() {
		this.initializeElements();
		super.onResume();
	}

	private void initializeElements() {
		this.mDownloadsList = (ListView) this.findViewById(R.id.downloads_list);
		// This is the container that showProgress fades, looked up apart from the ListView itself.
		this.mDownloadsListView = this.findViewById(R.id.download_list);
		this.mDownloadStatusView = this.findViewById(R.id.download_status);
		this.mDownloadStatusMessageView = (TextView) this.findViewById(R.id.download_status_message);
		this.attemptListFetch();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
        super.onCreateOptionsMenu(pMenu);
        this.getMenuInflater().inflate(R.menu.activity_update_campaigns, pMenu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem pMenuItem) {
        switch (pMenuItem.getItemId()) {

        	case R.id.menu_download: {
        		// The checked ids may be empty; they are passed on unchanged.
        		long[] downloadIds = this.mDownloadsList.getCheckedItemIds();
        		Intent synchronization = new Intent(UpdateCampaignsActivity.this, SynchronizationActivity.class);
        		synchronization.putExtra("ids", downloadIds);
        		synchronization.putExtra("type", SynchronizationActivity.CAMPAIGN);
        		this.startActivityForResult(synchronization, APPLICATION_REQUEST);

        		return true;
        	}

        	default: {
        		return super.onOptionsItemSelected(pMenuItem);
        	}
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// onActivityResult runs before onResume, so the fetch started on resume already sees this
		// flag.
		if (resultCode == FORWARD) {
			this.mForward = true;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void attemptListFetch() {
		// The null check keeps two fetches from running at once. Both onPostExecute and
		// onCancelled reset it.
		if(mAsyncTask == null) {

			this.mDownloadStatusMessageView.setText(R.string.download_progress_fetching_list);
			this.showProgress(true);

			this.mAsyncTask = new DownloadsTask();
			this.mAsyncTask.execute((Void) null);
		}
	}

	/**
	 * Shows the progress UI and hides the download form.
	 * 
	 * @param show
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = this.getResources().getInteger(android.R.integer.config_shortAnimTime);

			// The view is made visible before the fade so that a fade-in can be seen. The end
			// listener then sets GONE when hiding.
			this.mDownloadStatusView.setVisibility(View.VISIBLE);

			this.mDownloadStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator pAnimation) {
					mDownloadStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});

			this.mDownloadsListView.setVisibility(View.VISIBLE);

			this.mDownloadsListView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator pAnimation) {
					mDownloadsListView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			this.mDownloadStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			this.mDownloadsListView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	public class DownloadsTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * @var DownloadableCampaign
		 */
		protected DownloadableCampaign mDownloadableCampaign;

		@Override
		protected Boolean doInBackground(Void... pUnused) {

			// Only the return value FETCHED counts as success. Any other value leads to the error
			// dialog.
			if(DownloadableCampaign.fetchAvailableCampaigns() == DownloadableCampaign.FETCHED)
				return true;
			else
				return false;
		}

		@Override
		protected void onPostExecute(final Boolean pSuccess) {
			// The task is cleared first so that a later resume can start a new fetch.
			mAsyncTask = null;
			showProgress(false);

			if (pSuccess) {
				mDownloadsList.setAdapter(new UpdateCampaignAdapter(UpdateCampaignsActivity.this));

				// No entries, or a first item id of -1, counts as nothing to update. For example,
				// a single row with id -1 leads to the toast and finish.
				if (!(mDownloadsList.getAdapter().getCount() > 0 && mDownloadsList.getAdapter().getItemId(0) != -1)) {

					// FORWARD is passed to the caller only after a synchronization finished here.
					if (mForward)
						UpdateCampaignsActivity.this.setResult(FORWARD);

					Toast.makeText(UpdateCampaignsActivity.this, "Nenhuma campanha disponível para atualização.", Toast.LENGTH_LONG).show();
					finish();
				}

			} else {

				// Not cancelable, so the user has to press OK. The fetch is not retried until the
				// next resume.
				final AlertDialog alert = new AlertDialog.Builder(UpdateCampaignsActivity.this).create();
				alert.setCancelable(false);
				alert.setTitle(getString(R.string.error));
				alert.setMessage(getString(R.string.internal_server_error));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface pDialogInterface, int pButton) {
						switch (pButton) {

							case AlertDialog.BUTTON_POSITIVE: {
								pDialogInterface.dismiss();
								break;
							}
						}
					}

				});

				alert.show();
			}
		}

		@Override
		protected void onCancelled() {
			// Clears the same state as onPostExecute so that later fetches are not blocked.
			mAsyncTask = null;
			showProgress(false);
		}
	}
}
