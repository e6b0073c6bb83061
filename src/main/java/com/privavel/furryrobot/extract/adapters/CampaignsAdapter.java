/*
 * Feeds the campaign spinner with a blank first row, then the names of the session user's
 * campaigns.
 */
package com.privavel.furryrobot.extract.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Session;

public class CampaignsAdapter extends ArrayAdapter<String> {

	private ActiveRecordBase[] pItems;
	
	public CampaignsAdapter(Context pContext) {
		super(pContext, android.R.layout.simple_spinner_item);
		
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		add("");
		
		pItems = Campaign.findAllRecordsByUserId(Session.getUser().getId());
		for (int i = 0; i < pItems.length; i++) {
			add(pItems[i].getAttribute("name"));
		}
	}
	
	@Override
	public long getItemId(int pPosition) {
		// Position 0 is the blank row and returns -1. Position n returns the id of pItems[n - 1]
		// because of the one-row offset.
		return pPosition > 0 ? pItems[pPosition - 1].getId() : -1;
	}
}
