/*
 * Builds one finished row view per occurrence of a single goal item, all inside the constructor;
 * the list then hands those views out unchanged. Promoter goals list the campaign's extracts for
 * the month and year, each titled with its date and sale point name. Sale point goals list that
 * sale point's occurrences by date only. With no records, a single placeholder Extract and text
 * row stand in, so the count is never zero.
 */
package com.privavel.furryrobot.extract.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Extract;
import com.privavel.furryrobot.models.Goal;
import com.privavel.furryrobot.models.GoalItem;
import com.privavel.furryrobot.models.SalePoint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ExtractAdapter extends BaseAdapter {

	private ActiveRecordBase[] mItems;
	private View[] mViews;
	
	public ExtractAdapter(long pGoalItemId, long pCampaignId, long pMonth, long pYear) {
		GoalItem pGoalItem = GoalItem.findRecordById(pGoalItemId);
		Goal pGoal = pGoalItem.getGoal();
		
		// A goal of neither type leaves mItems null, which leads to the placeholder branch below.
		if (pGoal.isPromoterGoal()) {
			mItems = Extract.findAllByCampaignIdAndMonthAndYear(pCampaignId, pMonth, pYear);
		} else if (pGoal.isSalePointGoal()) {
			SalePoint pSalePoint = SalePoint.findRecordById(pGoalItem.getLongAttribute("sale_point_id"));
			mItems = pSalePoint.findAllOcurrencesByCampaignIdAndMonthAndYear(pCampaignId, pMonth, pYear);
		}
		
		if (mItems != null && mItems.length > 0) {
			mViews = new View[mItems.length];
			
			for (int i = 0; i < mItems.length; i++) {
				String pDate = mItems[i].getAttribute("date");
				
				try {
					// The date is expected to start with ten characters in year-month-day form.
					// Any failure, such as a null or short string or a non-numeric part, is caught
					// and the raw string is shown instead.
					pDate = pDate.substring(0, 10);
					
					String[] pDateLines = pDate.split("-");
					Calendar pCalendar = Calendar.getInstance();
					pCalendar.set(Calendar.YEAR, Integer.parseInt(pDateLines[0]));
					// Calendar months are zero-based, so a month part of 03 becomes 2.
					pCalendar.set(Calendar.MONTH, Integer.parseInt(pDateLines[1]) - 1);
					pCalendar.set(Calendar.DATE, Integer.parseInt(pDateLines[2]));
					pCalendar.set(Calendar.HOUR, 0);
					pCalendar.set(Calendar.MINUTE, 0);
					pCalendar.set(Calendar.SECOND, 0);
					
					// Formats the date in the default locale's standard date style.
					pDate = SimpleDateFormat.getDateInstance().format(pCalendar.getTime());
				} catch (Exception e) {
					
				}
				
				View pView = FurryRobot.getLayoutInflater().inflate(R.layout.two_line_list_item, null);
				TextView pTitle = (TextView) pView.findViewById(R.id.title);
				TextView pSubtitle = (TextView) pView.findViewById(R.id.subtitle);
				
				if (pGoal.isPromoterGoal()) {
					SalePoint pSalePoint = SalePoint.findRecordById(mItems[i].getLongAttribute("sale_point_id"));
					
					pTitle.setText(pDate + " - " + pSalePoint.getAttribute("name"));
					pSubtitle.setText(pSalePoint.getAddress());
				} else if (pGoal.isSalePointGoal()) {
					pTitle.setText(pDate);
					pSubtitle.setVisibility(View.GONE);
				}
				
				mViews[i] = pView;
				
			}
		} else {
			// The placeholder message is stored in the date attribute so that the row text can
			// read it back like a real record.
			Extract pExtract = new Extract();
			pExtract.setAttribute("date", "Nenhuma ocorrência encontrada.");
			
			mItems = new ActiveRecordBase[]{pExtract};
			
			TextView pTextView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);
			pTextView.setText(mItems[0].getAttribute("date"));
			
			mViews = new View[] {pTextView};
		}
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int pPosition) {
		return mItems[pPosition];
	}

	@Override
	public long getItemId(int pPosition) {
		return mItems[pPosition].getId();
	}

	@Override
	public View getView(int pPosition, View pView, ViewGroup pViewGroup) {
		// The recycled view argument is ignored; the views built in the constructor are returned.
		return mViews[pPosition];
	}
}
