/*
 * Loads the current session user's campaigns and shows them in a list view, with one text row per
 * campaign displaying its name attribute. initialize runs the query and builds every row view up
 * front, so getView only looks up the prebuilt array by position. When the user has no campaigns,
 * a newly constructed Campaign whose name is set to a message becomes the only row.
 */
package com.privavel.furryrobot.campaign.adapters;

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

	private ActiveRecordBase mItems[];
	private View mViews[];

	public CampaignsAdapter(){
		initialize();
	}
	
	public void initialize(){
		this.mItems = Campaign.findAllRecordsByUserId(Session.getUser().getId());
		
		if(mItems.length > 0){
			
			this.mViews = new View[this.mItems.length];
			
			// getCount reads mItems, so mItems must already hold the query result before this loop
			// starts. Each view keeps the same index as its record.
			for(int i = 0; i < this.getCount(); i++){

				TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);

				textView.setText(mItems[i].getAttribute("name"));

				this.mViews[i] = textView;
			}
		}
		else{
			
			this.mItems = new ActiveRecordBase[] {new Campaign()};
			
			this.mItems[0].setAttribute("name", "Nenhuma campanha disponível.");
			
			this.mViews = new View[1];

			TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);

			textView.setText(mItems[0].getAttribute("name"));

			this.mViews[0] = textView;
		}
	}
	
	@Override
	public int getCount() {
		return mItems.length;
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
		return mViews[position];
	}

}
