/*
 * Lists the session user's campaigns, inflating each row through the Context passed to the
 * constructor. initialize builds every row view once, and getView returns the view stored for the
 * position. When there are no campaigns, one new DownloadableCampaign whose name is set to a
 * message is the only row.
 */
package com.privavel.furryrobot.campaign.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.DownloadableCampaign;
import com.privavel.furryrobot.models.Session;

public class UpdateCampaignAdapter extends BaseAdapter {

	private ActiveRecordBase mItems[];
	private View mViews[];
	private Context mContext;

	public UpdateCampaignAdapter(Context context){
		this.mContext = context;
		
		initialize();
	}
	
	public void initialize(){
		this.mItems = Campaign.findAllRecordsByUserId(Session.getUser().getId());
		
		if(mItems.length > 0){
			
			this.mViews = new View[this.mItems.length];
			
			for(int i = 0; i < this.getCount(); i++){

				TextView textView = (TextView) FurryRobot.getLayoutInflater(mContext).inflate(R.layout.update_campaign_list_item, null);

				textView.setText(mItems[i].getAttribute("name"));

				this.mViews[i] = textView;
			}
		}
		else{
			
			// The placeholder is a DownloadableCampaign drawn with simple_list_item, unlike real
			// rows, which use update_campaign_list_item.
			this.mItems = new ActiveRecordBase[] {new DownloadableCampaign()};
			
			this.mItems[0].setAttribute("name", "Nenhuma campanha disponível.");
			
			this.mViews = new View[1];

			TextView textView = (TextView) FurryRobot.getLayoutInflater(mContext).inflate(R.layout.simple_list_item, null);

			textView.setText(mItems[0].getAttribute("name"));

			this.mViews[0] = textView;
		}
	}
	
	@Override
	public boolean hasStableIds(){
		return true;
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
