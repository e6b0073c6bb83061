/*
 * Shows one stored notification in detail. onCreate looks the record up by the id string from the
 * launch extra, marks it read and removes the matching entry from the status bar. onResume then
 * fills the date, subject and message views from that record. The discard menu asks for
 * confirmation and, on yes, deletes the record and closes the screen.
 */
package com.privavel.furryrobot.notifications;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Notification;

import java.text.SimpleDateFormat;

public class NotificationActivity extends ApplicationActivity {

	@Override
	public boolean isLocationRequired() {
		return false;
	}
	
	/**
	 * Set once in onCreate and read by initializeElements and the discard handler, so both rely on
	 * onCreate having found the record.
	 */
	private Notification mNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		Intent intent = getIntent();
		String notificationId = intent.getStringExtra("eNotificationId");
		
		mNotification = Notification.findRecordById(notificationId);
		// Marking it read here makes NotificationsAdapter draw this title in the normal typeface
		// instead of bold the next time the list is rebuilt.
		mNotification.setRead();
		
		NotificationManager mNotificationManager = (NotificationManager) FurryRobot.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The record's string id, parsed as an int, is used as the status-bar notification id to
		// cancel. An id that is not a decimal int makes parseInt throw NumberFormatException, and
		// the screen does not open.
		mNotificationManager.cancel(Integer.parseInt(mNotification.getStringId()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.activity_notifications, menu);
		
        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
        	case R.id.menu_discard:
        		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        		
        		alertDialog.setTitle("Notificação");
        		alertDialog.setMessage("Deseja excluir todas as notificação?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Sim", new DialogInterface.OnClickListener() {
                	
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
                		// Exclui a notificação aberta.
                		mNotification.delete();

                		// Fecha a tela da notificação.
                    	finish();
                	}
                	
				});
                // The no button only dismisses the dialog, leaving both the record and this screen
                // as they are.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Não", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					
				});
				alertDialog.show();
				return true;
		}
		
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onResume() {
		// Views are filled on every resume rather than in onCreate. created_at is read as epoch
		// milliseconds and formatted in the device's default date-time style.
		initializeElements();
		
		super.onResume();
	}
	
	private void initializeElements() {
		((TextView) this.findViewById(R.id.date)).setText(SimpleDateFormat.getDateTimeInstance().format(mNotification.getLongAttribute("created_at")));
		((TextView) this.findViewById(R.id.subject)).setText(mNotification.getAttribute("title"));
		((TextView) this.findViewById(R.id.message)).setText(mNotification.getAttribute("message"));
	}

}
