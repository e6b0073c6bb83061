/*
 * Lists campaigns as the first step of creating an appointment and, on a tap, opens the sale-point
 * step for that campaign. Each resume rebuilds the list. A background task constructs the adapter
 * while a progress view is shown, then the UI thread attaches it and registers this activity as
 * the click handler.
 */
package com.privavel.furryrobot.appointment.create;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.create.adapters.CampaignsAdapter;

public class CreateAppointmentCampaignsActivity extends ApplicationActivity
		implements AdapterView.OnItemClickListener {

	@Override
	public boolean isLocationRequired() {
		// This step never asks for the device location.
		return false;
	}

	private ListView mCampaignsList;
	private CampaignsAdapter mCampaignsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_campaigns);
	}

	@Override
	protected void onResume() {
		initializeElements();
		super.onResume();
	}

	private void initializeElements() {
		new ListingTask().execute();
	}

	public class ListingTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			findViewById(R.id.campaigns_list).setVisibility(View.GONE);
			findViewById(R.id.campaigns_progress).setVisibility(View.VISIBLE);
			mCampaignsList = (ListView) findViewById(R.id.campaigns_list);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread, so the adapter's loading work does not block the screen;
			// views are touched only in the pre and post steps.
			mCampaignsAdapter = new CampaignsAdapter();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			findViewById(R.id.campaigns_list).setVisibility(View.VISIBLE);
			findViewById(R.id.campaigns_progress).setVisibility(View.GONE);
			mCampaignsList.setAdapter(mCampaignsAdapter);
			mCampaignsList.setOnItemClickListener(CreateAppointmentCampaignsActivity.this);
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_create_appointment, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
			case R.id.campaigns_list:
				// Rows whose id is zero or less are ignored; only a positive id is passed on as
				// campaignId.
				if (id > 0) {
					Intent intent = new Intent(this, CreateAppointmentSalePointsActivity.class);
					intent.putExtra("campaignId", id);
					// Started for a result with APPLICATION_REQUEST; onActivityResult is not
					// overridden here, so results go to the parent class.
					startActivityForResult(intent, APPLICATION_REQUEST);
				}
				break;
		}
	}
}
