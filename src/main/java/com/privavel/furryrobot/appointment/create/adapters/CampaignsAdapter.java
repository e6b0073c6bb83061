/*
 * Builds the list of campaigns that belong to the session user, pre-inflating one TextView per
 * campaign when the adapter is created. getView returns that stored view for the position, so the
 * item and view arrays always have the same length. When the user has no campaigns, a single
 * placeholder row carrying a message takes their place. Calling initialize again reloads the
 * campaigns and rebuilds every view.
 */
package com.privavel.furryrobot.appointment.create.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Session;

public class CampaignsAdapter extends BaseAdapter {
	/**
	 * Parallel to mViews: index i in both arrays describes the same row, and getCount reads this
	 * array's length.
	 */
	private ActiveRecordBase[] mItems;
	private View[] mViews;
	public CampaignsAdapter() {
		this.initialize();
	}

	public void initialize() {
		this.mItems = Campaign.findAllRecordsByUserId(Session.getUser().getId());

		// The loop below fills one view per campaign and uses getCount, so mItems must be assigned
		// first.
		if(this.mItems.length > 0) {
			this.mViews = new View[this.mItems.length];

			for (int i=0; i<this.getCount(); i++) {
				TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);

				textView.setText(this.mItems[i].getAttribute("name"));

				this.mViews[i] = textView;
			}
		} else {
			// An unsaved Campaign carrying only the message as its name keeps getCount at 1, so
			// getItem and getView behave the same as in the normal path.
			this.mItems = new ActiveRecordBase[1];

			this.mItems[0] = new Campaign();
			this.mItems[0].setAttribute("name", "Nenhuma campanha disponível.");

			this.mViews = new View[1];

			TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);

			textView.setText(this.mItems[0].getAttribute("name"));

			this.mViews[0] = textView;
		}
	}

	@Override
	public int getCount() {
		return this.mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return this.mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return this.mItems[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, because each position already owns its pre-built view.
		return this.mViews[position];
	}
}
