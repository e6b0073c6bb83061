/*
 * Builds the campaign list adapter off the main thread and then shows either the list or a "no
 * campaigns" message. onPreExecute hides the list behind the progress bar, and onPostExecute sets
 * the adapter and reveals the result.
 */
package com.privavel.furryrobot.export.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavel.furryrobot.export.async.adapter.MainListAdapter;

public class MainListTask extends AsyncTask<Void, Void, BaseAdapter> {

	private Activity mActivity;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mResultView;

	public MainListTask(Activity activity, ListView listView,
			ProgressBar progressBar, TextView resultView) {
		mActivity = activity;
		mListView = listView;
		mProgressBar = progressBar;
		mResultView = resultView;
	}

	@Override
	protected void onPreExecute() {
		mListView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected BaseAdapter doInBackground(Void... params) {
		// The adapter runs its campaign cursor query in its constructor, which is why it is
		// created in the background.
		return new MainListAdapter(mActivity);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(BaseAdapter result) {
		mListView.setAdapter(result);
		mProgressBar.setVisibility(View.INVISIBLE);
		// With no rows the list stays invisible and only the result text is shown.
		if (result.getCount() > 0) {
			mListView.setVisibility(View.VISIBLE);
		} else {
			mResultView.setVisibility(View.VISIBLE);
			mResultView.setText("Nenhuma campanha encontrada.");
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
