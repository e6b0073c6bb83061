package com.privavel.furryrobot.models;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.models.base.CampaignBase;

import java.net.HttpURLConnection;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * The DownloadableCampaign Class
 *
 */
public class DownloadableCampaign extends CampaignBase {	
	
	public DownloadableCampaign() {
		super();
	}

	public DownloadableCampaign(JSONObject json_object) {
		super(json_object);
	}
	
	@Override
	protected ActiveRecordBase getNewInstance() {
		return new DownloadableCampaign();
	}

	@Override
	protected String getTableName() {
		return "downloadable_campaigns";
	}
		
	/**
	 * Return all system objects
	 * @return
	 */
	
	public static ActiveRecordBase[] allRecords(){
		return new DownloadableCampaign().all();
	}
	
	/**
	 * Return one object Var by id
	 * @param id
	 * @return
	 */
	public static DownloadableCampaign findRecordById(long id) {
		return (DownloadableCampaign) new DownloadableCampaign().findById(id);
	}

	/**
	 * Return the given attribute of all system objects.
	 */
	public static String[] pluckRecords(String attribute){
		 return new DownloadableCampaign().pluck(attribute);
	}
	
	/**
	 * Destroy all system objects
	 */
	public static void deleteAllRecords(){
		new DownloadableCampaign().deleteAll();
	}
	
	/**
	 * Fetch the Available Campaigns, except the ones the current User already has, from the WebServer.
	 * @return
	 */
	public static int fetchAvailable(){
		// It becomes FETCHED only on HTTP 200 when every campaign is saved.
		int fetch_done = INTERNAL_SERVER_ERROR; // By default
		
		ActionRequestBase action_request = new ActionRequestBase(
				Api.V1.getCampaignsURL());		
		action_request.setPostParam("api_authentication_token", 
				Session.getUser().getApiAuthenticationToken());		
		// Sends the ids of campaigns the session user already has, so the server leaves them out
		// of the response.
		action_request.setPostParam("except_ids", 
				Campaign.pluckRecordsByUserId("id", Session.getUser().getId()));	

		JSONObject json_object = action_request.post();
		
		try {
		
		    // Parsed before the status is checked. A body without responseObject or campaigns
		    // throws JSONException and returns the error value, even on 200.
		    JSONArray campaigns_downloadable = json_object.getJSONObject("responseObject").getJSONArray("campaigns");
	
		    switch (action_request.getResponseCode()) {
			
			    case HttpURLConnection.HTTP_OK:
			    	
				    fetch_done = FETCHED; //At and then returns
				
				    // All saves share one transaction. The loop keeps going after a failed save,
				    // but the transaction is marked successful only if every save worked.
				    FurryRobot.beginTransaction();
				
				    for (int json_iterator = 0; json_iterator < campaigns_downloadable.length(); json_iterator++){

					    DownloadableCampaign new_campaign = new DownloadableCampaign(campaigns_downloadable.getJSONObject(json_iterator));	
					    if(!new_campaign.save()){

					    	fetch_done = INTERNAL_SERVER_ERROR; // EM not saved
				    	
					    }
					
				    }
				
				    if (fetch_done == FETCHED){ 
					
					    FurryRobot.setTransactionSuccessful();
					
				    }
				
				    FurryRobot.endTransaction();
				    break;
				
			    case 422: // Obj Not able to save
			    	fetch_done = INTERNAL_SERVER_ERROR;
				    break;
				
			    case 500: // Internal Server Error
			    	fetch_done = INTERNAL_SERVER_ERROR;
				    break;
				
			    default:
				    break;
		    }
		
		} catch (JSONException e) {
			fetch_done = INTERNAL_SERVER_ERROR;
		}
		
		return fetch_done;
		
	}
	
	/**
	 * Erase all the available campaigns and fetches the Available Campaigns for the current User
	 * @return
	 */
	public static int fetchAvailableCampaigns() {
		// Clears the local list before fetching, so a failed fetch leaves it empty.
		deleteAllRecords();
		return fetchAvailable();
	}
	
}
