/*
 * Builds a fixed list of ready-made TextView rows for one campaign, date and sale point. The list
 * starts with an optional research row, then for each product category a header row followed by
 * one row per product appointment. Rows whose appointment has no end set are shown in bold, and
 * finished ones use the default face. mViews and mIds are parallel lists filled together in the
 * constructor, so index i in one matches index i in the other. The adapter hands back the stored
 * views and never uses convertView.
 */
package com.privavel.furryrobot.flow.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.ProductCategory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CategoryProductResearchAdapter extends BaseAdapter {

	private List<View> mViews = new ArrayList<View>();
	private List<Long> mIds = new ArrayList<Long>();
	/**
	 * Filled only through addCategoryAppointment; the constructor and the adapter callbacks never
	 * read it.
	 */
	private HashMap<Long, List<Long>> mCategoriesProducts = new HashMap<Long, List<Long>>();

	/**
	 * Registers an empty product-id list the first time an id is seen; a repeated id keeps its
	 * existing list.
	 */
	public void addCategoryAppointment(long categoryAppointmentId) {
		if (!mCategoriesProducts.containsKey(categoryAppointmentId)) {
			mCategoriesProducts.put(categoryAppointmentId,
					new ArrayList<Long>());
		}
	}

	public CategoryProductResearchAdapter(long campaignId,
			Date appointmentDate, long salePointId) {

		// Passing null for both category and product selects the appointment that is not tied to
		// any category or product; when present, it becomes the first row.
		Appointment appointment = Appointment
				.findByCampaignIdAndDateAndProductCategoryIdAndProductIdAndSalePointId(
						campaignId, appointmentDate, null, null, salePointId);
		
		if (ApplicationHelper.present(appointment)) {

			System.out.println("Entrei no primeiro if");
			TextView tv = (TextView) FurryRobot.getLayoutInflater().inflate(
					R.layout.group_list_item, null);

			tv.setText(FurryRobot.getContext().getString(R.string.research));

			if (appointment.isEndSet()) {
				tv.setTypeface(Typeface.DEFAULT);
			} else {
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			}
			mViews.add(tv);
			// Every view added is paired with exactly one id here and below, which keeps getItemId
			// aligned with getView.
			mIds.add(appointment.getIdDevice());
		}

		ActiveRecordBase[] categories = Appointment
				.findAllAppointmentsCategoriesByCampaignIdAndDateAndSalePointId(
						campaignId, appointmentDate, salePointId);
		
		System.out.println("Numero de appointments for category:" + categories.length);
	
		for(int i=0; i<categories.length; i++ ){
			System.out.println("Entrei no primeiro for");
			

			// The cast relies on this query returning ProductCategory records, even though the
			// query is declared on Appointment.
			ProductCategory productCategory = (ProductCategory) categories[i];
			long productCategoryId = productCategory.getId();
			
			TextView tv = (TextView) FurryRobot.getLayoutInflater().inflate(
					R.layout.group_list_item, null);

			tv.setText(productCategory.getAttribute("name"));
			tv.setTypeface(Typeface.DEFAULT);


			appointment = Appointment
					.findByCampaignIdAndDateAndProductCategoryIdAndSalePointId(
							campaignId, appointmentDate, productCategoryId,
							salePointId);
			
			// The header is added before the lookup result is checked, so both branches below must
			// add exactly one id.
			mViews.add(tv);
			if (ApplicationHelper.present(appointment)) {
				
				if (appointment.isEndSet()) {
					tv.setTypeface(Typeface.DEFAULT);
				} else {
					tv.setTypeface(Typeface.DEFAULT_BOLD);
				}
			
				mIds.add(appointment.getIdDevice());
				
			} else {
				// -1 marks a category header that has no appointment of its own.
				mIds.add((long) -1);
			}

			ActiveRecordBase[] appointmentsProducts = Appointment
					.findDistinctProductAppointmentsByCampaignIdAndDateAndProductCategoryIdAndSalePointId(
							campaignId, appointmentDate, productCategoryId, salePointId);
	
			// Product rows use simple_list_item so they look different from the group_list_item
			// headers above them.
			for (int j = 0; j < appointmentsProducts.length; j++) { 
				System.out.println("Entrei no segundo if");
				Appointment productAppointment = (Appointment) appointmentsProducts[j];

				TextView productTextView = (TextView) FurryRobot.getLayoutInflater()
						.inflate(R.layout.simple_list_item, null);
				productTextView.setText(productAppointment.getProduct().getAttribute("name"));

			
				if (productAppointment.isEndSet()) {
					productTextView.setTypeface(Typeface.DEFAULT);
				} else {
					productTextView.setTypeface(Typeface.DEFAULT_BOLD);
				}
				
				mViews.add(productTextView);
				mIds.add(productAppointment.getIdDevice());
			}
		}
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object getItem(int position) {
		return mViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the appointment's device id, or -1 for a header without an appointment.
		return mIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view prebuilt in the constructor is returned as is, so each row keeps its text and
		// typeface.
		return mViews.get(position);
	}
}
