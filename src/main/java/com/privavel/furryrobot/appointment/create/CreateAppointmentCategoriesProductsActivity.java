/*
 * Lists the categories, products and other entries for one campaign and sale point, and opens the
 * questionnaire step for the tapped row. It reads campaignId and salePointId from the launching
 * intent, reloads the list on each resume through a background task, and remembers the tapped
 * position. When the questionnaire step returns CREATE_APPOINTMENT_NEXT for a campaign that does
 * not allow instances, it advances mCurrentPosition and opens the next row. The user is thus
 * walked through the remaining rows one after another.
 */
package com.privavel.furryrobot.appointment.create;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.AppointmentsActivity;
import com.privavel.furryrobot.appointment.create.adapters.CategoriesProductsAdapter;
import com.privavel.furryrobot.models.Campaign;

public class CreateAppointmentCategoriesProductsActivity extends ApplicationActivity
		implements AdapterView.OnItemClickListener {

	@Override
	public boolean isLocationRequired() {
		// Any failure in the lookup, such as a missing campaign, leaves the result false.
		boolean location_required = false;
		try {
			location_required = Campaign.findRecordById(mCampaignId)
					.isLocationRequired();
		} catch (Exception e) {
		}
		return location_required;
	}

	private long mCampaignId;
	private long mSalePointId;
	private ListView mCategoriesProductsList;
	private CategoriesProductsAdapter mCategoriesProductsAdapter;
	/**
	 * Position of the row whose flow is open. openFlow reads the row type from it, so it must be
	 * set before openFlow is called.
	 */
	private int mCurrentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("JADSOIFHGSUIDFHGUISDHFGUIHSDUIFGHI  ENTREI AUQIIIIAUSIDUAISUDIA");
		// -1 marks a missing extra; both ids are passed on unchanged to the adapter and the next
		// step.
		mCampaignId = getIntent().getLongExtra("campaignId", -1);
		mSalePointId = getIntent().getLongExtra("salePointId", -1);
		setContentView(R.layout.activity_appointment_categories_products);
	}

	@Override
	protected void onResume() {
		initializeElements();
		super.onResume();
	}

	private void initializeElements() {
		new ListingTask().execute();
	}

	public class ListingTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			findViewById(R.id.categories_products_list).setVisibility(View.GONE);
			findViewById(R.id.categories_products_progress).setVisibility(View.VISIBLE);
			mCategoriesProductsList = (ListView) findViewById(R.id.categories_products_list);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Built off the UI thread; the list view is touched only in onPreExecute and
			// onPostExecute.
			mCategoriesProductsAdapter = new CategoriesProductsAdapter(mCampaignId, mSalePointId);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			findViewById(R.id.categories_products_list).setVisibility(View.VISIBLE);
			findViewById(R.id.categories_products_progress).setVisibility(View.GONE);
			mCategoriesProductsList.setAdapter(mCategoriesProductsAdapter);
			mCategoriesProductsList
					.setOnItemClickListener(CreateAppointmentCategoriesProductsActivity.this);
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_create_appointment, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
			case R.id.categories_products_list:
				System.out.println("Position: " + position);
				System.out.println("Id:" + id);
				// Only positive ids start the flow. The tapped position is saved first because
				// openFlow uses it to read the row type.
				if (id > 0) {
					mCurrentPosition = position;
					openFlow(id);
				}
				break;
		}
	}

	/**
	 * getType decides the extra that is sent: CATEGORY sends categoryId, PRODUCT sends productId,
	 * APPOITMENTS_ANSWERED sends appointmentId. Any other type sends only the campaign and sale point. Rows with an id of
	 * zero or less are skipped forward until one opens or the list ends.
	 */
	private void openFlow(long id) {
		if (id > 0) {
			Intent intent = new Intent(this, CreateAppointmentQuestionnairesActivity.class);
			intent.putExtra("campaignId", mCampaignId);
			intent.putExtra("salePointId", mSalePointId);
			// getType is read at mCurrentPosition, not from the id, so after a skip it reads the
			// type of the advanced row.
			if (mCategoriesProductsAdapter.getType(mCurrentPosition) == CategoriesProductsAdapter.CATEGORY) {
				System.out.println("Cliquei em Categoria");
				intent.putExtra("categoryId", id);
			} else if (mCategoriesProductsAdapter.getType(mCurrentPosition) == CategoriesProductsAdapter.PRODUCT) {
				System.out.println("Cliquei em Produto");
				intent.putExtra("productId", id);
			} else if (mCategoriesProductsAdapter.getType(mCurrentPosition) == CategoriesProductsAdapter.APPOITMENTS_ANSWERED) {
				intent.putExtra("appointmentId", id);
			}

			System.out.println("Cliquei em pesquisa");
			startActivityForResult(intent, APPLICATION_REQUEST);
		} else {
			// Skips items without id and opens the next one
			++mCurrentPosition;
			if (mCategoriesProductsAdapter.getCount() > mCurrentPosition) {
				// Each skip recurses once. Starting from position 2, with id 0 at position 3 and
				// id 9 at position 4, it opens 9 with mCurrentPosition set to 4.
				long _id = mCategoriesProductsAdapter.getItemId(mCurrentPosition);
				openFlow(_id);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case APPLICATION_REQUEST:
				// Combines both codes into one int. Inside this case requestCode is fixed, so the match
				// is the same as resultCode == CREATE_APPOINTMENT_NEXT.
				switch ((requestCode << 8) + resultCode) {
					case ((APPLICATION_REQUEST << 8) + AppointmentsActivity.CREATE_APPOINTMENT_NEXT):
						// Looked up again on every result, so the instances_allowed flag reflects
						// the stored record.
						Campaign obj_campaign = Campaign.findRecordById(mCampaignId);
						if (ApplicationHelper.present(mCurrentPosition)
								&& ApplicationHelper.present(mCategoriesProductsAdapter)) {
							// When instances are allowed, the user stays on this list; otherwise
							// the next row opens automatically. In a list of 3, finishing row 1
							// opens row 2, and finishing row 2 opens nothing further.
							if (!Boolean.parseBoolean(obj_campaign.getAttribute("instances_allowed"))) {
								++mCurrentPosition;
								if (mCategoriesProductsAdapter.getCount() > mCurrentPosition) {
									long _id = mCategoriesProductsAdapter.getItemId(mCurrentPosition);
									openFlow(_id);

								}
							}
						}
						break;
					default:
						super.onActivityResult(requestCode, resultCode, data);
						break;
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
