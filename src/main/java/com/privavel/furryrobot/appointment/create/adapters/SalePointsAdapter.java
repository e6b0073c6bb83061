/*
 * Lists the campaign's sale points that are assigned to the session user, pre-building one row
 * view for each. A row shows the name, an answer count when the campaign allows instances, and a
 * short description. When the campaign requires check-in and check-out, the row also shows an icon
 * drawn from today's Check record. The update methods change the stored views in place:
 * updateItemCheckin and updateItemCheckout set the icon directly, and updateItem re-reads the
 * campaign and today's checks to refresh the whole row. Because getView returns these same stored
 * views, the updates show without rebuilding the adapter.
 */
package com.privavel.furryrobot.appointment.create.adapters;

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
import com.privavel.furryrobot.models.Session;

import java.util.Date;

public class SalePointsAdapter extends BaseAdapter {
	private ActiveRecordBase[] mItems;
	private View[] mViews;
	/**
	 * Kept so that every update method can reload the campaign and its check-in settings.
	 */
	private long mCampaignId;

	public SalePointsAdapter(long campaignId) {
		this.mCampaignId = campaignId;
		System.out.println("OLHA AHUAHUAHUAHAUHAUAHUAHUAHAUHAUAHUAHUAHAUHUA");
		this.initialize();
	}

	/**
	 * Sets the checked-in icon on row i without reading any Check record. It does nothing when the
	 * campaign doesn't require check-in, because those rows are inflated without the image view.
	 */
	public void updateItemCheckin(int i){
		Campaign campaign_object = Campaign.findRecordById(this.mCampaignId);

		if(campaign_object.isCheckinCheckoutRequired()){

			View view = this.mViews[i];
			ImageView imageView = (ImageView) view.findViewById(R.id.imagemview);
			imageView.setImageResource(R.drawable.ic_action_switch);


		}
	}


	/**
	 * Same as updateItemCheckin, but it shows the checked-out icon.
	 */
	public void updateItemCheckout(int i){
		Campaign campaign_object = Campaign.findRecordById(this.mCampaignId);

		if(campaign_object.isCheckinCheckoutRequired()){

			View view = this.mViews[i];
			ImageView imageView = (ImageView) view.findViewById(R.id.imagemview);
			imageView.setImageResource(R.drawable.ic_action_check_all);


		}
	}

	/**
	 * Refreshes row i from the database, so i must point at a real sale point row: the placeholder
	 * is a plain TextView without the image, title or subtitle views.
	 */
	public void updateItem(int i) {

		Campaign campaign_object = Campaign.findRecordById(this.mCampaignId);


		View view = this.mViews[i];


		// This uses findCheckByDateAndSalePoint2, while initialize builds the icons with
		// findCheckByDateAndSalePoint.
		ActiveRecordBase[] checks = Check.findCheckByDateAndSalePoint2(this.mItems[i].getId(), new Date(), campaign_object.getId());
		System.out.println("Numero de checks:"+checks.length);
		if(campaign_object.isCheckinCheckoutRequired()){
			ImageView imageView = (ImageView) view.findViewById(R.id.imagemview);

			// Only the first check is read. No check means the row is still open, a check-out time
			// means check-out is done, and anything else means the user is checked in.
			if(checks.length==0){
				//Em aberto.
				imageView.setImageResource(R.drawable.ic_action_uncheck_all);
			}else{
				Check objeto_check = (Check) checks[0];
				String date_and_check_out = objeto_check.getAttribute("date_and_time_check_out");
				if(date_and_check_out!=null){
					//Check-out efetuado.
					imageView.setImageResource(R.drawable.ic_action_check_all);
				}else{
					//Check-in efetuado.
					imageView.setImageResource(R.drawable.ic_action_switch);
				}
			}
		}

		TextView title = (TextView) view.findViewById(R.id.title);



		// With instances allowed, a sale point named "Loja" that has 2 answers shows "Loja (2)".
		if(Boolean.parseBoolean(campaign_object.getAttribute("instances_allowed"))){

			// The sale point id is passed as its string attribute, not as getId().
			int numero_de_respostas = Appointment.countHowManyAnswersSalePoints(this.mCampaignId, mItems[i].getAttribute("id"));
			title.setText(this.mItems[i].getAttribute("name") + " (" + numero_de_respostas + ")");



		}else{
			title.setText(this.mItems[i].getAttribute("name"));

		}



		TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
		subtitle.setText(((SalePoint) this.mItems[i]).getSmallDescription(this.mCampaignId));




	}
		public void initialize() {
			this.mItems = SalePoint.findAllRecordsByCampaignIdAndUserId(this.mCampaignId, Session.getUser().getId());

			View view;
			// The campaign is loaded once here, and every row in the loop reuses it.
			Campaign campaign_object = Campaign.findRecordById(this.mCampaignId);

			if(this.mItems.length > 0) {
				this.mViews = new View[this.mItems.length];

				for (int i=0; i<this.getCount(); i++) {
					ActiveRecordBase[] checks = Check.findCheckByDateAndSalePoint(this.mItems[i].getId(), new Date(), mCampaignId);

					System.out.println("Check in/Check out obrigatório?"+campaign_object.isCheckinCheckoutRequired());
					System.out.println("Teste: "+campaign_object.getAttribute("checkin_checkout_required"));



					// The image layout is used only when check-in is required, and the update
					// methods depend on that when they search for the image view.
					if(campaign_object.isCheckinCheckoutRequired()){
						view = FurryRobot.getLayoutInflater().inflate(R.layout.two_line_and_one_image_list_item, null);
						ImageView imageView = (ImageView) view.findViewById(R.id.imagemview);


						if(checks.length==0){
							//Em aberto.
							imageView.setImageResource(R.drawable.ic_action_uncheck_all);
						}else{
							Check objeto_check = (Check) checks[0];
							String date_and_check_out = objeto_check.getAttribute("date_and_time_check_out");
							if(date_and_check_out!=null){
								//Check-out efetuado.
								imageView.setImageResource(R.drawable.ic_action_check_all);
							}else{
								//Check-in efetuado.
								imageView.setImageResource(R.drawable.ic_action_switch);
							}
						}


					}else{
						view = FurryRobot.getLayoutInflater().inflate(R.layout.two_line_list_item, null);
					}

					TextView title = (TextView) view.findViewById(R.id.title);


					if(Boolean.parseBoolean(campaign_object.getAttribute("instances_allowed"))){

						int numero_de_respostas = Appointment.countHowManyAnswersSalePoints(this.mCampaignId, mItems[i].getAttribute("id"));
						title.setText(this.mItems[i].getAttribute("name") + " (" + numero_de_respostas + ")");



					}else{
						title.setText(this.mItems[i].getAttribute("name"));

					}



					TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
					subtitle.setText(((SalePoint) this.mItems[i]).getSmallDescription(this.mCampaignId)); //pegando descricao do ponto


					this.mViews[i] = view;
				}
			} else {
				// When the user has no sale points, one unsaved Campaign holds the message, so
				// getCount stays at 1.
				this.mItems = new ActiveRecordBase[1];

				this.mItems[0] = new Campaign();
				this.mItems[0].setAttribute("name", "Nenhum ponto de venda disponível.");

				this.mViews = new View[1];

				TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);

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
			return this.mItems[position].getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, because the stored view also has to receive changes from the
			// update methods.
			return this.mViews[position];
		}
	}
