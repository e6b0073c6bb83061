/*
 * Lists campaigns for the user to check, then starts either the upload screen or the zip export
 * screen for the checked ones. The "exportar_usb" extra, read once in onCreate, decides which of
 * two menus is inflated. Both actions pass the ListView's checked item ids as "eCampaignIds" and
 * start the target with APPLICATION_REQUEST. Export first asks for confirmation, because the
 * export screen removes the exported data from the app.
 */
package com.privavel.furryrobot.upload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.upload.adapters.UploadCampaignsAdapter;

public class UploadCampaignsActivity extends ApplicationActivity {

	/**
	 * False when the extra is absent, which gives the regular upload menu.
	 */
	boolean exportar_usb;
	private ListView mCampaignsList;
	
	@Override
	public boolean isLocationRequired() {
		return false;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_campaigns);
		exportar_usb = getIntent().getBooleanExtra("exportar_usb", false);
	}

	@Override
	protected void onResume() {
		initializeElements();
		super.onResume();
	}
	
	private void initializeElements() {
		mCampaignsList = (ListView) findViewById(R.id.campaigns_list);
		// A new adapter is set on every resume, including on return from the upload or export
		// screen.
		mCampaignsList.setAdapter(new UploadCampaignsAdapter(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if(exportar_usb){
			getMenuInflater().inflate(R.menu.upload_campaigns_usb, menu);
		} else {
			getMenuInflater().inflate(R.menu.activity_upload_campaigns, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.menu_upload:
			
			// ListView returns checked ids only when it has a choice mode and its adapter reports
			// stable ids; the next screens query these ids as campaign ids.
			if(mCampaignsList.getCheckedItemIds().length > 0) {
				Intent synchronizationIntent = new Intent(this, UploadCampaignActivity.class);
                synchronizationIntent.putExtra("eCampaignIds", mCampaignsList.getCheckedItemIds());
                startActivityForResult(synchronizationIntent, APPLICATION_REQUEST);
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Upload");
				alertDialog.setMessage("Selecione ao menos um item da lista para realizar o envio.");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}
			
			break;
		case R.id.export_usb:
			
			if(mCampaignsList.getCheckedItemIds().length > 0) {
				
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Exportação");
				alertDialog.setMessage("Este procedimento realizará a exportação das respostas para um arquivo .zip em seu cartão SD e removerá estes dados do aplicativo.\n\nDeseja continuar com o procedimento?");
				// Only "Sim" starts the export; the checked ids are read when the button is
				// pressed, not when the dialog opened.
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Sim", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Intent synchronizationIntent = new Intent(UploadCampaignsActivity.this, ExportCampaignActivity.class);
		                synchronizationIntent.putExtra("eCampaignIds", mCampaignsList.getCheckedItemIds());
		                startActivityForResult(synchronizationIntent, APPLICATION_REQUEST);
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Não", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
				
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle("Exportação");
				alertDialog.setMessage("Selecione ao menos um item da lista para realizar a exportação.");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}
			
			break;
		default:
			// Any other item goes to the superclass; the two handled items fall through to return
			// true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
