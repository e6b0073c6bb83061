/*
 * Maps rows of the campaign_product_categories table, which link a campaign to a product category,
 * to an active-record model. The id, campaign_id and product_category_id attributes are declared
 * to the base class, and instances are built empty, from a JSONObject or from a JsonReader.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignProductCategory extends ActiveRecordBase {

    public CampaignProductCategory () { }

    public CampaignProductCategory (JSONObject data) { super(data); }
    public CampaignProductCategory (JsonReader reader) { super(reader); }

    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignProductCategory();
    }

    @Override
    protected String getTableName () {
        return "campaign_product_categories";
    }

    /**
     * These names must match the table's column names, since they are passed to the base class
     * unchanged.
     */
    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_id");
        this.defineAttribute("product_category_id");
    }

}
