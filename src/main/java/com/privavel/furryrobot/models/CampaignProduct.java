/*
 * Maps rows of the campaign_products table to an active-record model with the attributes id,
 * campaign_id, product_id and number. An instance can be built empty, from a JSONObject or from a
 * streaming JsonReader, and the last two hand their input to ActiveRecordBase.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignProduct extends ActiveRecordBase {

    public CampaignProduct () { }

    public CampaignProduct (JSONObject data) { super(data); }
    public CampaignProduct (JsonReader reader) { super(reader); }

    /**
     * Hands the base class a fresh, empty CampaignProduct whenever it needs a new record of this
     * type.
     */
    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignProduct();
    }

    @Override
    protected String getTableName () {
        return "campaign_products";
    }

    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_id");
        this.defineAttribute("product_id");
        this.defineAttribute("number");
    }

}
