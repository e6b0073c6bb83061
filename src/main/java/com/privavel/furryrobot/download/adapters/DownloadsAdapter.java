/*
 * Adapts the stored downloadable campaigns to a list by building every row view once, at
 * construction, and returning those same views whenever the list asks for one. When there are no
 * records, a single placeholder campaign that carries only a name text fills the list, so getCount
 * is at least 1 after initialize. DownloadsActivity treats the list as empty when the count is
 * zero or the first item id is -1.
 */
package com.privavel.furryrobot.download.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.DownloadableCampaign;

public class DownloadsAdapter extends BaseAdapter {

    private ActiveRecordBase[] mItems;
    
    private View[] mViews;
    
    private Context context;
    
    public DownloadsAdapter(Context context) {
        this.context = context;
        
        initialize();
    }
    
    public void initialize() {
        mItems = DownloadableCampaign.allRecords();
        
        if (mItems.length > 0) {
            // Each record gets its own inflated row at the same index as in mItems, so getView at
            // position i returns the row for record i.
            mViews = new View[mItems.length];
            
            for (int i = 0; i < getCount(); i++) {
                TextView textView = (TextView) FurryRobot.getLayoutInflater(context).inflate(R.layout.drawer_list_item, null);
                
                textView.setText(mItems[i].getAttribute("name"));
                
                mViews[i] = textView;
            }
        } else {
            // The placeholder row uses a different layout from the normal rows, and its id comes
            // from whatever getId returns for a new, unsaved DownloadableCampaign.
            mItems = new ActiveRecordBase[1];
            
            mItems[0] = new DownloadableCampaign();
            mItems[0].setAttribute("name", "Nenhuma campanha disponível.");
            
            mViews = new View[1];
            
            TextView textView = (TextView) FurryRobot.getLayoutInflater(context).inflate(R.layout.simple_list_item, null);
            
            textView.setText(mItems[0].getAttribute("name"));
            
            mViews[0] = textView;
        }
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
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
