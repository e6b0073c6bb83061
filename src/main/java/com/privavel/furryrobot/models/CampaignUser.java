/*
 * Maps campaign_users rows, which assign a user to a campaign with a goal value, and finds the row
 * for a campaign and user pair. CampaignUserSalePoint rows point at these rows through
 * campaign_user_id.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignUser extends ActiveRecordBase {

    public CampaignUser () { }

    public CampaignUser (JSONObject data) { super(data); }
    public CampaignUser (JsonReader reader) { super(reader); }

    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignUser();
    }

    @Override
    protected String getTableName () {
        return "campaign_users";
    }

    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_id");
        this.defineAttribute("user_id");
        this.defineAttribute("goal");
    }


    /**
     * Returns the record given by first for rows matching both campaignId and userId, bound in
     * placeholder order. If several rows match, only the one first picks is returned.
     */
    public static CampaignUser findByCampaignIdAndUserId (long campaignId, long userId) {
        CampaignUser campaignUser = (CampaignUser) (new CampaignUser())
                .first(
                        "(campaign_id = ?) AND (user_id = ?)",
                        new Object[] { campaignId, userId }
                );
        return campaignUser;
    }

}
