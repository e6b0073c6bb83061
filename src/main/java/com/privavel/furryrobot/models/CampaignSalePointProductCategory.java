/*
 * Maps campaign_sale_point_product_categories rows, each tying a product category to a campaign
 * sale point link, to an active-record model. Instances are built empty, from a JSONObject or from
 * a JsonReader, and the three declared attributes match the table's columns.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignSalePointProductCategory extends ActiveRecordBase {

    public CampaignSalePointProductCategory () { }

    public CampaignSalePointProductCategory (JSONObject data) { super(data); }
    public CampaignSalePointProductCategory (JsonReader reader) { super(reader); }

    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignSalePointProductCategory();
    }

    @Override
    protected String getTableName () {
        return "campaign_sale_point_product_categories";
    }

    /**
     * The campaign is not stored here; it is reached through campaign_sale_point_id.
     */
    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_sale_point_id");
        this.defineAttribute("product_category_id");
    }

}
