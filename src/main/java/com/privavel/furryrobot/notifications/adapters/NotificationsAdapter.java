package com.privavel.furryrobot.notifications.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Notification;
import com.privavel.furryrobot.models.Session;

/**
 * All rows are built eagerly when the adapter is created. getView ignores convertView and returns
 * the prebuilt view, so the contents stay fixed until a new adapter is made.
 */
public class NotificationsAdapter extends BaseAdapter {

	private ActiveRecordBase[] mItems;
	private View[] mViews;
	
	public NotificationsAdapter() {
		initialize();
	}

	public void initialize() {
		// Collect all notifications of the user.
		mItems = Notification.findAllRecordsByUserId(Session.getUser().getId());
		
		// Se existir qualquer notificação.
		if (mItems.length > 0) {
			// mViews runs parallel to mItems by index: one prebuilt row per record.
			mViews = new View[mItems.length];
			
			// Transformando os dados em uma view.
			for (int i = 0; i < this.getCount(); i++) {
				// Item.
				TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);
				textView.setText(mItems[i].getAttribute("title"));
				
				// Se a notificação já foi lida.
				if (((Notification) mItems[i]).isRead())
					textView.setTypeface(Typeface.DEFAULT);
				else
					textView.setTypeface(Typeface.DEFAULT_BOLD);
				
				mViews[i] = textView;
			}
		}
		// Caso contrário, apresentar uma mensagem.
		else {
			// Add one item to show the user that he does not have any notification.
			mItems = new ActiveRecordBase[] { new Notification() };
			// When the user has no notifications, this single unsaved Notification carries the
			// message title. The list then shows one row, which NotificationsActivity filters out
			// by id when tapped.
			mItems[0].setAttribute("title", "Nenhuma notificação recebida.");
			
			mViews = new View[1];
			
			// Item.
			TextView textView = (TextView) FurryRobot.getLayoutInflater().inflate(R.layout.simple_list_item, null);
			textView.setText(mItems[0].getAttribute("title"));
			// The placeholder row is never bold, since there is nothing unread.
			textView.setTypeface(Typeface.DEFAULT);
			mViews[0] = textView;
		}
	}
	
	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return mItems[position].getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mViews[position];
	}

}
