/*
 * Maps the justificativas table as an active record and sends its rows to the server.
 * returnJustificativa finds the row for a campaign, sale point and today's date, or builds a new
 * unsaved one for the session user, leaving the justificativa text and type for the caller to set.
 * upload posts the session token plus the fields written by populateRequestParam to the URL from
 * Api.V1.getAnswerCreateURL, and deletes the local row only after an HTTP 200. The static helpers
 * find rows by campaign or delete them by user and campaign.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.api.Api;
import com.google.gson.stream.JsonReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.me.JSONObject;

/**
 * Local justification record uploaded to the server. ids_campaign collects the campaign ids this
 * instance has posted.
 */
public class Justificativa extends ActiveRecordBase {
    /**
     * Starts empty for every new object, so it holds only ids added by populateRequestParam calls
     * on this same instance.
     */
    public ArrayList<Long> ids_campaign = new ArrayList<Long>();

    public Justificativa() {

    }

    /**
     * Builds the record from a streamed JSON reader; parsing is left to ActiveRecordBase.
     */
    public Justificativa(JsonReader reader) {
        super(reader);
    }

    public Justificativa(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected void defineAttributesAccessors() {
        // Every field posted by populateRequestParam is declared here; "id" is declared but never
        // posted.
        defineAttribute("id");
        defineAttribute("campaign_id");
        defineAttribute("sale_point_id");
        defineAttribute("justificativa");
        defineAttribute("user_id");
        defineAttribute("data_justificativa");
        defineAttribute("tipo_justificativa_id");
    }

    @Override
    protected String getTableName() {
        return "justificativas";
    }

    @Override
    protected ActiveRecordBase getNewInstance() {
        return new Justificativa();
    }
    /**
     * Looks up by campaign, sale point and the current date formatted as dd/MM/yyyy. sale_point_id
     * must not be null, because toString() is called on it before the query runs.
     */
    public com.privavel.furryrobot.models.Justificativa returnJustificativa(String campaign, String sale_point_id,Date data){
        // The session must have a logged-in user; its id is stored only when a new record is
        // built.
        Long userid =Session.getUser().getId();
        // The date is bound as text, so a stored value matches only if it was saved in the same
        // dd/MM/yyyy form, e.g. "05/03/2024" but not "5/3/2024".
        ActiveRecordBase[] obj_base = find("(campaign_id = ?) AND (sale_point_id = ?) AND (data_justificativa = ?)", new Object[] {campaign, sale_point_id.toString(),new SimpleDateFormat("dd/MM/yyyy").format(new Date())});
        Justificativa obj_justificativa;
        //Se não encontrar
        if (obj_base.length == 0) {
            System.out.println("Não encontrei nada");
            // The new record is returned without save(), so nothing is written to the table here.
            obj_justificativa = new Justificativa();
            obj_justificativa.setAttribute("campaign_id",campaign);
            obj_justificativa.setAttribute("sale_point_id",sale_point_id);
            obj_justificativa.setAttribute("user_id",userid);
            obj_justificativa.setAttribute("data_justificativa",new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            System.out.println("Obj:" + obj_justificativa.getAttributes().toString());
        }else{
            System.out.println(" encontrei ");
            // When several rows share campaign, sale point and date, only the first one returned
            // by find is used.
            obj_justificativa = (Justificativa) obj_base[0];
            System.out.println(obj_justificativa.getAttributes().toString());
        }
        return obj_justificativa;
    }
    public static void deleteAllRecordsByUserId(Long userId, Long campaignId) {
        // Rows must match both user and campaign; other campaigns of the same user are kept.
        new Justificativa().delete("(user_id = ?) AND (campaign_id = ?)", new Object[] {userId,campaignId});
    }
    public static ActiveRecordBase[] findAllJustificativasByCampaignId(Long campaignId) {
        return new Justificativa().find("(campaign_id = ?)", new Object[] {campaignId});
    }
    public void populateRequestParam(ActionRequestBase actionRequest) {
        // campaign_id must hold a numeric string, or parseLong throws NumberFormatException before
        // any parameter is set. The contains check keeps the list free of repeats: posting two
        // records of campaign 7 through one instance leaves [7].
        if (!ids_campaign.contains(Long.parseLong(getAttribute("campaign_id")))){
            ids_campaign.add(Long.parseLong(getAttribute("campaign_id")));
        }
        // Each field is nested under the justificativa key, and the local id is not sent.
        actionRequest.setPostParam("justificativa[user_id]", getAttribute("user_id"));
        actionRequest.setPostParam("justificativa[data_justificativa]", getAttribute("data_justificativa"));
        actionRequest.setPostParam("justificativa[sale_point_id]", getAttribute("sale_point_id"));
        actionRequest.setPostParam("justificativa[justificativa]", getAttribute("justificativa"));
        actionRequest.setPostParam("justificativa[campaign_id]", getAttribute("campaign_id"));
        actionRequest.setPostParam("justificativa[tipo_justificativa_id]", getAttribute("tipo_justificativa_id"));
    }

    /**
     * Deletes this local justification only; the campaign's others wait for their own upload.
     */
    public void destroy(){
        delete();
    }

    /**
     * Returns Check.UPLOADED only on HTTP 200. Every other response code, including ones not listed below,
     * keeps the Check.INTERNAL_SERVER_ERROR default.
     */
    public int upload() {
        // Starts as the failure value so every code the switch does not match returns it
        // unchanged.
        int uploadStatus = Check.INTERNAL_SERVER_ERROR;

        ActionRequestBase actionRequest = new ActionRequestBase(
                Api.V1.getAnswerCreateURL());

        // The timeout value is handed to ActionRequestBase unchanged; its unit is set there.
        actionRequest.setTimeout(1024000);
        actionRequest.setPostParam("api_authentication_token", Session
                .getUser().getApiAuthenticationToken());
        // Must run before post so the fields are sent.
        populateRequestParam(actionRequest);

        actionRequest.post(true);

        switch (actionRequest.getResponseCode()) {
            case 200: // 200: OK [Sucesso]
                // The local row is removed only after the server accepted it; on any other code it
                // stays for a later upload.
                destroy();
                uploadStatus = Check.UPLOADED;
                break;
            case 422: // 422: Unprocessable Entity [Impossível devido a
                // erros de validação]
                uploadStatus = Check.INTERNAL_SERVER_ERROR;
                break;
            case 500: // 500: Internal Server Error [Erro experado na
                // requisição]
                uploadStatus = Check.INTERNAL_SERVER_ERROR;
                break;
        }

        return uploadStatus;
    }
}
