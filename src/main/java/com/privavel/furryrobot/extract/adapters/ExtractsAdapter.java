/*
 * Builds the rows of the extracts list for one campaign, month and year, for the session user. An
 * optional first row shows the user's monthly goal, then each sale point with a goal item gets a
 * row. Every row shows visits counted against the goal number. All rows are inflated up front and
 * kept side by side in mItems and mViews, so position i in one list matches position i in the
 * other.
 */
package com.privavel.furryrobot.extract.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Extract;
import com.privavel.furryrobot.models.GoalItem;
import com.privavel.furryrobot.models.SalePoint;
import com.privavel.furryrobot.models.Session;

import java.util.ArrayList;
import java.util.List;

public class ExtractsAdapter extends BaseAdapter {
	private List<GoalItem> mItems;
	private List<View> mViews;
	
	public ExtractsAdapter(Context pContext, long pCampaignId, long pMonth, long pYear) {
		long pUserId = Session.getUser().getId();
		
		mItems = new ArrayList<GoalItem>();
		mViews = new ArrayList<View>();	
		
		GoalItem pGoalItem = GoalItem.findRecordByCampaignIdAndMonthAndUserIdAndYear(pCampaignId, pMonth, pUserId, pYear);
		
		// When the user has no goal item for these filters, the monthly row is left out and the
		// list starts with the sale points.
		if (pGoalItem != null) {
			int pCount = Extract.countByCampaignIdAndMonthAndYear(pCampaignId, pMonth, pYear);
			
			View pView = FurryRobot.getLayoutInflater(pContext).inflate(R.layout.two_line_list_item, null);
			
			TextView pTitle = (TextView) pView.findViewById(R.id.title);
			pTitle.setText("Meta do Mês");
			
			TextView pSubtitle = (TextView) pView.findViewById(R.id.subtitle);
			// Shows the count over the target: for example, 3 extracts against a goal_number of 10
			// gives "3/10 visitas".
			pSubtitle.setText(pCount + "/" + pGoalItem.getAttribute("goal_number") + " visitas");
			
			mItems.add(pGoalItem);
			mViews.add(pView);
		}
		
		ActiveRecordBase[] pSalePoints = GoalItem.pluckSalePointsByCampaignIdAndMonthAndUserIdAndYear(pCampaignId, pMonth, pUserId, pYear);
		
		for (int i = 0; i < pSalePoints.length; i++) {
			SalePoint pSalePoint = (SalePoint) pSalePoints[i];
			
			pGoalItem = GoalItem.findRecordByCampaignIdAndMonthAndSalePointIdAndYear(pCampaignId, pMonth, pSalePoint.getId(), pYear);
			
			// A sale point with no goal item for this campaign and period gets no row.
			if (pGoalItem != null) {
				int pCount = Extract.countByCampaignIdAndMonthAndYearAndSalePointId(pCampaignId, pMonth, pYear, pSalePoint.getId());
				
				View pView = FurryRobot.getLayoutInflater(pContext).inflate(R.layout.two_line_list_item, null);
				
				TextView pTitle = (TextView) pView.findViewById(R.id.title);
				pTitle.setText(pSalePoint.getAttribute("name"));
				
				TextView pSubtitle = (TextView) pView.findViewById(R.id.subtitle);
				pSubtitle.setText(pCount + "/" + pGoalItem.getAttribute("goal_number") + " visitas - " + pSalePoint.getAddress());
				
				mItems.add(pGoalItem);
				mViews.add(pView);
			}
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int pPosition) {
		return mItems.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		// The row id is the goal item id, which ExtractsActivity passes on when a row is tapped.
		return mItems.get(pPosition).getId();
	}

	@Override
	public View getView(int pPosition, View pView, ViewGroup pViewGroup) {
		return mViews.get(pPosition);
	}
}
