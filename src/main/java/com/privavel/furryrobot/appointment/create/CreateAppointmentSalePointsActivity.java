/*
 * Lists a campaign's sale points and offers per-row actions through a context menu: sale point
 * info, checkin, checkout, justification, and starting an audit. The list is rebuilt by
 * ListingTask on every resume and on each search, which attaches the full adapter or the search
 * adapter depending on the search text. Checkin creates a Check record and checkout completes
 * today's existing one; both save locally, mark the row, and upload through SendingCheckTask when
 * the network is available. controle_objeto, set before the confirmation dialog, decides which of
 * the two records the task sends. onClick serves both the search button and the justification
 * dialog's save button.
 */
package com.privavel.furryrobot.appointment.create;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.create.adapters.SalePointsAdapter;
import com.privavel.furryrobot.appointment.create.adapters.SalePointsSearchAdapter;
import com.privavel.furryrobot.appointment.create.adapters.TipoJustificativaAdapter;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Check;
import com.privavel.furryrobot.models.Justificativa;
import com.privavel.furryrobot.models.SalePoint;
import com.privavel.furryrobot.models.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.me.JSONException;
import org.json.me.JSONObject;

@SuppressLint("NewApi")
public class CreateAppointmentSalePointsActivity extends ApplicationActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Comes from the intent (-1 if absent) and keys every campaign, check and adapter lookup in
	 * this screen.
	 */
	private long mCampaignId;
	private ListView mSalePointsList;
	/**
	 * Only one of these two adapters is attached at a time. updateToCheckin and updateToCheckout
	 * always change mSalePointsAdapter, even while the search adapter is showing.
	 */
	private SalePointsAdapter mSalePointsAdapter;
	private SalePointsSearchAdapter mSalePointsSearchAdapter;
	private TipoJustificativaAdapter mTipoJustificativaAdapter;
	EditText txt_pesquisa;
	ImageButton btn_pesquisa;
	/**
	 * The justification record is loaded when the Justificativa dialog opens and is written by the
	 * save case in onClick, so it is shared between those two steps.
	 */
	Justificativa obj_j;
	/**
	 * Held so onClick can dismiss the justification dialog after a successful save.
	 */
	AlertDialog alert_dialog;
	Button btn_save_justificativa;
	Spinner obj_sp;
	EditText txt_justificativa;
	/**
	 * This activity itself, kept so dialog listeners and the adapter can use it as a Context.
	 */
	Context c;
	/**
	 * Built in the checkin dialog's OK handler; SendingCheckTask uploads it when controle_objeto
	 * is false.
	 */
	Check objeto_check;
	/**
	 * The existing record found by the checkout branch, completed in its OK handler; uploaded when
	 * controle_objeto is true.
	 */
	Check objeto_check_out;
	//true quando SendingCheckTask deve enviar o checkout em vez do checkin
	boolean controle_objeto=false;
	/**
	 * Loaded once in onCreate; the checkin branch reads its checkout_required attribute from here.
	 */
	Campaign objeto_campanha;
	Campaign objeto_dao_campanha;
	
	

	@Override
	public boolean isLocationRequired() {
		// Any exception in the lookup, such as a missing campaign, leaves the result false.
		boolean lLocationRequired = false;

		try {
			lLocationRequired = Campaign.findRecordById(mCampaignId).isLocationRequired();
		} catch (Exception lException) {

		}

		return lLocationRequired;
	}

	/**
	 * Returns false when the campaign lookup fails; used to decide whether an audit needs a
	 * checkin first.
	 */
	public boolean isCheckinCheckoutRequired() {
		boolean lNeedCheckinCheckout = false;

		try {
			lNeedCheckinCheckout = Campaign.findRecordById(mCampaignId).isCheckinCheckoutRequired();
		} catch (Exception lException) {

		}

		return lNeedCheckinCheckout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		c=this;
		
		System.out.println("Santa Tartagura entrei na rota dinamica......");

		mCampaignId = getIntent().getLongExtra("campaignId", -1);
		
		objeto_dao_campanha = new Campaign();
		
		// Kept for the activity's lifetime, while onCreateContextMenu loads its own fresh copy
		// each time.
		objeto_campanha = (Campaign) objeto_dao_campanha.findById(mCampaignId);
		
		setContentView(R.layout.activity_appointment_sale_points);
		
		//campos da pesquisa
		txt_pesquisa = (EditText) findViewById(R.id.search_filter_date);
		
		
		//campo buton search
		btn_pesquisa = (ImageButton)findViewById(R.id.search_button);
			
		//incluindo a função de pesquisa no botao de pesquisa
		btn_pesquisa.setOnClickListener(this);
	}

	/**
	 * The list is rebuilt each time the screen comes to the front, including when the audit screen
	 * returns.
	 */
	protected void onResume() {

		initializeElements();
		super.onResume();
	}

	private void initializeElements() {
		new ListingTask().execute();
	}

	/**
	 * Menu titles are matched by string in onContextItemSelected, so each title here must equal
	 * the one tested there. Boolean.parseBoolean yields true only for the text "true" in any case;
	 * null or any other value hides Checkin, Checkout and Justificativa.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.add("Informações do Ponto de Venda");
		
		Campaign objeto_dao_campanha = new Campaign();
		
		Campaign objeto_campanha = (Campaign) objeto_dao_campanha.findById(mCampaignId);
        
		if(Boolean.parseBoolean(objeto_campanha.getAttribute("checkin_checkout_required"))==true){
		
			menu.add("Checkin");
			
		}
		if(Boolean.parseBoolean(objeto_campanha.getAttribute("checkout_required"))==true){
		
           menu.add("Checkout");

		}

		if(Boolean.parseBoolean(objeto_campanha.getAttribute("allow_justificativa"))==true){
	       
			menu.add("Justificativa");
        }
 
		menu.add("Iniciar Auditoria");
		
		
	}

	public boolean onContextItemSelected(final MenuItem item) {
		super.onContextItemSelected(item);
		
		final Context obj_c=c;
		
		// The menu info belongs to the list row: id is that row's sale point id and position is
		// its index in the adapter.
		AdapterView.AdapterContextMenuInfo contextInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

		Long sale_point_id= contextInfo.id;
		final int posicao = contextInfo.position;
		
		if (item.getTitle()=="Informações do Ponto de Venda"){
			 
			System.out.println("Sim cliquei no lugar certo");
			 
				// Rows whose id is zero or negative get no info dialog.
				if(sale_point_id>0){
	
					System.out.println("Id do ponto de venda maior do que zero");
					
					final SalePoint salePoint = SalePoint.findRecordById(sale_point_id);
	
					if (ApplicationHelper.present(salePoint)) {
						
						System.out.println("Encontrei o ponto de venda");
	
						AlertDialog.Builder lAlertDialogBuilder = new AlertDialog.Builder(this);
						AlertDialog lAlertDialog = lAlertDialogBuilder.create();
						lAlertDialog.setCancelable(false);
						lAlertDialog.setTitle(getString(R.string.sale_point));
						lAlertDialog.setMessage(salePoint.getDescription());
						lAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										dialog.dismiss();
										break;
	
									default:
										break;
								}
							}
						});
						lAlertDialog.show();
					
					}
				}
	
		}else if (item.getTitle()=="Justificativa"){
		 
			 
			 if(sale_point_id>0){
               
				    final SalePoint salePoint = SalePoint.findRecordById(sale_point_id);
	
					String campaign = mCampaignId+"";
					
					String sale_point = sale_point_id.toString();
					
			        // Looked up by campaign, sale point and today's date; its justification text
			        // and type id prefill the dialog.
			        obj_j = new Justificativa().returnJustificativa(campaign, sale_point, new Date());
			        
			        System.out.println("obj 2:"+obj_j.getAttributes().toString());
	
					if (ApplicationHelper.present(salePoint)) {
						
						
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
				        
						builder.setTitle("Justificativa");
				        
						// The layout is inflated with frameView as parent, so it is attached
						// inside the frame and findViewById searches it.
						FrameLayout frameView = new FrameLayout(this);
				        
						builder.setView(frameView); 
	
				        alert_dialog = builder.create();
	
				        LayoutInflater inflater = alert_dialog.getLayoutInflater();
				        
				        View dialoglayout = inflater.inflate(R.layout.layout_justificativa_pdv, frameView);
	
				        
				        obj_sp = (Spinner) dialoglayout.findViewById(R.id.tipo_justificativa);
				        
				        btn_save_justificativa = (Button) dialoglayout.findViewById(R.id.btn_save_justificativa);
	
				        txt_justificativa = (EditText) dialoglayout.findViewById(R.id.justificativa);
				        
				        txt_justificativa.setText(obj_j.getAttribute("justificativa"));
				        
	
				        // The save button is handled by this activity's onClick under
				        // btn_save_justificativa.
				        btn_save_justificativa.setOnClickListener(this);
				        
				        mTipoJustificativaAdapter = new TipoJustificativaAdapter(c,obj_j.getAttribute("tipo_justificativa_id"));
				        
				        obj_sp.setAdapter(mTipoJustificativaAdapter);
				        
						// A negative selected_position means the adapter found no preselected
						// type, so the spinner keeps its default.
						if(mTipoJustificativaAdapter.selected_position>=0) {
				
							obj_sp.setSelection(mTipoJustificativaAdapter.selected_position);
				
						}
	
				        alert_dialog.show();
	
					}
			 }
			
		}else if (item.getTitle()=="Checkin"){
				
				// SendingCheckTask reads this flag when it is made. It must say "checkin" before the
				// OK handler below makes the task.
				controle_objeto = false;
				
				final SalePoint salePoint = SalePoint.findRecordById(sale_point_id);
		        
		        Check.findAllByDateCheckOutFilled(salePoint.getId(), new Date(),mCampaignId);
		 		
	            // Any record for today, this sale point and this campaign means a checkin already
	            // exists, and the else branch shows a toast.
	            ActiveRecordBase[] objeto_dao_check_variavel= Check.findCheckByDateAndSalePoint(salePoint.getId(), new Date(),mCampaignId);
	            
	            if(objeto_dao_check_variavel.length==0){
	            	
	            	// The pending-checkout check receives the campaign's checkout_required flag;
	            	// only a false result allows the checkin.
	            	if(objeto_dao_check_variavel.length==0&&Check.verifica_se_possui_checkout_pendente(salePoint.getId(), new Date(),Boolean.parseBoolean(objeto_campanha.getAttribute("checkout_required")))==false){
							
							System.out.println("Encontrei o ponto de venda");
		
							AlertDialog.Builder lAlertDialogBuilder = new AlertDialog.Builder(this);
							AlertDialog lAlertDialog = lAlertDialogBuilder.create();
							lAlertDialog.setCancelable(false);
							lAlertDialog.setTitle(getString(R.string.sale_point));
							lAlertDialog.setMessage("Checkin realizado com sucesso no ponto de venda!");
							
							// The row is marked checked-in as soon as the dialog is built, before
							// OK is pressed and before the record is saved.
							updateToCheckin(posicao);
					
							lAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
		
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											
											// Kept in a field rather than a local so
											// SendingCheckTask can read it when it is created.
											objeto_check = new Check();
											
											objeto_check.setAttribute("sale_point_id", salePoint.getStringId());
											
											Date data = new Date();
											
											// date_base holds only the local calendar day, as
											// yyyy-MM-dd.
											SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
											
											String newstr = sdff.format(data);
											
											objeto_check.setAttribute("date_base", newstr);
							
							                objeto_check.setAttribute("user_id",Session.getUser().getId());
							                
							                objeto_check.setAttribute("campaign_id",mCampaignId);
							                
							                objeto_check.setAttribute("latitude_checkin",FurryRobot.getLatitude());
							                
							         	    objeto_check.setAttribute("longitude_checkin",FurryRobot.getLongitude());
							         	   
							         	    // getTime returns the current instant whatever zone
							         	    // the calendar has; the formatter prints it in the
							         	    // device's default zone, and the z pattern appends
							         	    // that zone's name.
							         	    Calendar sourceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
									        
									        Date fromDate = sourceCalendar.getTime();
								
								    		final SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
								    		
								    		final String date_and_time_checkin = simpleDateFormatter.format(fromDate);

									   	    objeto_check.setAttribute("date_and_time_check_in", date_and_time_checkin);
									   	    
									   	    objeto_check.save();
									   	 
									   	 // When search text is present, the search adapter is
									   	 // showing and updateToCheckin did not touch it, so the
									   	 // list is reloaded to reflect the new check.
									   	 if (!TextUtils.isEmpty(txt_pesquisa.getText())) {

												new ListingTask().execute();
										 }
							               
										try {
											 // The upload runs only when the network is available;
											 // any exception here is dropped, the local save
											 // stands, and the dialog is still dismissed.
											 if (FurryRobot.isNetworkAvailable(obj_c)) {
	     										SendingCheckTask  objeto_checkin= new SendingCheckTask();
	     										
	     										objeto_checkin.execute();
	     										
											 }
	    		  
											}catch (Exception e) {
											}
										dialog.dismiss();
											break;
		
										default:
											break;
									}
								}
							});
							lAlertDialog.show();
						
					      }else
				    	    Toast.makeText(this, "Você não pode efetuar check-in, pois existe um checkout pendente em outro ponto de venda!!!"+"Favor efetuar checkout!!!", Toast.LENGTH_LONG).show();    
	            }else{
	            	Toast.makeText(this, "Você já efetuou check-in neste ponto de venda para esta campanha!!!"+"Favor efetuar checkout!!!", Toast.LENGTH_LONG).show();
	            }
		}else if (item.getTitle()=="Checkout"){
			
			// Set before any SendingCheckTask is created, so the task picks objeto_check_out.
			controle_objeto = true;
			
			final SalePoint salePoint = SalePoint.findRecordById(sale_point_id);
		
			// Zero records shows the no-checkin toast and exactly one is inspected; with two or
			// more, no branch runs and nothing is shown.
			ActiveRecordBase[] lista_variavel_check = Check.findAllByDateCheckOutFilled(salePoint.getId(), new Date(),mCampaignId);
			
			if(lista_variavel_check.length==0){
				
				Toast.makeText(this, "Você não fez checkin neste ponto de venda!!!", Toast.LENGTH_LONG).show();
					
			}else if(lista_variavel_check.length==1){
				
				objeto_check_out = (Check)lista_variavel_check[0];
				
				// A non-null checkout timestamp means this record was already closed.
				if(lista_variavel_check.length==1&&objeto_check_out.getAttribute("date_and_time_check_out")!=null){
					
					Toast.makeText(this, "Checkout já realizado neste ponto de venda!!!", Toast.LENGTH_LONG).show();
					
				}else if(objeto_check_out.getAttribute("date_and_time_check_out")==null) {
					
					// Checkout is allowed only when the user has answers for this campaign and
					// sale point today; otherwise a toast refuses it.
					if(Appointment.possui_resposta_respostas(mCampaignId, sale_point_id, Session.getUser().getId(), new Date())==true){
		
							AlertDialog.Builder lAlertDialogBuilder = new AlertDialog.Builder(this);
							
							AlertDialog lAlertDialog = lAlertDialogBuilder.create();
							
							lAlertDialog.setCancelable(false);
							
							lAlertDialog.setTitle(getString(R.string.sale_point));
							
							lAlertDialog.setMessage("Checkout realizado com sucesso no ponto de venda!");

							updateToCheckout(posicao);
							
							lAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
		
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
										    
										    Calendar sourceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
									        
									        Date fromDate = sourceCalendar.getTime();
								
								    		final SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
								    		
								    		final String date_and_time_checkout = simpleDateFormatter.format(fromDate);
								    		
								    		JSONObject objeto_json_outbox = new JSONObject();
								    		
								    			try {
								    				objeto_json_outbox.put("date_and_time_check_out", date_and_time_checkout);
													} catch (JSONException e) {
													e.printStackTrace();
								    			}
								    	
								    		System.out.println(objeto_json_outbox.toString());
							
							
							                // The existing checkin record is completed in place
							                // with the checkout position and time, saved, and then
							                // uploaded.
							                objeto_check_out.setAttribute("latitude_checkout",FurryRobot.getLatitude());
							                
							         	    objeto_check_out.setAttribute("longitude_checkout",FurryRobot.getLongitude());
							         	    
										    objeto_check_out.setAttribute("date_and_time_check_out", date_and_time_checkout);
					                        
							         	    objeto_check_out.save();
							         	    
							         	   // Same reason as in checkin: updateToCheckout only
							         	   // changed mSalePointsAdapter, so a filtered list is
							         	   // reloaded.
							         	   if (!TextUtils.isEmpty(txt_pesquisa.getText())) {

												new ListingTask().execute();
										   }
							        		
								    		
								    		try {
												
											     if (FurryRobot.isNetworkAvailable(obj_c)) {
		     										SendingCheckTask  objeto_checkout= new SendingCheckTask();
		     										
		     										objeto_checkout.execute();
											     	
										      	 }
									
											} catch (Exception e) {
											}
											dialog.dismiss();
					
												break;
		
										default:
											break;
									}
								}
							});
							
							lAlertDialog.show();
					        
						} else
							   Toast.makeText(this, "Este ponto de venda não possui resposta!!!"+"Impossível fazer checkout!", Toast.LENGTH_LONG).show();
		
					  }else
					    	 Toast.makeText(this, "Você não fez checkin neste ponto de venda!!!", Toast.LENGTH_LONG).show();
				     }
			
		}else if (item.getTitle()=="Iniciar Auditoria") {
			    
			// When the campaign requires checkin and checkout, an audit starts only if a check
			// exists today for this sale point and campaign. Otherwise the categories and products
			// screen opens with the campaign and sale point ids.
			if(this.isCheckinCheckoutRequired()==true&&Check.findCheckByDateAndSalePoint(contextInfo.id, new Date(),mCampaignId).length==0){	
				
				Toast.makeText(this, "Você deve realizar Checkin para começar a Auditoria!!!", Toast.LENGTH_LONG).show();
				
			}else {

			Intent synchronizationIntent = new Intent(this, CreateAppointmentCategoriesProductsActivity.class);
			
			synchronizationIntent.putExtra("campaignId", mCampaignId);
			
			synchronizationIntent.putExtra("salePointId", contextInfo.id);
			
			startActivityForResult(synchronizationIntent, APPLICATION_REQUEST);
		}
		
	}

		// Reports the selection as handled for every title, including ones that match no branch.
		return true;
	}

	private void updateItemAtPosition(int position) {
		mSalePointsAdapter.updateItem(position);
	}
	
	/**
	 * position is the row index taken from the context menu.
	 */
	private void updateToCheckin(int position){
		
		mSalePointsAdapter.updateItemCheckin(position);
		
	}


	private void updateToCheckout(int position){
	
	mSalePointsAdapter.updateItemCheckout(position);
	
    }



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.activity_create_appointment, menu);

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.sale_points_list:
				// A tap opens the same context menu as a long press, but only for rows with a
				// positive id.
				if (id > 0) {
					openContextMenu(view);
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Uploads either the checkout record or the checkin record, as chosen by controle_objeto when
	 * the task is made.
	 */
	public class SendingCheckTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Chosen once, when the task is constructed on the UI thread: true sends the checkout
		 * record and false the checkin record. controle_objeto must therefore be set before the
		 * task is created, and later changes do not affect a running task.
		 */
		private final Check pCheck = controle_objeto ? objeto_check_out : objeto_check;
		
	
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... parameters) {
			
			// Runs off the UI thread; the task reports true whatever sendToWebServer does.
			pCheck.sendToWebServer();
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);
		}
	}

	/**
	 * Rebuilds the sale point list off the UI thread, showing a progress view until the adapter is
	 * ready.
	 */
	public class ListingTask extends AsyncTask<Void, Void, Boolean> {
		// The search text is read once, so both steps agree on the adapter.
		private final String pSearch = txt_pesquisa.getText().toString();

		@Override
		protected void onPreExecute() {
			// Hides the list and shows progress while the adapter is built.
			findViewById(R.id.sale_points_list).setVisibility(View.GONE);
			findViewById(R.id.sale_points_progress).setVisibility(View.VISIBLE);

			mSalePointsList = (ListView) findViewById(R.id.sale_points_list);
			// Registration lets long presses on rows reach onCreateContextMenu.
			registerForContextMenu(mSalePointsList);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... parameters) {

			if (TextUtils.isEmpty(pSearch)) {

				// Adapter construction happens in the background; only onPostExecute attaches it
				// to the list on the UI thread.
				mSalePointsAdapter = new SalePointsAdapter(mCampaignId);

			} else {

				mSalePointsSearchAdapter = new SalePointsSearchAdapter(mCampaignId,pSearch);
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			findViewById(R.id.sale_points_list).setVisibility(View.VISIBLE);
			findViewById(R.id.sale_points_progress).setVisibility(View.GONE);

			// Attaches whichever adapter matches the text the task was made with.
			if (TextUtils.isEmpty(pSearch)) {

				mSalePointsList.setAdapter(mSalePointsAdapter);

			} else {

				mSalePointsList.setAdapter(mSalePointsSearchAdapter);
			}
			
			// Set after the adapter is attached, so taps reach onItemClick.
			mSalePointsList.setOnItemClickListener(CreateAppointmentSalePointsActivity.this);
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.search_button: {
			
			new ListingTask().execute();
			
			break;
		}  
		
		case R.id.btn_save_justificativa:{
			
			// Saving needs a selected type with an id above zero and non-empty text; otherwise a
			// toast is shown and the dialog stays open.
			if(obj_sp.getSelectedItemId()<=0||txt_justificativa.getText().toString().isEmpty()){
				
				Toast.makeText(this, "Favor preencher todos os campos!", Toast.LENGTH_SHORT).show();
				
			}else {
				
				obj_j.setAttribute("justificativa", txt_justificativa.getText().toString());
				
				// Stored as a dd/MM/yyyy string, a different format from the check dates.
				obj_j.setAttribute("data_justificativa", new SimpleDateFormat("dd/MM/yyyy")
			    .format(new Date()));
				
				obj_j.setAttribute("tipo_justificativa_id", obj_sp.getSelectedItemId());
				
				// The dialog closes only when save returns true; on false it stays open with no
				// message.
				if(obj_j.save()){
					
					Toast.makeText(this, "Dados Preenchidos Com Sucesso!", Toast.LENGTH_SHORT).show();
					
					alert_dialog.dismiss();
					
				}
				
			}
	
			break;
		}
		
		default :
			break;
		
		}
	}
}
