/*
 * Loads the records named by the intent's "ids" extra, as Campaign or DownloadableCampaign
 * according to its "type" extra, then runs two background passes in a fixed order. InfoFetchTask
 * calls fetchInfo on every record, and only if all succeed does DownloadTask call fetchCampaign on
 * them. The inherited mAsyncTask holds the running task: each attempt method starts one only while
 * the field is null, and each task clears it when it ends. That clearing is what lets the info
 * pass start the download pass. Each outcome is shown in a non-cancelable dialog whose OK button
 * finishes the activity.
 */
package com.privavel.furryrobot.synchronization;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.widget.ProgressBar;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHandler;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.DownloadableCampaign;
import com.privavel.furryrobot.models.base.CampaignBase;

public class SynchronizationActivity extends ApplicationActivity {
	/**
	 * Values of the "type" extra; any other value leaves every slot in mDownloads null, so the
	 * info pass fails.
	 */
	public static final int CAMPAIGN = 0x2CDC;

	public static final int DOWNLOADABLE_CAMPAIGN = 0xF428;

	private long[] mIds;

	private ActiveRecordBase[] mDownloads;

	private boolean mInitialized = false;

	private int mType;

	@Override
	public boolean isLocationRequired() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_synchronization);

		// Requires an "ids" long array extra, since mIds.length is read right after.
		mIds = getIntent().getLongArrayExtra("ids");
		mType = getIntent().getIntExtra("type", -1);

		mDownloads = new ActiveRecordBase[mIds.length];

		for (int i = 0; i < mIds.length; i++) {
			switch (mType) {
				case CAMPAIGN: {
					// A slot left null here counts as a failure in the info pass.
					mDownloads[i] = Campaign.findRecordById(mIds[i]);
				}

				break;

				case DOWNLOADABLE_CAMPAIGN: {
					mDownloads[i] = DownloadableCampaign.findRecordById(mIds[i]);
				}

				break;
			}
		}

		if (!mInitialized) {
			initializeElements();
		}
	}

	/**
	 * Starts the info pass, which chains into the download pass on success.
	 */
	private void initializeElements() {
		attemptInfoFetch();

		mInitialized = true;
	}

	public void attemptInfoFetch() {
		if (mAsyncTask == null) {
			mAsyncTask = new InfoFetchTask();

			mAsyncTask.execute((Void) null);
		}
	}

	public void attemptDownload() {
		if (mAsyncTask == null) {
			mAsyncTask = new DownloadTask();

			mAsyncTask.execute((Void) null);
		}
	}

	public class InfoFetchTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = true;

			// Visits every record even after a failure, so fetchInfo runs for all of them; one
			// null slot or one non-FETCHED result makes the whole pass fail.
			for (int i = 0; i < mDownloads.length; i++) {
				if (mDownloads[i] == null) {
					result = false;
				} else {
					if (((CampaignBase) mDownloads[i]).fetchInfo() != CampaignBase.FETCHED) {
						result = false;
					}
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first because attemptDownload starts nothing while a task is set.
			mAsyncTask = null;

			if (success) {
				attemptDownload();
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(SynchronizationActivity.this).create();

				alertDialog.setCancelable(false);

				alertDialog.setTitle(getString(R.string.error));

				alertDialog.setMessage(getString(R.string.internal_server_error));

				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE: {
										dialog.dismiss();

										finish();
									}

									break;
								}
							}
						}
				);

				alertDialog.show();
			}
		}

		@Override
		protected void onCancelled() {
			mAsyncTask = null;
		}
	}

	public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = true;

			// No null check here: this pass only starts after the info pass found every slot
			// non-null.
			for (int i = 0; i < mDownloads.length; i++) {
				if (((CampaignBase) mDownloads[i]).fetchCampaign() != CampaignBase.FETCHED) {
					result = false;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mAsyncTask = null;

			if (success) {
				AlertDialog alertDialog = new AlertDialog.Builder(SynchronizationActivity.this).create();

				alertDialog.setCancelable(false);

				alertDialog.setTitle(getString(R.string.ok));

				alertDialog.setMessage(getString(R.string.synchronization_progress_campaign_fetched));

				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE: {
										// Only a downloadable campaign reports FORWARD to the
										// caller; a plain campaign finishes without calling
										// setResult.
										if (mType == DOWNLOADABLE_CAMPAIGN) {
											setResult(FORWARD);
										}

										finish();
									}

									break;
								}
							}
						}
				);

				alertDialog.show();
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(SynchronizationActivity.this).create();

				alertDialog.setCancelable(false);

				alertDialog.setTitle(getString(R.string.error));

				alertDialog.setMessage(getString(R.string.internal_server_error));

				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE: {
										dialog.dismiss();

										finish();
									}

									break;
								}
							}
						}
				);

				alertDialog.show();
			}
		}

		@Override
		protected void onCancelled() {
			mAsyncTask = null;
		}
	}

	/**
	 * Applies progress messages to one ProgressBar; the values come from the inherited getProgress
	 * and getMaximum, not from the message itself.
	 */
	public static class DownloadHandler extends ApplicationHandler {
		private ProgressBar mProgressBar;

		public DownloadHandler(ProgressBar progressBar) {
			super();

			mProgressBar = progressBar;
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				// Update the progress value
				case UPDATE_PROGRESS: {
					mProgressBar.setProgress(getProgress());
				}

				break;

				// Update the maximum value
				case UPDATE_MAXIMUM: {
					mProgressBar.setMax(getMaximum());
				}

				break;

				// Switch to indeterminate mode
				case SET_TO_INDETERMINATE: {
					mProgressBar.setIndeterminate(true);
				}

				break;

				// Leave indeterminate mode
				case SET_TO_DETERMINATE: {
					mProgressBar.setIndeterminate(false);
				}

				break;
			}
		}
	}
}
