/*
 * Lists the stored campaigns and sends the user on from there. A tap opens a campaign's
 * appointments, a long press starts synchronization of that campaign, and the download menu item
 * opens the downloads screen. The adapter is rebuilt on every onResume, so the list shows changes
 * made by child screens. When a child returns FORWARD, the last stored campaign is opened if it
 * has appointments; otherwise this screen closes.
 */
package com.privavel.furryrobot.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.AppointmentsActivity;
import com.privavel.furryrobot.campaign.adapters.CampaignsAdapter;
import com.privavel.furryrobot.download.DownloadsActivity;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.synchronization.SynchronizationActivity;

public class CampaignsActivity extends ApplicationActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * @var ListView
	 */
	private ListView mCampaignsList;

	@Override
	public boolean isLocationRequired() {
		return false;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.setContentView(R.layout.activity_campaigns);
	}

	@Override
	protected void onResume() {
		// A new adapter on each resume reloads the campaigns after any child screen returns.
		this.initializeElements();
		super.onResume();
	}

	private void initializeElements() {
		this.mCampaignsList = (ListView) this.findViewById(R.id.campaigns_list);
		this.mCampaignsList.setAdapter(new CampaignsAdapter());
		this.mCampaignsList.setOnItemClickListener(this);
		this.mCampaignsList.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
        super.onCreateOptionsMenu(pMenu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        	case R.id.menu_download_campaign: {
        		Intent downloads = new Intent(this, DownloadsActivity.class);
        		// Every child screen is started with request code APPLICATION_REQUEST. onActivityResult looks
        		// only at the result code.
        		this.startActivityForResult(downloads, APPLICATION_REQUEST);

        		return true;
        	}

        	default: {
        		return super.onOptionsItemSelected(item);
        	}
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code FORWARD opens the most recently stored campaign if it has appointments.
		// Otherwise this screen closes.
		if (resultCode == FORWARD) {
			// lastRecord is taken to be the campaign most recently stored, such as one just
			// downloaded.
			Campaign recentCampaignCreated = Campaign.lastRecord();

			if(recentCampaignCreated.countAppointments() > 0)
				this.openCampaign(recentCampaignCreated.getId());
			else
				this.finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pId) {

		switch (pAdapterView.getId()) {

			// [R][R][R] Listview : Campaigns List
			case R.id.campaigns_list: {
				// pId comes from the adapter's getItemId, and openCampaign ignores ids of 0 or
				// below.
				this.openCampaign(pId);

				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pId) {

		switch (pAdapterView.getId()) {

			// [R][R][R] Listview : Campaigns List
			case R.id.campaigns_list: {
				// Rows with an id of 0 or below start no synchronization.
				if (pId > 0) {
					Intent synchronization = new Intent(CampaignsActivity.this, SynchronizationActivity.class);
					// A one-element array is sent because the same "ids" extra carries several ids
					// when started from the update screen.
					synchronization.putExtra("ids", new long[]{pId});
					synchronization.putExtra("type", SynchronizationActivity.CAMPAIGN);
					this.startActivityForResult(synchronization, APPLICATION_REQUEST);
				}

				break;
			}
		}

		// The long click is consumed, so the row's click does not follow it.
		return true;
	}

	private void openCampaign(long pId) {
		if (pId > 0) {
			Intent intent = new Intent(CampaignsActivity.this, AppointmentsActivity.class);
			intent.putExtra("campaignId", pId);
			this.startActivityForResult(intent, APPLICATION_REQUEST);
		}
	}

}
