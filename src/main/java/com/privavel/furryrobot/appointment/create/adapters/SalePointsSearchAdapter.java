/*
 * Builds every row view of a sale point list up front and hands those prebuilt views out from
 * getView. The list holds the current user's sale points for one campaign, filtered by a search
 * name. initialize loads the records and inflates one view per record into mViews. The update
 * methods later change an already built row in place, so they need initialize to have run and a
 * position inside mViews. When the campaign requires check-in and check-out, each row shows an
 * icon for today's checks: none gives uncheck_all, any check without a check-out time gives
 * switch, otherwise check_all. When nothing matches, a single placeholder row with a message is
 * shown.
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

public class SalePointsSearchAdapter extends  BaseAdapter{

	/**
	 * Campaign id used for every lookup: sale points, checks, answer counts and the subtitle.
	 */
	private long mCampaignId;
	/**
	 * Name filter passed to the sale point query.
	 */
	private String pesquisa;
	
	/**
	 * @var ActiveRecordBase[]
	 */
	private ActiveRecordBase[] mItems;

	/**
	 * @var View[]
	 */
	private View[] mViews;
	
	/**
	 * initialize runs right away, so the database is queried here and a user must already be in
	 * Session.
	 */
	public SalePointsSearchAdapter(long pCampaignId, String nomePesquisa) {
		super();
	
		this.mCampaignId = pCampaignId;
		this.pesquisa = nomePesquisa;
		initialize();
	}
	
	/**
	 * Sets the pending (switch) icon without reading any checks, and only when the campaign
	 * requires check-in and check-out.
	 */
	public void updateItemCheckin(int posicao_update){
		Campaign campaign_object = Campaign.findRecordById(this.mCampaignId);
		if(campaign_object.isCheckinCheckoutRequired()){
			ImageView image = (ImageView) mViews[posicao_update].findViewById(R.id.imagemview);
			image.setImageResource(R.drawable.ic_action_switch);
		}
	}
	
	/**
	 * Sets the completed (check_all) icon, with the same condition and no check lookup.
	 */
	public void updateItemCheckout(int posicao_update){
		Campaign campaign_object = Campaign.findRecordById(this.mCampaignId);
		if(campaign_object.isCheckinCheckoutRequired()){
			ImageView image = (ImageView)mViews[posicao_update].findViewById(R.id.imagemview);
			image.setImageResource(R.drawable.ic_action_check_all);
		}
	}

	/**
	 * Recomputes one row's icon, title and subtitle from the database by the same rules initialize
	 * uses. For example, with three checks today where the second has no check-out, the loop stops
	 * at index 1 and the icon becomes switch.
	 */
	public void updateItem(int posicao_update){
		Campaign campaign_object = Campaign.findRecordById(this.mCampaignId);
		View view = mViews[posicao_update];
		//Essa parte devera retornar uma lista de todas as consultas feitas com aquele ponto de venda no dia de hoje, para poder mostrar as imagens
		ActiveRecordBase []check_group =  Check.findCheckByDateAndSalePoint2(this.mItems[posicao_update].getId(), new Date(), campaign_object.getId());
		System.out.println("Numero de checks:"+check_group.length);
		if(campaign_object.isCheckinCheckoutRequired()){
			ImageView image = (ImageView) view.findViewById(R.id.imagemview);
			if(check_group.length != 0){
				boolean nao_possui_checkout_pendente = true;
				System.out.println("Entro aqui para decidir a imagem");
				for(int l=0;l<check_group.length;l++){
					// A null check-out attribute marks a check as still open, and one open check
					// is enough to choose the switch icon.
					if(((Check)check_group[l]).getAttribute("date_and_time_check_out")==null){
						nao_possui_checkout_pendente = false;
						break;
					}

				}
				if(nao_possui_checkout_pendente)
					image.setImageResource(R.drawable.ic_action_check_all);
				else
					image.setImageResource(R.drawable.ic_action_switch);

			}else{
				//O usuario nao tem check-in nessa data.
				image.setImageResource(R.drawable.ic_action_uncheck_all);			
			}
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		
		// parseBoolean yields false for null or anything but "true" (any letter case). When true,
		// the title carries the answer count, such as "Name (3)".
		if (Boolean.parseBoolean(campaign_object.getAttribute("instances_allowed"))) {
			int numero_de_respostas = Appointment.countHowManyAnswersSalePoints(this.mCampaignId, this.mItems[posicao_update].getAttribute("id"));
			title.setText(this.mItems[posicao_update].getAttribute("name") + " (" + numero_de_respostas + ")");
		}
		else {
			title.setText(this.mItems[posicao_update].getAttribute("name"));
		}

		TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
		subtitle.setText(((SalePoint) this.mItems[posicao_update]).getSmallDescription(this.mCampaignId));
	}
	public void initialize() {
		
		mItems = SalePoint.findAllRecordsByCampaignIdAndUserIdAndNome(mCampaignId, Session.getUser().getId(), this.pesquisa);
		Campaign campaign_object = Campaign.findRecordById(this.mCampaignId);
		// An empty result takes the placeholder branch, so getCount is never 0.
		if (mItems.length > 0) {
			mViews = new View[this.mItems.length];

			// getCount reads mItems.length, so mViews and mItems stay the same length.
			for (int i = 0; i < this.getCount(); i++) {

				ActiveRecordBase []check_group =  Check.findCheckByDateAndSalePoint(this.mItems[i].getId(), new Date(), this.mCampaignId);
				
				System.out.println("Check in/Check out obrigatório?"+campaign_object.isCheckinCheckoutRequired());
				System.out.println("Teste: "+campaign_object.getAttribute("checkin_checkout_required"));
				View view;
				// Only campaigns that require check-in and check-out get the layout with an image.
				// Others use the two-line layout, which has no image to set.
				if(campaign_object.isCheckinCheckoutRequired()){
					view = FurryRobot.getLayoutInflater().inflate(R.layout.two_line_and_one_image_list_item, null);

					ImageView image_viewer =  (ImageView)view.findViewById(R.id.imagemview);
					if(check_group.length != 0){
						//Procurar todos aqueles que não fizeram check-out nessa data
						boolean nao_possui_checkout_pendente = true;
						System.out.println("Entro aqui para decidir a imagem");
						System.out.println("Ops:"+check_group.length);
						for(int l=0;l<check_group.length;l++){
							System.out.println("Posicao l:"+l);
							if(((Check)check_group[l]).getAttribute("date_and_time_check_out")==null){
								System.out.println("TEnho coisas pendentes");
								nao_possui_checkout_pendente = false;
								break;
							}

						}
						if(nao_possui_checkout_pendente)
							image_viewer.setImageResource(R.drawable.ic_action_check_all);
						else
							image_viewer.setImageResource(R.drawable.ic_action_switch);

					}else{
						//O usuario nao tem check-in nessa data.
						image_viewer.setImageResource(R.drawable.ic_action_uncheck_all);

					}

				}else	// Tabela com uma linha a menos ;) 
					view = FurryRobot.getLayoutInflater().inflate(R.layout.two_line_list_item, null);
				TextView title = (TextView) view.findViewById(R.id.title);
				if (Boolean.parseBoolean(campaign_object.getAttribute("instances_allowed"))) {
					int numero_de_respostas = Appointment.countHowManyAnswersSalePoints(this.mCampaignId, this.mItems[i].getAttribute("id"));
					title.setText(this.mItems[i].getAttribute("name") + " (" + numero_de_respostas + ")");
				}
				else {
					title.setText(this.mItems[i].getAttribute("name"));
				}
				TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
				subtitle.setText(((SalePoint) this.mItems[i]).getSmallDescription(this.mCampaignId));
				this.mViews[i] = view;
			}
		} else {
			// The placeholder is a Campaign record used only to carry the message text. Its view
			// is a plain TextView with no title or subtitle.
			this.mItems = new ActiveRecordBase[1];
			this.mItems[0] = new Campaign();
			this.mItems[0].setAttribute("name", "Nenhum ponto de venda disponível."); // @TODO Internationalize string
			this.mViews = new View[1];
			TextView text = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);
			text.setText(this.mItems[0].getAttribute("name"));
			this.mViews[0] = text;
		}
	}

	@Override
	public int getCount() {
		return this.mItems.length;
	}

	@Override
	public Object getItem(int pPosition) {
		return this.mItems[pPosition];
	}

	@Override
	public long getItemId(int pPosition) {
		

		return this.mItems[pPosition].getId();
	}

	/**
	 * convertView is ignored; each position always gets the same view built in initialize, and
	 * views are never recycled.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return this.mViews[position];
	}


}
