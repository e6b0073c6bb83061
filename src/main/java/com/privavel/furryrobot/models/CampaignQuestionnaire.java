/*
 * Maps rows of the campaign_questionnaires table, which attach a questionnaire to a campaign
 * together with a number value, to an active-record model. Instances are built empty, from a
 * JSONObject or from a JsonReader, and all loading and storing is left to ActiveRecordBase.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignQuestionnaire extends ActiveRecordBase {

    public CampaignQuestionnaire () { }

    public CampaignQuestionnaire (JSONObject data) { super(data); }
    public CampaignQuestionnaire (JsonReader reader) { super(reader); }

    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignQuestionnaire();
    }

    @Override
    protected String getTableName () {
        return "campaign_questionnaires";
    }

    /**
     * Four attributes are declared, each named exactly as the column it maps.
     */
    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_id");
        this.defineAttribute("questionnaire_id");
        this.defineAttribute("number");
    }

}
