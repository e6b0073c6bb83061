/*
 * Creates or reopens the appointment chosen in the earlier steps and hands it to the questionnaire
 * screen, then passes that screen's result back to the previous step. The ids arrive as intent
 * extras. onCreate runs the creation at once, before the layout is set, and the confirm button
 * runs it again. onResume fills the summary labels from the stored campaign, sale point, category
 * or product, and questionnaire.
 */
package com.privavel.furryrobot.appointment.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Product;
import com.privavel.furryrobot.models.ProductCategory;
import com.privavel.furryrobot.models.Questionnaire;
import com.privavel.furryrobot.models.SalePoint;
import com.privavel.furryrobot.models.Session;
import com.privavel.furryrobot.questionnaire.QuestionnairesActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateAppointmentConfirmationActivity extends ApplicationActivity implements
		View.OnClickListener {
	
	@Override
	public boolean isLocationRequired() {
		boolean location_required = false;
		try {
			// A missing campaign or any other failure in the lookup leaves the result false.
			location_required = Campaign.findRecordById(mCampaignId).isLocationRequired();
		} catch (Exception e) {
		}
		return location_required;
	}
	
	private long mCampaignId;
	private long mCategoryId;
	private long mProductId;
	private long mSalePointId;
	private long mQuestionnaireId;
	/**
	 * Positive only when the previous step's row was an answered appointment; in that case no new
	 * record is made.
	 */
	private long mAppointmentId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras default to -1, which the positive-id checks below treat as absent.
		mCampaignId = getIntent().getLongExtra("campaignId", -1);
		mCategoryId = getIntent().getLongExtra("categoryId", -1);
		mProductId = getIntent().getLongExtra("productId", -1);
		mSalePointId = getIntent().getLongExtra("salePointId", -1);
		mQuestionnaireId = getIntent().getLongExtra("questionnaireId", -1);
		
		mAppointmentId = getIntent().getLongExtra("appointmentId", -1);
		
		// Runs before setContentView, so the questionnaire screen is started as soon as this
		// activity is created.
		createAppointment();
		
		setContentView(R.layout.activity_appointment_confirmation);
	}
	
	@Override
	protected void onResume() {
		initializeElements();
		super.onResume();
	}
	
	private void initializeElements() {
		((TextView) findViewById(R.id.campaign_name)).setText("Campanha: "
				+ Campaign.findRecordById(mCampaignId).getAttribute("name"));
		((TextView) findViewById(R.id.sale_point_name)).setText("Ponto de Venda: "
				+ SalePoint.findRecordById(mSalePointId).getAttribute("name"));
		// Category takes precedence over product; when neither id is positive, the row is labelled
		// as a survey.
		if (mCategoryId > 0) {
			((TextView) findViewById(R.id.category_product_name)).setText("Categoria: "
					+ ProductCategory.findRecordById(mCategoryId)
							.getAttribute("name"));
		} else if (mProductId > 0) {
			((TextView) findViewById(R.id.category_product_name)).setText("Produto: "
					+ Product.findRecordById(mProductId).getAttribute("name"));
		}
		else
		{
			((TextView) findViewById(R.id.category_product_name)).setText("Tipo: Pesquisa");
			
		}
		((TextView) findViewById(R.id.questionnaire_name)).setText("Questionário:"
				+ Questionnaire.findRecordById(mQuestionnaireId)
						.getAttribute("name"));
		findViewById(R.id.confirm).setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_create_appointment, menu);
		return true;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.confirm:
				createAppointment();
				break;
		}
	}
	
	private void createAppointment() {
		Campaign campaign_object = Campaign.findRecordById(mCampaignId);
		
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
		// including null, gives false.
		boolean campanha_serializada = Boolean.parseBoolean(campaign_object
				.getAttribute("instances_allowed"));
		
		System.out.println("Campanha Serializada? " + campanha_serializada);
		
		Appointment old_count_appointment = new Appointment();
		System.out.println("Antes:" + old_count_appointment.count());
		
		if (mAppointmentId <= 0) {
			// Matches on campaign, category, today's date in yyyy-MM-dd form, product,
			// questionnaire, sale point and the session user, and passes the serialized flag
			// through to the lookup. Ids of -1 are used as given.
			Appointment appointment = Appointment
					.findOrInitializeByCampaignIdAndCategoryIdAndDateAndProductIdAndQuestionnaireIdAndSalePointIdAndUserId(
							mCampaignId,
							mCategoryId,
							new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
							mProductId,
							mQuestionnaireId,
							mSalePointId,
							Session.getUser().getId(),
							campanha_serializada);
			// Only a saved appointment is handed to the questionnaire. On failure, the screen
			// shows a message and closes.
			if (appointment.save()) {
				System.out.println("Depois:" + old_count_appointment.count());
				System.out.println("Estou passando o seguinte Id Device:"
						+ appointment.getIdDevice());
				System.out.println("Estou passando o seguinte Id Device:"
						+ appointment.getAttribute("id_a"));
				Intent intent = new Intent(this, QuestionnairesActivity.class);
				// The questionnaire screen receives the record's device id, not its server id.
				intent.putExtra("appointmentIdDevice",
						appointment.getIdDevice());
				intent.putExtra("appointmentCreationFlow", true);
				intent.putExtra("campanha_serializada", campanha_serializada);
				startActivityForResult(intent, APPLICATION_REQUEST);
			} else {
				Toast.makeText(this, "Não foi possível criar a agenda.", Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			// The value from the appointmentId extra is used as a device id for this lookup.
			final Appointment appointment = Appointment.findRecordByIdDevice(mAppointmentId);
			Intent intent = new Intent(this, QuestionnairesActivity.class);
			intent.putExtra("appointmentIdDevice",
					appointment.getIdDevice());
			intent.putExtra("appointmentCreationFlow", true);
			intent.putExtra("campanha_serializada", campanha_serializada);
			startActivityForResult(intent, APPLICATION_REQUEST);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any questionnaire result is passed back unchanged and this screen closes. That is how
		// the previous step receives result CREATE_APPOINTMENT_NEXT.
		setResult(resultCode, data);
		finish();
	}
}
