/*
 * Lets the user pick a campaign, month and year, then loads and lists the matching goal items when
 * the main action is tapped. MainTask calls Extract.fetchExtract only when all three filters have
 * a positive id. It builds an ExtractsAdapter off the UI thread, then switches between the
 * progress, list and message views. The inherited mAsyncTask field holds the running task and is
 * cleared when the task ends or is cancelled. Tapping a row opens ExtractActivity with that goal
 * item id and the current filter values.
 */
package com.privavel.furryrobot.extract;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.extract.adapters.CampaignsAdapter;
import com.privavel.furryrobot.extract.adapters.ExtractsAdapter;
import com.privavel.furryrobot.extract.adapters.MonthsAdapter;
import com.privavel.furryrobot.extract.adapters.YearsAdapter;
import com.privavel.furryrobot.models.Extract;

public class ExtractsActivity extends ApplicationActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView		pMainList;
	private Spinner mCampaignFilter;
	private Spinner mMonthFilter;
	private Spinner mYearFilter;
	
	@Override
	public boolean isLocationRequired() {
		return false;
	}
	
	/*
	 * Initializing the activity
	 */
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {	
		super.onCreate(pSavedInstanceState);
		
		setContentView(R.layout.activity_extracts);
		
		initializeElements();
	}
	
	/*
	 * Initializing layout elements
	 */
	
	private void initializeElements() {
		CampaignsAdapter pCampaignsAdapter = new CampaignsAdapter(ExtractsActivity.this);
		MonthsAdapter pMonthsAdapter = new MonthsAdapter(ExtractsActivity.this);
		YearsAdapter pYearsAdapter = new YearsAdapter(ExtractsActivity.this);
		
		// Nothing loads until the main action is tapped.
		findViewById(R.id.main_action).setOnClickListener(this);
		
		pMainList = (ListView) findViewById(R.id.extracts_list_view);
		pMainList.setOnItemClickListener(this);
		
		mCampaignFilter = (Spinner) findViewById(R.id.filter_campaign);
		mCampaignFilter.setAdapter(pCampaignsAdapter);
		
		mMonthFilter = (Spinner) findViewById(R.id.filter_month);
		mMonthFilter.setAdapter(pMonthsAdapter);
		// Preselects the position equal to the current month value given by ApplicationHelper.
		mMonthFilter.setSelection(ApplicationHelper.getCurrentMonth());
		
		mYearFilter = (Spinner) findViewById(R.id.filter_year);
		mYearFilter.setAdapter(pYearsAdapter);
		// The years are held as strings, so the current year is found by its text. In
		// YearsAdapter's five-year window that is position 2.
		mYearFilter.setSelection(pYearsAdapter.getPosition(String.valueOf(ApplicationHelper.getCurrentYear())));
	}
	
	public class MainTask extends AsyncTask<Void, Void, Boolean> {
		private ExtractsAdapter pMainListAdapter;
		
		@Override
		protected void onPreExecute() {
			findViewById(R.id.empty_message).setVisibility(View.GONE);
			findViewById(R.id.extracts_list_view).setVisibility(View.GONE);
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... pParams) {	
			// These ids are whatever each adapter's getItemId returns. CampaignsAdapter gives -1
			// for its blank first row, which makes the check below skip the fetch.
			long pCampaignId = mCampaignFilter.getSelectedItemId();
			long pMonth = mMonthFilter.getSelectedItemId();
			long pYear = mYearFilter.getSelectedItemId();
			boolean pResult = false;
			
			// If any filter is unset, pResult stays false and no fetch happens.
			if (pCampaignId > 0 && pMonth > 0 && pYear > 0) {
				pResult = Extract.fetchExtract(pCampaignId, pYear, pMonth);
			}
			
			// Built here even when the fetch fails or is skipped, which keeps its database reads
			// off the UI thread. onPostExecute uses it only when pResult is true.
			pMainListAdapter = new ExtractsAdapter(ExtractsActivity.this, pCampaignId, pMonth, pYear);
			
			return pResult;
		}
			
		@Override
		protected void onPostExecute(Boolean pResult) {
			// Clears the inherited task reference now that this run is finished.
			mAsyncTask = null;
			
			// A successful fetch with at least one row shows the list. A successful fetch with
			// zero rows shows the no-goal message instead.
			if (pResult) {
				if (pMainListAdapter.getCount() > 0) {
					ListView pMainList = (ListView) findViewById(R.id.extracts_list_view);
					pMainList.setAdapter(pMainListAdapter);
					
					findViewById(R.id.empty_message).setVisibility(View.GONE);
					findViewById(R.id.extracts_list_view).setVisibility(View.VISIBLE);
					findViewById(R.id.progress).setVisibility(View.GONE);	
				} else {
					((TextView) findViewById(R.id.empty_message)).setText("Nenhuma meta encontrada.");
					findViewById(R.id.extracts_list_view).setVisibility(View.GONE);
					findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
					findViewById(R.id.progress).setVisibility(View.GONE);	
				}
			} else {
				// Reads the filters again to tell a fetch that ran and returned false from one
				// skipped because a filter was unset. Each case gets its own message.
				long pCampaignId = mCampaignFilter.getSelectedItemId();
				long pMonth = mMonthFilter.getSelectedItemId();
				long pYear = mYearFilter.getSelectedItemId();
				
				if (pCampaignId > 0 && pMonth > 0 && pYear > 0) {
					((TextView) findViewById(R.id.empty_message)).setText("Não foi possível obter o extrato.\n\nPor favor, verifique sua conexão com a internet e tente novamente.");
					
					findViewById(R.id.extracts_list_view).setVisibility(View.GONE);
					findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
					findViewById(R.id.progress).setVisibility(View.GONE);
				} else {
					((TextView) findViewById(R.id.empty_message)).setText("Por favor, selecione todos os parâmetros para obter o extrato.");
					
					findViewById(R.id.extracts_list_view).setVisibility(View.GONE);
					findViewById(R.id.empty_message).setVisibility(View.VISIBLE);
					findViewById(R.id.progress).setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		protected void onCancelled(){
			// Cancelling shows the list and hides the progress view, leaving the empty message as
			// it was.
			mAsyncTask = null;
			
			findViewById(R.id.extracts_list_view).setVisibility(View.VISIBLE);
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}
	
	/*
	 * Main task management
	 */
	
	@Override
	public void onClick(View pView) {
		switch (pView.getId()) {
			case R.id.main_action:
				// Each tap creates and starts a new MainTask, replacing any earlier reference in
				// mAsyncTask.
				mAsyncTask = new MainTask();
				mAsyncTask.execute((Void) null);
				break;				
		}
	}
	
	/*
	 * Performing a click action
	 */
	
	@Override
	public void onItemClick(AdapterView<?> pListView, View pView, int pPosition, long pId) {
		Intent pIntent;
		
			switch (pListView.getId()) {
				case R.id.extracts_list_view:
					// Row ids are goal item ids from ExtractsAdapter, so only positive ids open
					// the detail screen. The filter values passed along are read from the spinners
					// at tap time.
					if (pId > 0) {
						pIntent = new Intent(ExtractsActivity.this, ExtractActivity.class);
						pIntent.putExtra("eGoalItemId", pId);
						pIntent.putExtra("eCampaignId", mCampaignFilter.getSelectedItemId());
						pIntent.putExtra("eMonth", mMonthFilter.getSelectedItemId());
						pIntent.putExtra("eYear", mYearFilter.getSelectedItemId());
						
						startActivityForResult(pIntent, APPLICATION_REQUEST);
					}
					
					break;	
			}
		}
	
	/*
	 * Initializing the activity menu
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		super.onCreateOptionsMenu(pMenu);
		
	    getMenuInflater().inflate(R.menu.activity_extract, pMenu);
	    
	    return true;
	}
}
