/*
 * Shows the occurrence list for one goal item, opened with a goal item id, campaign id, month and
 * year as intent extras. onCreate reads those extras and loads the goal item. onResume then sets
 * the title and builds an ExtractAdapter from them each time the screen comes back to the
 * foreground.
 */
package com.privavel.furryrobot.extract;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.extract.adapters.ExtractAdapter;
import com.privavel.furryrobot.models.GoalItem;
import com.privavel.furryrobot.models.SalePoint;

public class ExtractActivity extends ApplicationActivity {
	
	private ListView mExtractsList;
	private TextView mSalePointText;
	
	private long mGoalItemId;
	private long mCampaignId;
	private long mMonth;
	private long mYear;
	private GoalItem mGoalItem;
	
	@Override
	public boolean isLocationRequired() {
		return false;
	}
	
	/*
	 * Initializing the activity
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.activity_extract);
		
		// Each missing extra defaults to -1.
		mGoalItemId = getIntent().getLongExtra("eGoalItemId", -1);
		mCampaignId = getIntent().getLongExtra("eCampaignId", -1);
		mMonth = getIntent().getLongExtra("eMonth", -1);
		mYear = getIntent().getLongExtra("eYear", -1);
		mGoalItem = GoalItem.findRecordById(mGoalItemId);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the title and list are queried again rather than kept from the
		// first display.
		initializeElements();
		
		super.onResume();
	}
	
	private void initializeElements() {
		String pTitle = getString(R.string.undefined);
		
		// Promoter goals get a fixed monthly-goal title and sale point goals get the linked sale
		// point's name. Any other goal keeps the undefined string.
		if (mGoalItem.getGoal().isPromoterGoal()) {
			pTitle = "Meta do Mês";
		} else if (mGoalItem.getGoal().isSalePointGoal()) {
			SalePoint pSalePoint = SalePoint.findRecordById(mGoalItem.getLongAttribute("sale_point_id"));
			
			pTitle = pSalePoint.getAttribute("name");
		}
		
		mExtractsList = (ListView) findViewById(R.id.extract_list_view);
		mExtractsList.setAdapter(new ExtractAdapter(mGoalItem.getId(), mCampaignId, mMonth, mYear));
		
		mSalePointText = (TextView) findViewById(R.id.title);
		mSalePointText.setText(pTitle);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		super.onCreateOptionsMenu(pMenu);
		
	    getMenuInflater().inflate(R.menu.activity_extract, pMenu);
	    
	    return true;
	}
}
