/*
 * Lists the current session user's campaigns for the upload campaigns screen. It builds one
 * TextView per campaign up front, and getView hands that view back unchanged. initialize loads the
 * records and their views together, so calling it again replaces both arrays in step. When the
 * user has no campaigns, a single unsaved Campaign placeholder row with view id -1 is shown
 * instead.
 */
package com.privavel.furryrobot.upload.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Session;
import com.privavel.furryrobot.upload.UploadCampaignsActivity;

public class UploadCampaignsAdapter extends BaseAdapter {

	private UploadCampaignsActivity mUploadCampaignsActivity;

	private ActiveRecordBase[] mItems;
	private View[] mViews;

	public UploadCampaignsAdapter(UploadCampaignsActivity uploadCampaignsActivity) {
		mUploadCampaignsActivity = uploadCampaignsActivity;

		initialize();
	}

	public void initialize() {
		mItems = Campaign.findAllRecordsByUserId(Session.getUser().getId());

		if (mItems.length > 0) {
			mViews = new View[mItems.length];

			for (int i = 0; i < getCount(); i++) {
				TextView textView = (TextView) FurryRobot.getLayoutInflater(mUploadCampaignsActivity).inflate(
						2130903100, null);
				// The view id holds the campaign's string id parsed as an int, so a string id of
				// "7" gives view id 7.
				textView.setId(Integer.parseInt(mItems[i].getStringId()));
				textView.setText(mItems[i].getAttribute("name"));

				mViews[i] = textView;
			}
		} else {
			// Placeholder item shown when the user has no campaigns
			mItems = new ActiveRecordBase[] { new Campaign() };
			mItems[0].setAttribute("name", "Nenhuma campanha disponível.");

			mViews = new View[1];

			TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);
			// The placeholder's view id is fixed at -1 instead of a parsed campaign id.
			textView.setId(-1);
			textView.setText(mItems[0].getAttribute("name"));

			mViews[0] = textView;
		}
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return mItems[position].getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each position returns the view built for it in initialize.
		return mViews[position];
	}

}
