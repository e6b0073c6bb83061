/*
 * Supplies a fixed home-screen menu to a list or grid: initialize turns each id in ITEMS into an
 * inflated row with an icon and a title, and stores the rows in a static array that every adapter
 * instance shares. getView returns those prebuilt rows, and the item ids are the menu resource
 * ids, so a click handler can tell the entries apart by id.
 */
package com.privavel.furryrobot.home.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;

public class HomeMenuAdapter extends BaseAdapter {
    /**
     * Screen order follows this array; getCount, getItem and getItemId all index into it.
     */
    private static final int[] ITEMS = {
        R.id.mnu_campaigns,
        R.id.mnu_schedule,
        R.id.mnu_upload,
        R.id.mnu_extract
    };
    
    /**
     * Holds one prebuilt row per ITEMS entry at the same index; initialize fills it and getView
     * reads it.
     */
    private static View[] sViews;
    
    private static boolean sInitialized = false;
    
    public HomeMenuAdapter() {
        super();
        
        if (!sInitialized) {
            initialize();
        }
    }
    
    public void initialize() {
        String contentDescription;
        int    imageResource;
        
        sViews = new View[ITEMS.length];
        
        for (int i = 0; i < ITEMS.length; i++) {
            // An id added to ITEMS without a case here falls to default and gets the placeholder
            // icon with the undefined label.
            switch (ITEMS[i]) {
                case R.id.mnu_campaigns:
                    contentDescription = FurryRobot.getContext().getString(R.string.campaigns);
                    imageResource = R.drawable.mnu_campaigns;
                    break;
                case R.id.mnu_schedule:
                    contentDescription = FurryRobot.getContext().getString(R.string.schedule);
                    imageResource = R.drawable.mnu_schedule;
                    break;
                case R.id.mnu_upload:
                    contentDescription = FurryRobot.getContext().getString(R.string.upload);
                    imageResource = R.drawable.mnu_upload;
                    break;
                case R.id.mnu_extract:
                    contentDescription = FurryRobot.getContext().getString(R.string.extract);
                    imageResource = R.drawable.mnu_extract;
                    break;
                default:
                    contentDescription = FurryRobot.getContext().getString(R.string.undefined);
                    imageResource = R.drawable.mnu_placeholder;
                    break;
            }
            
            // Inflated with no parent, so the root's layout attributes from XML are not applied at
            // this point.
            View view = FurryRobot.getLayoutInflater().inflate(R.layout.home_list_item, null);
            
            ImageView iv = (ImageView) view.findViewById(R.id.picture);
            iv.setImageResource(imageResource);
            // The label also serves as the image's content description for accessibility.
            iv.setContentDescription(contentDescription);
            
            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(contentDescription);
            
            sViews[i] = view;
        }
    }

    @Override public int getCount() { return ITEMS.length; }

    @Override public Object getItem(int position) { return ITEMS[position]; }
    
    @Override public long getItemId(int position) { return ITEMS[position]; }

    /**
     * convertView is ignored, so each position gets its own stored row and never a recycled one.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        return sViews[position];
    }

}
