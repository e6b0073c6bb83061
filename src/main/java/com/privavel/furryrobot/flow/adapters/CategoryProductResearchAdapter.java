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
	private HashMap<Long, List<Long>> mCategoriesProducts = new HashMap<Long, List<Long>>();

	public void addCategoryAppointment(long categoryAppointmentId) {
		if (!mCategoriesProducts.containsKey(categoryAppointmentId)) {
			mCategoriesProducts.put(categoryAppointmentId,
					new ArrayList<Long>());
		}
	}

	public CategoryProductResearchAdapter(long campaignId,
			Date appointmentDate, long salePointId) {

		Appointment apponitment = Appointment
				.findByCampaignIdAndDateAndProductCategoryIdAndProductIdAndSalePointId(
						campaignId, appointmentDate, null, null, salePointId);
		
		if (ApplicationHelper.present(apponitment)) {

			System.out.println("Entrei no primeiro if");
			TextView tv = (TextView) FurryRobot.getLayoutInflater().inflate(
					R.layout.group_list_item, null);

			tv.setText(FurryRobot.getContext().getString(R.string.research));

			if (apponitment.isEndSet()) {
				tv.setTypeface(Typeface.DEFAULT);
			} else {
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			}
			mViews.add(tv);
			mIds.add(apponitment.getIdDevice());
		}

		ActiveRecordBase[] apponitments = Appointment
				.findAllAppointmentsCategoriesByCampaignIdAndDateAndSalePointId(
						campaignId, appointmentDate, salePointId);
		
		System.out.println("Numero de appointments for category:" + apponitments.length);
	
		for(int i=0; i<apponitments.length; i++ ){
			System.out.println("Entrei no primeiro for");
			

			ProductCategory productCategory = (ProductCategory) apponitments[i];
			long productCategoryId = productCategory.getId();
			
			TextView tv = (TextView) FurryRobot.getLayoutInflater().inflate(
					R.layout.group_list_item, null);

			tv.setText(productCategory.getAttribute("name"));
			tv.setTypeface(Typeface.DEFAULT);


			apponitment = Appointment
					.findByCampaignIdAndDateAndProductCategoryIdAndSalePointId(
							campaignId, appointmentDate, productCategoryId,
							salePointId);
			
			mViews.add(tv);
			if (ApplicationHelper.present(apponitment)) {
				
				if (apponitment.isEndSet()) {
					tv.setTypeface(Typeface.DEFAULT);
				} else {
					tv.setTypeface(Typeface.DEFAULT_BOLD);
				}
			
				mIds.add(apponitment.getIdDevice());
				
			} else {
				mIds.add((long) -1);
			}

			ActiveRecordBase[] appointmentsProducts = Appointment
					.findDistinctProductAppointmentsByCampaignIdAndDateAndProductCategoryIdAndSalePointId(
							campaignId, appointmentDate, productCategoryId, salePointId);
	
			for (int j = 0; j < appointmentsProducts.length; j++) { 
				System.out.println("Entrei no segundo if");
				Appointment appointment = (Appointment) appointmentsProducts[j];

				TextView cbv = (TextView) FurryRobot.getLayoutInflater()
						.inflate(R.layout.simple_list_item, null);
				cbv.setText(appointment.getProduct().getAttribute("name"));

			
				if (appointment.isEndSet()) {
					cbv.setTypeface(Typeface.DEFAULT);
				} else {
					cbv.setTypeface(Typeface.DEFAULT_BOLD);
				}
				
				mViews.add(cbv);
				mIds.add(appointment.getIdDevice());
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
		return mIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mViews.get(position);
	}
}
