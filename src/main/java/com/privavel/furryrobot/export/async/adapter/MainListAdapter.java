/*
 * Adapter over a cursor of the campaigns of the user in the current Session. It builds one
 * TextView per row on first request and reuses that view for later requests.
 */
package com.privavel.furryrobot.export.async.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.export.FurryRobotExport;
import com.privavel.furryrobot.export.model.Campaign;
import com.privavel.furryrobot.export.model.Session;

public class MainListAdapter extends BaseAdapter {

	private static Context sContext;
	
	private Cursor mCursor;
	private View[] mViews;

	public MainListAdapter(Context context) {
		sContext = context;
		mCursor = Campaign.cursorByUserId(Session.getUser().getId());
		// The cache is sized to the cursor count at construction, so getView assumes the count
		// never grows afterwards.
		mViews = new View[getCount()];
	}

	@Override
	public int getCount() {
		return mCursor.getCount();
	}

	@Override
	public Campaign getItem(int position) {
		// A new Campaign record is built from the cursor row on every call.
		return Campaign.recordFromCursor(mCursor, position);
	}

	@Override
	public long getItemId(int position) {
		// These ids are what the list's checked item ids return, which ActivityTask uses as
		// campaign ids.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		// convertView is ignored; each position keeps its own view, so its text and id are set
		// only once.
		if (mViews[position] == null) {
			TextView view = (TextView) FurryRobotExport.getLayoutInflater(sContext).inflate(
					R.layout.selectable_list_item, null);
			view.setId(getItem(position).getIntId());
			view.setText(getItem(position).getAttribute("name"));
			mViews[position] = view;
		}
		return mViews[position];
	}

	@Override
	public boolean hasStableIds() {
		// Returning true lets the ListView report checked item ids.
		return true;
	}
}
