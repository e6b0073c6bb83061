/*
 * Lists a campaign's appointments for a chosen date and lets the user run per-sale-point actions
 * from a context menu: view the sale point's details, check in, check out, record a justification,
 * or start an audit flow. AppointmentsTask loads the list off the UI thread, from local records or
 * from the server, and posts the adapter back through mHandler, which binds it to both list views.
 * Check-in and check-out build or update a Check record, save it locally, and then hand it to
 * SendingCheckTask when the network is available. The controle_objeto flag tells that task which
 * of the two Check fields to send. The chosen date lives in a static EditText that the date picker
 * fragment, the fetch task and the audit intents all read in the same DateFormat.
 */
package com.privavel.furryrobot.appointment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.ApplicationFragmentActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.adapters.AppointmentsAdapter;
import com.privavel.furryrobot.appointment.create.adapters.TipoJustificativaAdapter;
import com.privavel.furryrobot.flow.CategoryProductResearchFlowActivity;
import com.privavel.furryrobot.flow.QuestionFlowActivity;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Check;
import com.privavel.furryrobot.models.Justificativa;
import com.privavel.furryrobot.models.SalePoint;
import com.privavel.furryrobot.models.Session;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * The activity registers itself as the click and long-click listener for its lists and buttons, so
 * each callback below switches on the id of the view that fired it.
 */
