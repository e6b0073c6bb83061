/*
 * Lists the signed-in user's notifications and opens NotificationActivity for the one tapped. Each
 * onResume builds a new NotificationsAdapter, so read state and deletions made on the detail
 * screen show up when the user comes back. A notification id passed in the launch extra is opened
 * automatically once. The discard menu deletes every notification of the current user after
 * confirmation and then rebuilds the list.
 */
package com.privavel.furryrobot.notifications;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.ApplicationActivity;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Notification;
import com.privavel.furryrobot.models.Session;
import com.privavel.furryrobot.notifications.adapters.NotificationsAdapter;

public class NotificationsActivity extends ApplicationActivity implements AdapterView.OnItemClickListener {

	@Override
	public boolean isLocationRequired() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);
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
                // On yes, records are deleted by the user id from Session and the list is rebuilt
                // at once, so an emptied list shows the adapter's single placeholder row.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Sim", new DialogInterface.OnClickListener() {
                	
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
                		// Exclui todas as notificações do usuário.
                		Notification.deleteAllRecordsByUserId(Session.getUser().getId());

                		// Recarrega a lista de notificações.
                    	initializeElements();
                	}
                	
				});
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
		// Runs before the launch-extra check, so the list is already in place under the detail
		// screen that may be opened next.
		initializeElements();
		
		// Notificação.
		String notificationId = this.getIntent().getStringExtra("eNotificationId");
		
		// The launch extra is removed once read, so only the first resume opens that notification.
		if (ApplicationHelper.present(notificationId)) {
			this.getIntent().removeExtra("eNotificationId");
			Intent newIntent = new Intent(this, NotificationActivity.class);
			newIntent.putExtra("eNotificationId", notificationId);
			// The detail screen receives the id under the same extra key it reads, and it is
			// started for a result with APPLICATION_REQUEST.
			this.startActivityForResult(newIntent, APPLICATION_REQUEST);
		}
		
		super.onResume();
	}

	/**
	 * Reassigned on every initializeElements call and used only there.
	 */
	private ListView mNotificationsList;
	
	private void initializeElements() {
		// Relacionando o ListView.
		mNotificationsList = (ListView) this.findViewById(R.id.notifications_list);
		
		// Inicializando o ListView.
		mNotificationsList.setAdapter(new NotificationsAdapter());
		mNotificationsList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is the value NotificationsAdapter.getItemId returns, which is the record's getId.
		// Only positive ids open the detail screen, converted to the string form
		// NotificationActivity expects in eNotificationId.
		if (id > 0) {
			Intent intent = new Intent(this, NotificationActivity.class);
			intent.putExtra("eNotificationId", String.valueOf(id));
			this.startActivityForResult(intent, APPLICATION_REQUEST);
		}
	}

}
