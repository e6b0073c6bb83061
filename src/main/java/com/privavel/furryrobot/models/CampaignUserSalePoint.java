/*
 * Maps campaign_user_sale_points rows, which give a user's per-sale-point goal within a campaign,
 * and looks one up by campaign, sale point and user. The campaign and user are not columns of this
 * table, so the lookup joins campaign_users through campaign_user_id to reach them.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignUserSalePoint extends ActiveRecordBase {

    public CampaignUserSalePoint () { }

    public CampaignUserSalePoint (JSONObject data) { super(data); }
    public CampaignUserSalePoint (JsonReader reader) { super(reader); }

    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignUserSalePoint();
    }

    @Override
    protected String getTableName () {
        return "campaign_user_sale_points";
    }

    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_user_id");
        this.defineAttribute("sale_point_id");
        this.defineAttribute("goal");
    }

    /**
     * The arguments are boxed Longs and are passed on to rawFind as they are.
     */
    public static CampaignUserSalePoint findByCampaignIdAndSalePointIdAndUserId (Long campaignId, Long salePointId, Long userId) {
        StringBuilder rawQuery = new StringBuilder();
            rawQuery.append("SELECT campaign_user_sale_points.* ");
            rawQuery.append("FROM campaign_user_sale_points ");
            // The join resolves campaign_user_id to its campaign_users row, so the WHERE clause
            // can test campaign_id and user_id there.
            rawQuery.append("JOIN campaign_users ");
            rawQuery.append("  ON campaign_user_sale_points.campaign_user_id = campaign_users.id ");
            rawQuery.append("WHERE ");
            rawQuery.append("  (campaign_users.campaign_id = ?) ");
            rawQuery.append("  AND ");
            rawQuery.append("  (campaign_user_sale_points.sale_point_id = ?) ");
            rawQuery.append("  AND ");
            rawQuery.append("  (campaign_users.user_id = ?) ");

        CampaignUserSalePoint campaignUserSalePoint = null;
        try {
            // Passes the three ids in placeholder order, followed by 1 and 0, and takes element
            // [0] of the returned array. An empty array or any other failure throws, and the empty
            // catch turns that into a null result.
            campaignUserSalePoint  = (CampaignUserSalePoint) (new CampaignUserSalePoint())
                    .rawFind(
                            rawQuery.toString(),
                            new Object[] {
                                    campaignId,
                                    salePointId,
                                    userId
                            },
                            1,
                            0
                    )[0];
        } catch (Exception exception) { }
        // This is null when no row matched or the query failed, so callers must check for null
        // before use.
        return campaignUserSalePoint;
    }

}
