/*
 * Builds one flat list for a campaign and sale point that mixes a research row, rows for past
 * research appointments, category headers and product rows. Each row appends an id, a view and a
 * type constant to three parallel lists, so one index means the same row in all three. When the
 * sale point has no campaign product links, the categories come from all of the campaign's
 * categories. Otherwise they come only from categories that have products at that sale point. Bold
 * text marks rows with no finished appointment today for this user, and callers read getType and
 * getItemId together to tell what a tapped row is.
 */
package com.privavel.furryrobot.appointment.create.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.CampaignSalePointProduct;
import com.privavel.furryrobot.models.Product;
import com.privavel.furryrobot.models.ProductCategory;
import com.privavel.furryrobot.models.Questionnaire;
import com.privavel.furryrobot.models.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CategoriesProductsAdapter extends BaseAdapter {
	/**
	 * Row type constants, stored in mTypes and returned by getType.
	 */
	public static final int CATEGORY = 1;
	public static final int PRODUCT = 2;
	public static final int RESEARCH = 3;
	public static final int APPOITMENTS_ANSWERED = 4;
	/**
	 * mIds, mViews and mTypes are always appended together, which keeps their indices aligned.
	 */
	private List<Long> mIds;
	private List<View> mViews;

	/**
	 * Mapeia o tipo da view
	 */
	private List<Integer> mTypes;

	public CategoriesProductsAdapter(long campaignId, long saleId) {
		System.out.println("Aqui para rota dinamicaaaaaa ahauihgauihaui");

		long userId = Session.getUser().getId();
		// Today's date in year-month-day form, used in every check for a finished appointment
		// today.
		String formatted_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Zero means this sale point has no product links for the campaign, and that choice
		// changes both the category query and the product fallback below.
		int count_campaign_sale_point_product = CampaignSalePointProduct.countRecordsByCampaignIdAndSalePointId(campaignId,saleId);

		ActiveRecordBase[] records = null;
		int i = 0;
		int j = 0;

		//Verificacao de se o registro ta vazio ou nao.
		if(count_campaign_sale_point_product ==0){
			System.out.println("Fulllllll!!!!!!!");
			records = ProductCategory.findAllRecordsByCampaignId(campaignId);
		}else{
			System.out.println("Aquiiiiii!!!!!!!");
			records = Product.returnCategoriesThatHasProductsInSomeSalePoint(campaignId,saleId);
		}


		this.mIds = new ArrayList<Long>();
		this.mViews = new ArrayList<View>();
		this.mTypes = new ArrayList<Integer>();


		//Pesquisa.
		TextView pesquisa_text_view = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.group_list_item, null);
		pesquisa_text_view.setText(FurryRobot.getContext().getString(R.string.research));
		// Passes -1 for both category and product, the same pair used for the campaign-level
		// questionnaire count below.
		if (Appointment.countFinishedByCampaignIdAndCategoryIdAndDateAndProductIdAndSalePointIdAndUserId(campaignId, -1, formatted_date,-1, saleId,userId) > 0) {
			pesquisa_text_view.setTypeface(Typeface.DEFAULT);
		} else {
			pesquisa_text_view.setTypeface(Typeface.DEFAULT_BOLD);
		}

		// Questionnaire
		int pesquisa_questionario_bool = Questionnaire.countRecordsByCampaignIdAndCategoryIdAndProductIdAndSalePointId(campaignId,-1, -1,saleId);

		// The research row and its appointment rows appear only when a campaign-level
		// questionnaire exists for this sale point.
		if(pesquisa_questionario_bool> 0) {
			// The research row uses the fixed id 1, so callers must tell it apart by its RESEARCH
			// type and not by its id.
			this.mIds.add( 1L );
			this.mViews.add( pesquisa_text_view );
			this.mTypes.add(RESEARCH);
			//Procurar agendamentos.

			System.out.println("Entrei aqui para mostrar que só tenho pesquisaaaaaaaaaaaa");
			ActiveRecordBase[] agendas = Appointment.findAppointmentsPesquisaDinamico(campaignId,saleId,userId);
			System.out.println("Encontrei: "+agendas.length);
			Campaign objeto_campaign = Campaign.findRecordById(campaignId);
			// parseBoolean yields true only for the text "true" in any case, so a missing
			// instances_allowed attribute hides the past appointments.
			if(agendas.length>0 && Boolean.parseBoolean(objeto_campaign.getAttribute("instances_allowed"))){
				// Labels count down. With 3 appointments, they read (3), (2) and (1) in the order
				// the query returns them.
				int contador = agendas.length;

				for (i=0; i<agendas.length;i++){
					TextView label_agenda = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.group_list_item, null);
					Appointment agenda = (Appointment) agendas[i];
					// The date is split on '-' and shown as day/month/year, so it needs at least
					// three parts.
					String[] data = agenda.getAttribute("date").split("-");
					label_agenda.setText("Auditoria ("+contador+") -"+data[2]+"/"+data[1]+"/"+data[0]);
					this.mViews.add(label_agenda);
					// These rows carry the appointment's id_a attribute as their item id.
					this.mIds.add(agenda.getLongAttribute("id_a"));
					this.mTypes.add(APPOITMENTS_ANSWERED);
					contador--;
				}

			}

		}

        for (i=0; i<records.length; i++) {
			// Both category queries must return ProductCategory records, or this cast throws.
			ProductCategory category = (ProductCategory) records[i];
			long categoryId = category.getId();
			System.out.println("Categoria: "+category.getAttribute("name"));

			int size = ProductCategory.countProductsByCategory(categoryId);
			// Categories that have no products add no rows at all.
			if(size>0){
				TextView categoryTextView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.group_list_item, null);
				categoryTextView.setText(category.getAttribute("name"));

				//Parte de verificao de formulario.
				int bool_formulario = Questionnaire.countRecordsByCampaignIdAndCategoryIdAndProductIdAndSalePointId(campaignId,categoryId,-1L,saleId);

				// A category with its own questionnaire becomes a visible header that uses its
				// real id.
				if(bool_formulario > 0) {
					if (Appointment.countFinishedByCampaignIdAndCategoryIdAndDateAndProductIdAndSalePointIdAndUserId(campaignId, categoryId, formatted_date,-1, saleId,userId) > 0) {
						categoryTextView.setTypeface(Typeface.DEFAULT);
					} else {
						categoryTextView.setTypeface(Typeface.DEFAULT_BOLD);
					}

					this.mIds.add(categoryId);
					this.mViews.add(categoryTextView);
					mTypes.add(CATEGORY);
				}else {
					// Without a questionnaire, the header is hidden and uses id -1. A product
					// further down can still make it visible, but its id stays -1.
					categoryTextView.setTypeface(Typeface.DEFAULT);

					//Oculto.
					categoryTextView.setVisibility(View.GONE);
					this.mIds.add(-1L);
					this.mViews.add(categoryTextView);
					mTypes.add(CATEGORY);
				}

					ActiveRecordBase[] products = null;
					// Products at this sale point come first. If none are found and the sale point
					// has no product links, or if the query throws, the products come from the
					// whole campaign category instead.
					try {
						products = Product.findAllRecordsByCampaignIdAndCategoryIdAndSalePointId(campaignId, categoryId,saleId);
						System.out.println("timido" );
						if(products.length==0 && count_campaign_sale_point_product == 0){
							System.out.println("809386093859068390548690385490684359068345068945");
							products = Product.findAllRecordsByCampaignIdAndCategoryId(campaignId,categoryId);
						}

					}catch (Exception e){
						System.out.println("ausfhasuidhfuia 03984798234 asduifasiuydgfaus 29836487123 asgyuasgduy 73264823");
						products = Product.findAllRecordsByCampaignIdAndCategoryId(campaignId,categoryId);
					}

					for (j = 0; j < products.length; j++) {
						Product product = (Product) products[j];
						TextView productTextView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);
						productTextView.setText(product.getAttribute("name"));


						// For a product, the finished check passes -1 as the category and uses the
						// product id.
						if (Appointment.countFinishedByCampaignIdAndCategoryIdAndDateAndProductIdAndSalePointIdAndUserId(campaignId,-1, formatted_date,product.getId(), saleId,userId) > 0) {
							productTextView.setTypeface(Typeface.DEFAULT);
						} else {
							productTextView.setTypeface(Typeface.DEFAULT_BOLD);
						}

						int bool_form = Questionnaire.countRecordsByCampaignIdAndCategoryIdAndProductIdAndSalePointId(campaignId,-1L, product.getId(),saleId);
						// Only products with a questionnaire become rows. Each one also reveals
						// its category header, which may have been hidden above.
						if(bool_form > 0) {

							//OK - Tem formulario cadastrado.
							categoryTextView.setVisibility(View.VISIBLE);
							this.mIds.add( product.getId() );
							this.mViews.add( productTextView );
							mTypes.add(PRODUCT);

						}
					}



				}


		}
	}

	@Override
	public int getCount() {
		return this.mViews.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's View, not a model record.
		return this.mViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.mIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.mViews.get(position);
	}

	/**
	 * Returns one of CATEGORY, PRODUCT, RESEARCH or APPOITMENTS_ANSWERED for the row.
	 */
	public int getType(int position) {
		return this.mTypes.get( position );
	}

}
