/*
 * Lists a campaign's questionnaires, inflating one TextView per questionnaire through the given
 * context's inflater. The ids are kept in their own array, parallel to the items and views, so
 * that getItemId can return a value that isn't a record id. When the campaign has no
 * questionnaires, a single placeholder row takes their place, and its id is -1.
 */
package com.privavel.furryrobot.appointment.create.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Questionnaire;

public class QuestionnairesAdapter extends BaseAdapter {
	private Context mContext;
	private ActiveRecordBase[] mItems;
	/**
	 * Kept apart from mItems so that the placeholder row can report -1 instead of a record id.
	 */
	private long[] mIds;
	private View[] mViews;
	private long mCampaignId;

	public QuestionnairesAdapter(Context context, long campaignId) {
		this.mContext = context;
		this.mCampaignId = campaignId;

		this.initialize();
	}

	public void initialize() {
		this.mItems = Questionnaire.findAllRecordsByCampaignId(this.mCampaignId);

		// Each real row stores the questionnaire's record id at the same index as its view.
		if(this.mItems.length > 0) {
			this.mViews = new View[this.mItems.length];
			this.mIds = new long[this.mItems.length];

			for (int i=0; i<this.getCount(); i++) {
				TextView textView = (TextView) FurryRobot.getLayoutInflater(this.mContext).inflate(R.layout.by_campaign_list_item, null);

				textView.setText(this.mItems[i].getAttribute("name"));

				this.mViews[i] = textView;
				this.mIds[i] = this.mItems[i].getId();
			}
		} else {
			// The placeholder is an unsaved Campaign that holds only the message, and getItem
			// returns it as is.
			this.mItems = new ActiveRecordBase[1];

			this.mItems[0] = new Campaign();
			this.mItems[0].setAttribute("name", "Nenhum questionário disponível.");

			this.mIds = new long[1];

			// -1 lets callers recognise the placeholder row from the value of getItemId.
			this.mIds[0] = -1;

			this.mViews = new View[1];

			// The placeholder uses simple_list_item, while the real rows use
			// by_campaign_list_item.
			TextView textView = (TextView) FurryRobot.getLayoutInflater(this.mContext).inflate(R.layout.simple_list_item, null);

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
		return this.mIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.mViews[position];
	}
}
