/*
 * Maps campaign_sale_points rows, which link a campaign to a sale point, to an active-record
 * model, and looks up a link by its two ids. Other models resolve the link's own id through this
 * lookup before querying tables keyed by campaign_sale_point_id.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignSalePoint extends ActiveRecordBase {

    public CampaignSalePoint () { }

    public CampaignSalePoint (JSONObject data) { super(data); }
    public CampaignSalePoint (JsonReader reader) { super(reader); }

    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignSalePoint();
    }

    @Override
    protected String getTableName () {
        return "campaign_sale_points";
    }

    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_id");
        this.defineAttribute("sale_point_id");
    }


    /**
     * Returns the record given by first for rows where campaign_id and sale_point_id both match,
     * with the two values bound in placeholder order. Both ids are printed to standard output on
     * every call.
     */
    public static CampaignSalePoint findRecordByCampaignIdAndSalePointId (long campaignId, long salePointId) {
        System.out.println("O que é c:" + campaignId);
        System.out.println("O que é p:" + salePointId);
        CampaignSalePoint campaignSalePoint = (CampaignSalePoint) (new CampaignSalePoint())
                .first(
                        "(campaign_id = ?) AND (sale_point_id = ?)",
                        new Object[] { campaignId, salePointId }
                );
        return campaignSalePoint;

    }
}