@SuppressLint("NewApi")
public class AppointmentsActivity extends ApplicationFragmentActivity implements
	View.OnClickListener,
	AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener,
	TextWatcher {

	
  public static final int CREATE_APPOINTMENT_NEXT                 = 90872;

  /**
   * Result codes that onActivityResult matches so that a running flow activity can ask to reopen
   * the other flow for the same sale point.
   */
  public static final int SWITCH_FLOW_TO_CATEGORIES_PRODUCTS 		= 38744;
  public static final int SWITCH_FLOW_TO_QUESTIONS 					= 75875;

  /**
   * A second list that is given the same adapter as mAppointmentsList; it has click and long-click
   * listeners but no context menu.
   */
  private ListView mAppointmentsLoadingList;

  private Campaign mCampaign;
  /**
   * Read from the launching intent with -1 as the default, and used as the campaign key by every
   * Check, Appointment and Justificativa lookup below.
   */
  private long mCampaignId;
  /**
   * Set when an audit starts, so onActivityResult can reopen a flow for the same sale point.
   */
  private long mSalePointId;
  private AppointmentsAdapter mAdapter;
  private TipoJustificativaAdapter mTipoJustificativaAdapter;
  private ListView mAppointmentsList;

  private View mAppointmentsStatusView;
  private TextView mAppointmentsStatusMessageView;
  private View mAppointmentsView;
  boolean controle_objeto = false;//ME AJUDE A VERIFICAR SE EH ENTRADA OU SAIDA

  /**
   * The record built by the latest check-in, and the open record picked by the latest check-out;
   * SendingCheckTask reads one of them at construction.
   */
  Check objeto_check;
  Check objeto_check_out;
  /**
   * The justification dialog's record, spinner, text field and dialog are kept in fields because
   * the save button's click is handled later in onClick, not in the menu handler that builds them.
   */
  Justificativa obj_j;
  AlertDialog alert_dialog;
  Button btn_save_justificativa;
  Spinner obj_sp;
  EditText txt_justificativa;

  /**
   * Static so the static DatePickerFragment can read and write it. Its text is both the display
   * value and the source of the date, always in DateFormat.getDateInstance() format.
   */
  private static EditText sSearchFilterDate;
  private static EditText sSearchFilterSalePoint;
  private ImageButton search_button;
  
  
  /**
   * Looks up the campaign on every call; any exception, including a failed lookup, yields false.
   */
  @Override
  public boolean isLocationRequired() {
    try { return Campaign.findRecordById(mCampaignId).isLocationRequired(); } catch (Exception e) { return false; }
  }
  
  /**
   * Same lookup as isLocationRequired; a failure yields false, which lets an audit start without a
   * check-in.
   */
  public boolean isCheckinCheckoutRequired() {
	    try { return Campaign.findRecordById(mCampaignId).isCheckinCheckoutRequired(); } catch (Exception e) { return false; }
	  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_appointments);

    // A missing extra gives -1, and the campaign lookup then runs with that id.
    mCampaignId = getIntent().getLongExtra("campaignId", -1);
    mCampaign = Campaign.findRecordById(mCampaignId);
  }

  @Override
  protected void onResume() {
    // Runs on every resume, so views are rebound and a fresh list fetch starts each time the
    // activity returns to the front.
    initializeElements();
    super.onResume();
  }


  /**
   * Finds the views, wires their listeners, sets the default date and starts a fetch. It is called
   * from onResume and afterTextChanged, so it must be safe to repeat.
   */
  private void initializeElements() {
    mAppointmentsView = findViewById(R.id.appointments_view);
    

    mAppointmentsList = (ListView)findViewById(R.id.appointments_list_view);
    mAppointmentsList.setOnItemClickListener(this);
    // Needed for openContextMenu in onItemClick and for long-press to show the per-sale-point
    // actions.
    registerForContextMenu(mAppointmentsList);//ADICIONEI O CONTEXTO MENU
    
    mAppointmentsLoadingList = (ListView)findViewById(R.id.loading_appointments_list_view);
    mAppointmentsLoadingList.setOnItemClickListener(this);
    mAppointmentsLoadingList.setOnItemLongClickListener(this);
    
    
    mAppointmentsStatusView = findViewById(R.id.appointments_status_view);
    mAppointmentsStatusMessageView = (TextView)findViewById(R.id.appointments_status_message_view);

    sSearchFilterDate = (EditText) findViewById(R.id.search_filter_date);
    // Only an empty field gets today's date, so a date the user picked survives later calls to
    // this method.
    if (TextUtils.isEmpty(sSearchFilterDate.getText())) {
      sSearchFilterDate.setText(
          DateFormat.getDateInstance().format(
              new Date()
              )
          );
    }
    sSearchFilterDate.setOnClickListener(this);
    
    search_button = (ImageButton) findViewById(R.id.search_button);
    search_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				attemptListFetch();
			}

		});
    
    // Does nothing if a fetch is already running, because attemptListFetch checks mAsyncTask
    // first.
    attemptListFetch();
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    getMenuInflater().inflate(R.menu.activity_appointments, menu);

    return true;
  }



  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.search_filter_date:
        // The fragment reads the current field text as its starting date and writes the chosen
        // date back.
        DialogFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
        break;
        
      case R.id.btn_save_justificativa:
    	  // A spinner item id above zero and non-empty text are both required; otherwise only a
    	  // toast is shown and the dialog stays open.
    	  if(obj_sp.getSelectedItemId()>0&&!txt_justificativa.getText().toString().isEmpty()){
    		  obj_j.setAttribute("justificativa",txt_justificativa.getText().toString());
    		  // The justification date is stored as day/month/year text, unlike the year-month-day
    		  // date_base on Check records.
    		  obj_j.setAttribute("data_justificativa",new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
    		  obj_j.setAttribute("tipo_justificativa_id",obj_sp.getSelectedItemId());
    		  // The dialog is dismissed only when the save reports success; if it fails, the
    		  // dialog stays open with no message.
    		  if(obj_j.save()){
    			  Toast.makeText(this, "Dados Preenchidos Com Sucesso!", Toast.LENGTH_SHORT).show();
    			  alert_dialog.dismiss();
    		  }
    	  }
    	  else
    		  Toast.makeText(this, "Favor preencher todos os campos!", Toast.LENGTH_SHORT).show();
    	  break;
      default:
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    switch (adapterView.getId()) {
      case R.id.appointments_list_view:
    	  // A tap behaves like a long press, so the same context menu handles every action on a
    	  // sale point.
    	  openContextMenu(view);
        break;
      default:
        break;
    }
  }
  
  //MEU MENU DE CONTEXTO, IRA SE MANIFESTAR QUANDO SEGURAR O CLICK EM UM ITEM DO MENU...
    
  @Override
  public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu (menu, v, menuInfo);
    // Each title added here is also the key that onContextItemSelected compares against, so a
    // renamed entry must be renamed in both places.
    menu.add("Informações do Ponto de Venda");
	Campaign objeto_dao_campanha = new Campaign();
	Campaign objeto_campanha = (Campaign) objeto_dao_campanha.findById(mCampaignId);	
	// Campaign flags are stored as text and read with Boolean.parseBoolean, so any value other
	// than a case-insensitive "true" hides the entry. Informações do Ponto de Venda and Iniciar
	// Auditoria are always added.
	if(Boolean.parseBoolean(objeto_campanha.getAttribute("checkin_checkout_required"))){
		menu.add("Checkin");
	}
	if(Boolean.parseBoolean(objeto_campanha.getAttribute("checkout_required"))){
		menu.add("Checkout");
	}	
	if(Boolean.parseBoolean(objeto_campanha.getAttribute("allow_justificativa"))){
		menu.add("Justificativa");
	}
	menu.add("Iniciar Auditoria");
	
   
  }
  
  @Override
  public boolean onContextItemSelected(final MenuItem item){//ESTE METODO TRATA QUALQUER OPCAO DO MENU DE CONTEXTO...
	  // The menu was registered on the list view, so getMenuInfo is an AdapterContextMenuInfo
	  // whose id is the adapter's item id for the pressed row.
	  super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		// The adapter's item id is treated as the sale point id in every branch below;
		// info.position is used only to update the row.
		final Long sale_point_id = info.id;
		
		// Shows the sale point's description in a non-cancelable dialog. Ids of zero or below and
		// sale points that are not found produce no dialog.
		if(item.getTitle()=="Informações do Ponto de Venda"){
		System.out.println("Sim cliquei no lugar certo");
		if (sale_point_id > 0) {
    		System.out.println("Id do ponto de venda maior do que zero");
    	    SalePoint salePoint = SalePoint.findRecordById(sale_point_id);
    	    if (ApplicationHelper.present(salePoint)) {
    	    	System.out.println("Encontrei o ponto de venda");
    	        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	        alertDialog.setCancelable(false);
    	        alertDialog.setTitle(getString(R.string.sale_point));
    	        alertDialog.setMessage(salePoint.getDescription());
    	        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
    	          public void onClick(DialogInterface dialogInterface, int which) {
    	            switch (which) {                
    	              case DialogInterface.BUTTON_POSITIVE:                  
    	                dialogInterface.dismiss();
    	                break;
    	              default:
    	                break;
    	            }
    	          }
    	        });
    	        alertDialog.show();
    	    }
    	}
		}
		else if(item.getTitle()=="Checkin"){
			// false tells SendingCheckTask to send objeto_check, the new check-in record.
			controle_objeto = false;
			final SalePoint salePoint = SalePoint.findRecordById(sale_point_id);
			Check.findAllByDateCheckOutFilled(salePoint.getId(),new Date(),mCampaignId);
			// Any check already stored for this sale point, campaign and today blocks a second
			// check-in.
			ActiveRecordBase[] resposta = Check.findCheckByDateAndSalePoint(salePoint.getId(), new Date(),mCampaignId);
			
			if(resposta.length==0){
				// A check-in is refused while a check-out is still open at another sale point; the
				// campaign's checkout_required flag is passed to decide whether that rule applies.
				if(Check.verifica_se_possui_checkout_pendente(salePoint.getId(), new Date(),Boolean.parseBoolean(mCampaign.getAttribute("checkout_required")))){
					Toast.makeText(this, "Você não pode efetuar check-in, pois existe um checkout pendente em outro ponto de venda!!!Favor efetuar checkout!!!", Toast.LENGTH_LONG).show();
				}
				else{//AQUI ENVIA PARA WEB SERVICE
		    	    	System.out.println("Encontrei o ponto de venda");
		    	        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		    	        alertDialog.setCancelable(false);
		    	        alertDialog.setTitle(getString(R.string.sale_point));
		    	        alertDialog.setMessage("Checkin realizado com sucesso no ponto de venda!");
		    	        // The row is updated to the checked-in state as soon as the dialog is
		    	        // built, before the user confirms it and before the record is saved.
		    	        updateToCheckin(info.position);
		    	        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
		    	          public void onClick(DialogInterface dialogInterface, int which) {
		    	            switch (which) {                
		    	              case DialogInterface.BUTTON_POSITIVE:                  
		    	                // The Check is created only when OK is pressed; the dialog cannot
		    	                // be cancelled, so OK is its only way out.
		    	                objeto_check = new Check();
		    	                objeto_check.setAttribute("sale_point_id", salePoint.getStringId());
		    	                Date data_subtitution_fake = new Date();
		    	                // date_base keeps only year-month-day, which the by-date lookups
		    	                // in Check can match against.
		    	                SimpleDateFormat objSDF_ab = new SimpleDateFormat("yyyy-MM-dd");
		    	                String data_por_extenso_ab = objSDF_ab.format(data_subtitution_fake);
		    	                objeto_check.setAttribute("date_base", data_por_extenso_ab);// ADICIONEI A DATA BASE
		    	                objeto_check.setAttribute("user_id", Session.getUser().getId());
		    	                objeto_check.setAttribute("campaign_id", mCampaignId);
		    	                objeto_check.setAttribute("latitude_checkin", FurryRobot.getLatitude());
		    	                objeto_check.setAttribute("longitude_checkin", FurryRobot.getLongitude());
		    	                // Only the instant comes from the GMT calendar. SimpleDateFormat
		    	                // formats it in the device's default time zone, and z appends that
		    	                // zone's name.
		    	                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	    	                    Date currentLocalTime = cal.getTime();
	    	                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
	    	                    String date_and_time_checkin = sdf.format(currentLocalTime);

		    	                objeto_check.setAttribute("date_and_time_check_in", date_and_time_checkin);
		    	                
		    	                // Saved locally first, so the record is kept even when there is no
		    	                // network or the send below is skipped or fails.
		    	                objeto_check.save();
		    	                
		    	                try{
		    	    	    		// Exceptions from the availability check are swallowed, and
		    	    	    		// nothing is sent when offline.
		    	    	    		if(FurryRobot.isNetworkAvailable(FurryRobot.getContext())){
		    	    	    			new SendingCheckTask().execute();//CHAMA TASK PARA ENVIAR PARA WEB SERVICE
		    	    	    		}
		    	    	    	}
		    	    	    	catch(Exception e){
		    	    	    	}
		    					
		    	                dialogInterface.dismiss();
		    	                break;
		    	              default:
		    	                break;
		    	            }
		    	          }
		    	        });
		    	        alertDialog.show();
		    	}
			}
			else{
				Toast.makeText(this, "Você já efetuou check-in neste ponto de venda!!!Favor efetuar checkout!!!", Toast.LENGTH_LONG).show();
			}
		}
		
		else if(item.getTitle()=="Justificativa"){
			
			if (sale_point_id > 0) {
                SalePoint salePoint = SalePoint.findRecordById(sale_point_id);
                // Both ids are turned into strings because returnJustificativa takes them as text
                // along with today's date.
                String campaign = new StringBuilder().append(mCampaignId).toString();
                String sale_point = sale_point_id.toString();
                
                obj_j = new Justificativa();
                // The fresh Justificativa is replaced by the one returnJustificativa gives back,
                // and that result fills the dialog and receives the save in onClick.
                obj_j = obj_j.returnJustificativa(campaign, sale_point, new Date());
				
				System.out.println("obj 2:"+obj_j.getAttributes().toString());
                
            if (ApplicationHelper.present(salePoint)) {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("Justificativa");
              FrameLayout frameView = new FrameLayout(this);
              builder.setView(frameView);
              // The layout is inflated into the empty FrameLayout that was already set as the
              // dialog's view, so its widgets appear inside the dialog.
              alert_dialog = builder.create();
              LayoutInflater inflater = alert_dialog.getLayoutInflater();
              View dialoglayout = inflater.inflate(R.layout.layout_justificativa_pdv, frameView);
              
              obj_sp = (Spinner)dialoglayout.findViewById(R.id.tipo_justificativa);
              btn_save_justificativa= (Button)dialoglayout.findViewById(R.id.btn_save_justificativa);
              txt_justificativa = (EditText)dialoglayout.findViewById(R.id.justificativa);
              txt_justificativa.setText(obj_j.getAttribute("justificativa"));
              // The save button routes to this activity's onClick, which reads obj_j, obj_sp,
              // txt_justificativa and alert_dialog from the fields set here.
              btn_save_justificativa.setOnClickListener(this);
              
              
              // The adapter gets the stored type id and works out selected_position from it; a
              // negative position leaves the spinner's default selection.
              mTipoJustificativaAdapter = new TipoJustificativaAdapter(this,obj_j.getAttribute("tipo_justificativa_id"));
              
              obj_sp.setAdapter(mTipoJustificativaAdapter);
              
        	  
        	  if(mTipoJustificativaAdapter.selected_position>=0){
        		  obj_sp.setSelection(mTipoJustificativaAdapter.selected_position);
        	  }
              alert_dialog.show();
                
            }
          }
			
		}
		else if(item.getTitle()=="Checkout"){
			// true makes SendingCheckTask send objeto_check_out, the updated record.
			controle_objeto = true;
			
			SalePoint salePoint = SalePoint.findRecordById(sale_point_id);
			
			// Fetches today's checks for this sale point and campaign, and expects at most one
			// open record.
			ActiveRecordBase[] resposta = Check.findAllByDateCheckOutFilled(salePoint.getId(), new Date(),mCampaignId);
			if(resposta.length==0){
				Toast.makeText(this, "Você não fez checkin neste ponto de venda!!!", Toast.LENGTH_LONG).show();
			}
			else
				if(resposta.length==1){
					objeto_check_out = (Check)resposta[0];
					if(resposta.length==1 && objeto_check_out.getAttribute("date_and_time_check_out")!=null){
						Toast.makeText(this, "Checkout já realizado neste ponto de venda!!!", Toast.LENGTH_LONG).show();
					}
					else{
						// A record with no check-out time is still open and can be closed.
						if(objeto_check_out.getAttribute("date_and_time_check_out")==null){
							// Check-out is allowed only when this user already has answers for
							// this campaign, sale point and date.
							if(Appointment.possui_resposta_respostas(mCampaignId, sale_point_id, Session.getUser().getId(),new Date())){
								AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			        	        alertDialog.setCancelable(false);
			        	        alertDialog.setTitle(getString(R.string.sale_point));
			        	        alertDialog.setMessage("Checkout realizado com sucesso no ponto de venda!");	        	    
			        	        // As with check-in, the row switches to the checked-out state
			        	        // before the user presses OK.
			        	        updateToCheckout(info.position);
			        	        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
			        	          public void onClick(DialogInterface dialogInterface, int which) {
			        	            switch (which) {                
			        	              case DialogInterface.BUTTON_POSITIVE:
			        	                // The time is formatted the same way as the check-in time:
			        	                // the device's default zone, with its name appended.
			        	                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		        	                    Date currentLocalTime = cal.getTime();
		        	                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		        	                    String date_and_time_checkout = sdf.format(currentLocalTime);
		        	                    JSONObject checkObject = new JSONObject();
			        	                try {
											checkObject.put("date_and_time_check_out", date_and_time_checkout);
										} catch (JSONException e) {
											e.printStackTrace();
										}
			        	                
		        	                    
		        	                    System.out.println(checkObject.toString());
			        	                System.out.println("Olha o Checkout: "+objeto_check_out.getAttribute("id"));
			        	                
			        	                // The existing record is updated in place with location
			        	                // and time, then saved before any send is tried.
			        	                objeto_check_out.setAttribute("latitude_checkout", FurryRobot.getLatitude());
			        	                objeto_check_out.setAttribute("longitude_checkout", FurryRobot.getLongitude());
			        	                objeto_check_out.setAttribute("date_and_time_check_out", date_and_time_checkout);
			        	                
			        	                objeto_check_out.save();
			        	                
			        	                try{
			        	    	    		if(FurryRobot.isNetworkAvailable(FurryRobot.getContext())){
			        	    	    			new SendingCheckTask().execute();//CHAMA TASK PARA ENVIAR PARA WEB SERVICE
			        	    	    		}
			        	    	    	}
			        	    	    	catch(Exception e){
			        	    	    	}
			        					
			        	                dialogInterface.dismiss();
			        	                break;
			        	              default:
			        	                break;
			        	            }
			        	          }
			        	        });
			        	        alertDialog.show();
							}
							else
								Toast.makeText(this, "Este ponto de venda não possui resposta!!!Impossível fazer checkout!", Toast.LENGTH_LONG).show();
						}
						else
							Toast.makeText(this, "Você não fez checkin neste ponto de venda!!!", Toast.LENGTH_LONG).show();
					}
						
				}
		}
		
		
		else if (item.getTitle() == "Iniciar Auditoria") {
		    // When the campaign requires check-in and no check exists for today at this sale
		    // point, the audit is blocked. Otherwise it starts, even if isCheckinCheckoutRequired
		    // failed and returned false.
		    if (isCheckinCheckoutRequired() && Check.findCheckByDateAndSalePoint(info.id, new Date(),mCampaignId).length == 0) {
		      Toast.makeText(this, "Você deve realizar Checkin para começar a Auditoria!!!", Toast.LENGTH_LONG).show();
		    } else {
		      // Stored so the flow-switch codes in onActivityResult can reopen a flow for the same
		      // sale point.
		      mSalePointId = info.id;
		      Intent intent = new Intent(this, CategoryProductResearchFlowActivity.class);
		      // The filter text is parsed back to milliseconds; any parse failure sends 0L as the
		      // appointment date.
		      try { intent.putExtra("appointmentDate", DateFormat.getDateInstance().parse(String.valueOf(sSearchFilterDate.getText())).getTime()); } catch (Exception e) { intent.putExtra("appointmentDate", 0L); }
		      intent.putExtra("campaignId", mCampaignId);
		      intent.putExtra("salePointId", mSalePointId);
		      startActivityForResult(intent, APPLICATION_REQUEST);
		    }
		  }
		return true;
 
	}
  
  private void updateItemAtPosition(int position) {
	    mAdapter.updateItem(position, mCampaign);
	  }
  
  /**
   * Both helpers pass the campaign along with the row position, so the adapter can redraw that one
   * row.
   */
  private void updateToCheckin(int position){
	  mAdapter.updateItemCheckin(position, mCampaign);
  }
  
  private void updateToCheckout(int position){
	  mAdapter.updateItemCheckout(position, mCampaign);
  }
  
  @Override
  protected void onActivityResult(int request_code, int result_code, Intent intent) {
    // Dispatches on the result code, not the request code. Either switch code starts the matching
    // flow with the same date, campaign and sale point extras as an audit start.
    switch (result_code) {
      case SWITCH_FLOW_TO_CATEGORIES_PRODUCTS:
        Intent appointmentIntent = new Intent(this, CategoryProductResearchFlowActivity.class);
        try { appointmentIntent.putExtra("appointmentDate", DateFormat.getDateInstance().parse(String.valueOf(sSearchFilterDate.getText())).getTime()); } catch (Exception e) { appointmentIntent.putExtra("appointmentDate", 0L); }
        appointmentIntent.putExtra("campaignId", mCampaignId);
        appointmentIntent.putExtra("salePointId", mSalePointId);
        startActivityForResult(appointmentIntent, APPLICATION_REQUEST);
        break;
      case SWITCH_FLOW_TO_QUESTIONS:
        Intent questionnairesIntent = new Intent(this, QuestionFlowActivity.class);
        try { questionnairesIntent.putExtra("appointmentDate", DateFormat.getDateInstance().parse(String.valueOf(sSearchFilterDate.getText())).getTime()); } catch (Exception e) { questionnairesIntent.putExtra("appointmentDate", 0L); }
        questionnairesIntent.putExtra("campaignId", mCampaignId);
        questionnairesIntent.putExtra("salePointId", mSalePointId);
        startActivityForResult(questionnairesIntent, APPLICATION_REQUEST);
        break;
      default:
        // Any other result code, including normal finishes, goes to the base activity.
        super.onActivityResult(request_code, result_code, intent);
        break;
    }
  }
  
  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
    switch (adapterView.getId()) {
      default:
        break;
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    boolean out = true;
    switch (menuItem.getItemId()) {
      case R.id.menu_refresh:
        // Refresh forces a server fetch even when local appointments exist.
        attemptListFetch(true);
        break;
      default:
        out = super.onOptionsItemSelected(menuItem);
        break;
    }
    return out;
  }


  public void attemptListFetch() {
    attemptListFetch(false);
  }

  public void attemptListFetch(boolean synchronize) {
    // mAsyncTask acts as a single-fetch guard: it is cleared in onPostExecute and onCancelled, so
    // a call made while a task runs is ignored rather than queued.
    if (mAsyncTask == null) {
      mAppointmentsStatusMessageView.setText(R.string.appointments_progress_fetching_list);
      mAsyncTask = new AppointmentsTask(synchronize);
      mAsyncTask.execute((Void)null);
    }
  }
  
  /**
   * Shows the progress UI and hides the appointments list.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  private void showProgress(final boolean show) {
    // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
    // for very easy animations. If available, use these APIs to fade-in
    // the progress spinner.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      // The status view and the list cross-fade in opposite directions. Both are made visible
      // first so the fade can be seen, and the hidden one is set to GONE when its animation ends.
      int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

      mAppointmentsStatusView.setVisibility(View.VISIBLE);
      mAppointmentsStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mAppointmentsStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
      });
      mAppointmentsView.setVisibility(View.VISIBLE);
      mAppointmentsView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mAppointmentsView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
      });
    } else {
      mAppointmentsStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
      mAppointmentsView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  
  /**
   * Loads the appointments of the campaign for the selected date, fetching
   * them from the server when synchronizing or when none are stored locally.
   */
  public class AppointmentsTask extends AsyncTask<Void, Void, Boolean> {
    
    private boolean pSynchronize;

    public AppointmentsTask(boolean synchronize) {
      this.pSynchronize = synchronize;
    }

    @Override
    protected void onPreExecute() {
      showProgress(true);
      super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      // doInBackground runs off the UI thread, so it only changes mAdapter and posts to mHandler,
      // which rebinds the lists on the UI thread. The first post clears both lists.
      mAdapter = null;
      // The adapter is built from local data for the filter date; a parse or load failure leaves
      // it null.
      mHandler.sendEmptyMessage(0);
      try {
        String searchSalePoint = "";
        mAdapter = new AppointmentsAdapter(mCampaign, DateFormat.getDateInstance().parse(String.valueOf(sSearchFilterDate.getText())), searchSalePoint);
      } catch (Exception e) { mAdapter = null; }
      mHandler.sendEmptyMessage(0);
      // Without synchronize, local data is used when there is an adapter and its first item id is
      // not negative. Otherwise the appointments are fetched from the server unless the task was
      // cancelled.
      if (!pSynchronize && mAdapter != null && mAdapter.getItemId(0) >= 0) {
        return true;
      } else if (!isCancelled()) {
        try {
          // Only a return value of FETCHED counts as success. An exception while parsing or fetching
          // also returns true, so the list is still rebuilt from local data.
          return mCampaign.fetchAppointments(DateFormat.getDateInstance().parse(String.valueOf(sSearchFilterDate.getText()))) == Campaign.FETCHED ? true : false;
        } catch (Exception e) {
          return true;
        }
      } else {
        return false;
      }
    }

	  @Override
	  protected void onPostExecute(final Boolean success) {
		  // Clearing the guard first lets the next attemptListFetch start a new task.
		  mAsyncTask = null;
		  showProgress(false);
	
		  // false arrives only when the server fetch returned something other than FETCHED, or
		  // when the task was cancelled before fetching.
		  if (success == false) {
        Toast.makeText(FurryRobot.getContext(), "Erro ao atualizar a lista de agendas.", Toast.LENGTH_SHORT).show();
		  } else {
			  try {
			    String searchSalePoint = "";
			    mAdapter = new AppointmentsAdapter(mCampaign, DateFormat.getDateInstance().parse(String.valueOf(sSearchFilterDate.getText())), searchSalePoint);
			  } catch (Exception e) {
			    mAdapter = null;
		    }
			  mHandler.sendEmptyMessage(0);
		  }
	  }

    @Override
    protected void onCancelled() {
      // Clears the guard and hides progress so the list is shown again and later fetches can
      // start.
      mAsyncTask = null;
      showProgress(false);
    }
    
  }
  
  /**
   * The date picker opens on the date in sSearchFilterDate and writes the chosen day back to it in
   * the same DateFormat; it reaches the field through the static reference, not through its
   * activity.
   */
  public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Calendar calendar = Calendar.getInstance();
      try {
        // If the text cannot be parsed, the calendar keeps today's date.
        calendar.setTime(
            DateFormat.getDateInstance().parse(String.valueOf(sSearchFilterDate.getText()))
        );
      } catch (Exception e) { }
      final int year = calendar.get(Calendar.YEAR);
      final int month = calendar.get(Calendar.MONTH);
      final int day = calendar.get(Calendar.DAY_OF_MONTH);
      return new DatePickerDialog(getActivity(), this, year, month, day);
    }
    
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
      Calendar calendar = Calendar.getInstance();
      // The month from DatePicker is zero-based, like Calendar.MONTH, so it is set unchanged; only
      // the date part ends up in the formatted text.
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      sSearchFilterDate.setText(
          DateFormat.getDateInstance().format( 
              calendar.getTime()
          )
      );
    }
  }
  
  
  
  /**
   * Created on the UI thread when the activity is built, so handleMessage runs there even when
   * AppointmentsTask posts from its background thread.
   */
  private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Both lists share one adapter, and a null adapter empties both.
			mAppointmentsList.setAdapter(mAdapter);
			mAppointmentsLoadingList.setAdapter(mAdapter);
		}
	};


  @Override
  public void onTextChanged(CharSequence string, int start, int before, int count) {
    
  }

  @Override
  public void beforeTextChanged(CharSequence string, int start, int count, int after) {
    
  }

  @Override
  public void afterTextChanged(Editable editable) { initializeElements(); }
  
  
  /**
   * Sends one saved Check to the server off the UI thread, and always reports true once
   * sendToWebServer returns.
   */
  public class SendingCheckTask extends AsyncTask<Void, Void, Boolean> {
	    // The record is picked when the task is made: a later Checkin or Checkout choice flips the
	    // flag before the task runs.
	    private final Check pCheck = controle_objeto ? objeto_check_out : objeto_check;
	   
	    @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
	      
	    }
	 
	    @Override
	    protected Boolean doInBackground(Void... path) {
	        // Whatever sendToWebServer does with the response is not checked here; the local save
	        // has already happened before the task starts.
	        pCheck.sendToWebServer();
		         
		         return true;
	    }
	  
		@Override
	    protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);    
		}
	}
}
