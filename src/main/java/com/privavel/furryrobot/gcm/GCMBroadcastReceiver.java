/*
 * Handles incoming cloud messages. For a plain data message, the payload fields are first stored
 * as a Notification record. Then, if the signed-in user matches the message's user_id, a system
 * notification is posted that opens NotificationActivity with HomeActivity as its parent. Other
 * message types are ignored, and the result code is set to OK in every case. mContext is set at
 * the start of onReceive, and both helpers read it from there.
 */
package com.privavel.furryrobot.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.home.HomeActivity;
import com.privavel.furryrobot.models.Notification;
import com.privavel.furryrobot.models.Session;
import com.privavel.furryrobot.notifications.NotificationActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Date;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	private Context mContext;
	private GoogleCloudMessaging mGoogleCloudMessaging;

	@Override
	public void onReceive(Context context, Intent extras) {

		// Kept in a field so sendNotification can build intents and reach the notification
		// service.
		mContext = context;
		mGoogleCloudMessaging = FurryRobot
				.getGoogleCloudMessaging(mContext);

		String messageType = mGoogleCloudMessaging.getMessageType(extras);

		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

			// The record is saved before the user check, so messages meant for another user are
			// still stored.
			saveNotification(extras.getStringExtra("id"),
					extras.getStringExtra("title"),
					extras.getStringExtra("message"),
					extras.getStringExtra("created_at"),
					extras.getStringExtra("user_id"));

			sendNotification(extras.getStringExtra("id"),
					extras.getStringExtra("title"),
					extras.getStringExtra("message"),
					extras.getStringExtra("created_at"),
					extras.getStringExtra("user_id"));
		}

		setResultCode(Activity.RESULT_OK);
	}

	private void saveNotification(String id, String title, String message,
			String createdAt, String userId) {

		Notification notification = new Notification();
		notification.setAttribute("id", id);
		notification.setAttribute("title", title);
		notification.setAttribute("message", message);
		notification.setAttribute("user_id", userId);
		notification.setAttribute("created_at", createdAt);
		notification.save();
	}

	private void sendNotification(String id, String title, String message,
			String createdAt, String userId) {

		// Stays 0 when id is missing or not numeric, so all such messages share request code 0 and
		// notification id 0.
		int iId = 0;

		try {
			iId = Integer.parseInt(id);
		} catch (NumberFormatException e) {}

		// A null userId never equals the session user's id, so no notification is shown for it.
		if (Session.userAuthenticated()
				&& Session.getUser().getStringId().equals(userId)) {

			final Intent resultIntent = new Intent(mContext, NotificationActivity.class);

			resultIntent.putExtra("eNotificationId", id);

			// The parent stack puts HomeActivity under NotificationActivity, so pressing back from
			// the opened notification lands on home.
			TaskStackBuilder stackBuilder = TaskStackBuilder.from(mContext);
			stackBuilder.addParentStack(HomeActivity.class);
			stackBuilder.addNextIntent(resultIntent);

			// FLAG_UPDATE_CURRENT with request code iId means a later message with the same id
			// reuses this PendingIntent and replaces its extras.
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(iId,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(
					FurryRobot.getContext());

			mNotificationBuilder.setSmallIcon(R.drawable.ic_stat_application);

			mNotificationBuilder.setContentTitle(title);
			mNotificationBuilder.setContentText(message);


			try {
				// createdAt is read as epoch milliseconds. A non-numeric value falls back to the
				// current time, while "0" or a negative number leaves the builder's default time.
				final long lWhen = Long.parseLong(createdAt);

				if (lWhen > 0) {
					mNotificationBuilder.setWhen(lWhen);
				}
			} catch (NumberFormatException e) {
				mNotificationBuilder.setWhen(new Date().getTime());
			}

			mNotificationBuilder.setContentIntent(pendingIntent);
			mNotificationBuilder.setAutoCancel(true);

			NotificationManager mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Posting again with the same iId replaces the earlier notification instead of adding
			// a new one.
			mNotificationManager.notify(iId,
					mNotificationBuilder.getNotification());
		}
	}
}
