/*
 * Lets the user pick between uploading and exporting; both lead to the campaign list screen. On
 * each resume the two buttons get this activity as their click listener. onClick then starts
 * UploadCampaignsActivity with "exportar_usb" set to false or true depending on which button was
 * pressed, and that flag decides the list screen's menu.
 */
package com.privavel.furryrobot.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;

public class UploadTypeActivity extends ApplicationActivity implements View.OnClickListener{


    public Button btn_export_usb;
    public Button btn_enviar_via_wifi;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_type);
	}

    @Override
	protected void onResume() {
		initializeElements();
		super.onResume();
	}


    public void initializeElements(){

        btn_export_usb = (Button) findViewById(R.id.btn_export_usb);
        btn_export_usb.setOnClickListener(this);


        btn_enviar_via_wifi = (Button) findViewById(R.id.btn_enviar_via_wifi);
        btn_enviar_via_wifi.setOnClickListener(this);

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// No menu is inflated here; returning true keeps whatever the superclass added.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			default:
				return super.onOptionsItemSelected(item);
		}

	}

    @Override
    public void onClick(View v) {

        // The intent is built before the switch; a click from any other view starts nothing.
        Intent intent = new Intent(this, UploadCampaignsActivity.class);

        switch (v.getId()){


            case R.id.btn_enviar_via_wifi:

                System.out.println("Enviar Via Wifi");

                intent.putExtra("exportar_usb", false);
                startActivityForResult(intent, APPLICATION_REQUEST);

                break;

            case R.id.btn_export_usb:

                System.out.println("Enviar Via Usb");


                intent.putExtra("exportar_usb", true);
                startActivityForResult(intent, APPLICATION_REQUEST);


                break;



        }


    }

    @Override
	public boolean isLocationRequired() {
		return false;
	}


}
