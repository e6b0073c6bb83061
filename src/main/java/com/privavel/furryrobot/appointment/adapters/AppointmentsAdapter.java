/*
 * Shows the sale points scheduled for a campaign on a date as list rows, building and caching one
 * row view per item up front so the list never recycles views. The constructor runs initialize,
 * which fills the item and view arrays in step with each other. getView returns the cached view,
 * and the update methods edit a cached row in place, so one row can change without rebuilding the
 * list. When the campaign requires check-in and check-out, each row carries a status icon taken
 * from today's first check for that sale point: none, checked in, or checked out.
 */
package com.privavel.furryrobot.appointment.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Check;
import com.privavel.furryrobot.models.SalePoint;

import java.util.Calendar;
import java.util.Date;

/***
 * 
 * ****************AppointmentsAdapter************************
 * 
 * Altera apenas o ItemCheckin, o Item Checkout e o item, para nao ter
 * necessidade de atualizar tudo
 * 
 */
public class AppointmentsAdapter extends BaseAdapter {
	/**
	 * Campaign given to the constructor; updateItem uses its id for the check lookup.
	 */
	private Campaign obj_campaign;
	/**
	 * mItems and mViews always have the same length and are index-aligned; every position-based
	 * method relies on that.
	 */
	private ActiveRecordBase[] mItems;
	private View[] mViews;

	public void updateItemCheckin(int position, Campaign campaign_object) {

		/*****************
		 * Primeiro, acha o item na list v e se necessário, atualiza o checkin
		 * 
		 *****************/
		if (campaign_object.isCheckinCheckoutRequired()) {

			ImageView image = (ImageView) mViews[position].findViewById(R.id.imagemview);
			image.setImageResource(R.drawable.ic_action_switch);

		}

	}

	/**
	 * Sets the icon initialize uses for a check that has a check-out time, so the row shows the
	 * fully checked state.
	 */
	public void updateItemCheckout(int position, Campaign campaign_object) {

		/*****************
		 * Primeiro, acha o item na list v e se necessário, atualiza o checkout
		 * 
		 *****************/
		if (campaign_object.isCheckinCheckoutRequired()) {

			ImageView image = (ImageView) mViews[position].findViewById(R.id.imagemview);
			image.setImageResource(R.drawable.ic_action_check_all);
		}
	}

	public void updateItem(int position, Campaign campaign_object) {
		/*****************
		 * Primeiro, acha o item na list v e se necessário, atualiza
		 * 
		 *****************/
		// Pega a View da posição
		View convertView = mViews[position];

		/****************** 1) Acha o checkin do item ***************/

		ActiveRecordBase[] checks = Check.findCheckByDateAndSalePoint(mItems[position].getId(), new Date(), Long.parseLong(obj_campaign.getAttribute("id")));
		System.out.println("Numero de checks:" + checks.length);
		if (campaign_object.isCheckinCheckoutRequired()) {

			ImageView image = (ImageView) convertView.findViewById(R.id.imagemview);
			// Icon states: no check gives the unchecked icon, a check with a check-out time gives
			// the all-checked icon, and a check without one gives the switch icon. Only the first
			// returned check is examined.
			if (checks.length == 0) {
				image.setImageResource(R.drawable.ic_action_uncheck_all);
				System.out.println("Sem checks");
			} else {
				System.out.println("Com checks");
				/****** Tem itens */

				Check check = (Check) checks[0];
				if (check.getAttribute("date_and_time_check_out") != null) {
					image.setImageResource(R.drawable.ic_action_check_all);

				} else {
					image.setImageResource(R.drawable.ic_action_switch);

				}
			}

		}
		/****************** 2) Atualiza o nome e a descricao do item ***************/

		TextView text1 = (TextView) convertView.findViewById(R.id.title);
		text1.setText(mItems[position].getAttribute("name"));

		TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
		// The cast requires the row to hold a SalePoint; the single placeholder row of an empty
		// list holds an Appointment.
		subtitle.setText(((SalePoint) mItems[position]).getSmallDescription(campaign_object.getId()));
	}

	public AppointmentsAdapter(Campaign campaign, Date date, String sale_point_information) {

		obj_campaign = campaign;

		initialize(campaign, date, sale_point_information);
	}

	public void initialize(Campaign campaign_object, Date date, String sale_point_information) {

		// When non-empty, the result must contain SalePoint objects, since each one is cast in the
		// loop below.
		mItems = campaign_object.allAppointmentsSalePointsByDate(date, sale_point_information);

		if (mItems.length > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			mViews = new View[mItems.length];

			// getCount reads mItems.length, which is already assigned, so the loop covers every
			// item.
			for (int i = 0; i < getCount(); i++) {

				SalePoint obj = (SalePoint) mItems[i];

				// Checks are looked up for the current date, not for the date parameter.
				ActiveRecordBase[] checks = Check.findCheckByDateAndSalePoint(mItems[i].getId(), new Date(), Long.parseLong(campaign_object.getAttribute("id")));

				View convertView;

				if (campaign_object.isCheckinCheckoutRequired()) {
					// Campaigns that need check-in/out use the layout with an image, so the status
					// icon has a place in the row.
					convertView = FurryRobot.getLayoutInflater().inflate(R.layout.two_line_and_one_image_list_item, null);
					ImageView image = (ImageView) convertView.findViewById(R.id.imagemview);
					if (checks.length == 0) {
						System.out.println("Aquiiii sem chcks");
						image.setImageResource(R.drawable.ic_action_uncheck_all);
					} else {
						System.out.println("Aquiiii com checks");
						/****** Tem itens */

						Check check = (Check) checks[0];
						if (check.getAttribute("date_and_time_check_out") != null) {
							image.setImageResource(R.drawable.ic_action_check_all);

						} else {
							image.setImageResource(R.drawable.ic_action_switch);

						}
					}

				} else {
					convertView = FurryRobot.getLayoutInflater().inflate(R.layout.two_line_list_item, null);

				}

				TextView text1 = (TextView) convertView.findViewById(R.id.title);

				text1.setText(obj.getAttribute("name"));

				TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);

				subtitle.setText(obj.getSmallDescription(campaign_object.getId()));

				mViews[i] = convertView;
			}
		} else {
			// An empty result is replaced by one unsaved Appointment whose name is a message. The
			// list then shows a single text row instead of nothing, and getCount returns 1.
			mItems = new ActiveRecordBase[] { new Appointment() };
			mItems[0].setAttribute("name", "Nenhum agendamento disponível.");
			mViews = new View[1];
			TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);
			textView.setText(mItems[0].getAttribute("name"));
			mViews[0] = textView;
		}
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return mItems[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the prebuilt view for the position is returned, so every row
		// stays in memory for the adapter's lifetime.
		return mViews[position];
	}
}
