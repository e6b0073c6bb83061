/*
 * Reads the campaign, category, product, sale point and appointment ids from the launching intent
 * and looks up the first questionnaire that matches them. If one is found, it forwards all ids
 * plus the questionnaire id to the confirmation screen. Whatever that screen returns is passed
 * straight back to this activity's caller, so the activity acts only as a routing step. If no
 * questionnaire matches, a dialog that cannot be cancelled closes the activity.
 */
package com.privavel.furryrobot.appointment.create;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Questionnaire;

public class CreateAppointmentQuestionnairesActivity extends ApplicationActivity{
	
	private long mCampaignId;
	private long mCategoryId;
	private long mProductId;
	private long mSalePointId;
	private long mAppointmentId;

	@Override
	public boolean isLocationRequired() {
		// Defaults to false, so if the campaign lookup throws, location is reported as not
		// required.
		boolean lLocationRequired = false;
		
		try {
			lLocationRequired = Campaign.findRecordById(mCampaignId).isLocationRequired();
		} catch (Exception lException) {
			
		}
		
		return lLocationRequired;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each extra missing from the intent becomes -1.
		mCampaignId = getIntent().getLongExtra("campaignId", -1);
		mCategoryId = getIntent().getLongExtra("categoryId", -1);
		mProductId = getIntent().getLongExtra("productId", -1);
		mSalePointId = getIntent().getLongExtra("salePointId", -1);
		mAppointmentId = getIntent().getLongExtra("appointmentId", -1);
		
		System.out.println("Dinamica");
		
		long lQuestionnaireId = Questionnaire
				.firstRecordIdByCampaignIdAndCategoryIdAndProductIdAndSalePointId(mCampaignId, mCategoryId,
						mProductId, mSalePointId);
		
		// Only a positive id counts as a match; zero or a negative value takes the dialog branch.
		if (lQuestionnaireId > 0) {
			Intent lIntent = new Intent(this, CreateAppointmentConfirmationActivity.class);
			lIntent.putExtra("campaignId", mCampaignId);
			lIntent.putExtra("categoryId", mCategoryId);
			lIntent.putExtra("productId", mProductId);
			lIntent.putExtra("questionnaireId", lQuestionnaireId);
			lIntent.putExtra("salePointId", mSalePointId);
			lIntent.putExtra("appointmentId", mAppointmentId);
			
			startActivityForResult(lIntent, APPLICATION_REQUEST);
		} else {
			AlertDialog.Builder lAlertDialogBuilder = new AlertDialog.Builder(this);
			AlertDialog lAlertDialog = lAlertDialogBuilder.create();
			// The dialog cannot be cancelled, so its OK button is the only way out, and that
			// button finishes the activity.
			lAlertDialog.setCancelable(false);
			lAlertDialog.setTitle("Questionários");
			lAlertDialog.setMessage("Nenhum questionário disponível para os parâmetros selecionados.");
			lAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			lAlertDialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relays the confirmation screen's result code and data unchanged to this activity's
		// caller, then closes, so the caller sees that outcome directly.
		setResult(resultCode, data);
		finish();
	}
}
