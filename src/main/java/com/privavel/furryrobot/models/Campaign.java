/*
 * Models a campaign stored in the campaigns table, built on CampaignBase. Besides static finders
 * by id and by assigned user, it syncs the campaign's appointments for one day from the server
 * inside one database transaction. It also searches the sale points visited on a day by a text
 * fragment. Its gps_required and checkin_checkout_required flags count as true only for the string
 * "true" in any letter case.
 */
package com.privavel.furryrobot.models;

import android.text.TextUtils;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.models.base.CampaignBase;
import com.google.gson.stream.JsonReader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class Campaign extends CampaignBase {
    public Campaign() {
        super();
    }
    
    public Campaign(JSONObject jsonObject) { super(jsonObject); }

    public Campaign(JsonReader jsonReader) { super(jsonReader); }

    @Override protected ActiveRecordBase getNewInstance() { return new Campaign(); }

    @Override protected String getTableName() { return "campaigns"; }
    
    public static ActiveRecordBase[] allRecords() {
        return new Campaign().all();
    }
    
    public static Campaign findRecordById(long id) {
        return (Campaign) new Campaign().findById(id);
    }
    
    public static String[] pluckRecords(String attribute) {
        return new Campaign().pluck(attribute);
    }
    
    /**
     * Downloads this campaign's appointments for one day and syncs the local table. Each received
     * appointment is saved, and local appointments for that day absent from the response are
     * deleted. Returns FETCHED only when every save succeeded, otherwise INTERNAL_SERVER_ERROR.
     */
    public int fetchAppointments(Date selectedDate) {
        // Starts as the failure code, so a status other than 200, 422 or 500 also returns
        // INTERNAL_SERVER_ERROR.
        int resultCode = INTERNAL_SERVER_ERROR;
        
        // The day is formatted as yyyy-MM-dd in the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(selectedDate);
        
        ActionRequestBase actionRequest = new ActionRequestBase(Api.V1.getAppointmentsURL());
        actionRequest.setPostParam("api_authentication_token", Session.getUser().getApiAuthenticationToken());
        actionRequest.setPostParam("campaign_id", getId());
        actionRequest.setPostParam("date", date);

        JSONObject jsonObject = actionRequest.post();

        try {
            // The body is read before the status is checked. A response without
            // responseObject.appointments gives INTERNAL_SERVER_ERROR whatever the status.
            JSONArray rawAppointments = jsonObject.getJSONObject("responseObject").getJSONArray("appointments");
            
	        switch (actionRequest.getResponseCode()) {
	            case 200:
	                resultCode = FETCHED;
	                
	                FurryRobot.beginTransaction();
	                
	                // Starts from every local appointment id for this campaign and day. Each id
	                // that the server sends back and that saves is struck off, and whatever
	                // remains is deleted below. Example: local ids 1, 2 and 3 with a response
	                // holding 2 and 4 delete 1 and 3.
	                String[] ids = Appointment.pluckAllByCampaignIdAndDate("id", getId(), selectedDate);
	                
	                for (int i = 0; i < rawAppointments.length(); i++) {
	                	
	                    Appointment appointment = new Appointment(rawAppointments.getJSONObject(i));
	                    
	                    if (appointment.save()) {
	                        ids = ApplicationHelper.removeFromArray(appointment.getStringId(), ids);
	                    } else {
	                        // A failed save does not stop the loop, but it leaves that id on the
	                        // delete list and prevents the success mark.
	                        resultCode = INTERNAL_SERVER_ERROR;
	                    }
	                }
	
	                // Deletion runs even after a failed save, inside the same transaction.
	                Appointment.deleteByIds(ids);
	
	                // setTransactionSuccessful is called only when every save succeeded;
	                // endTransaction runs in both cases.
	                if (resultCode == FETCHED) {
	                    FurryRobot.setTransactionSuccessful();
	                }
	
	                FurryRobot.endTransaction();
	                                    
	                break;
	            case 422:
	                
	            	resultCode = INTERNAL_SERVER_ERROR;
	                
	            	break;
	            case 500:
	                
	            	resultCode = INTERNAL_SERVER_ERROR;
	                
	            	break;
	        }
        } catch (JSONException ex) {
        	
        	resultCode = INTERNAL_SERVER_ERROR;
		}
        
        return resultCode;
    }
    
    /**
     * Returns the sale points of this campaign's appointments on the given day whose name, code or
     * address contains sale_point_information, ordered by name.
     */
    public ActiveRecordBase[] allAppointmentsSalePointsByDate(Date date,String sale_point_information) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
        String dateString = dateFormat.format(date);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("    appointments.sale_point_id ");
        sql.append("FROM ");
        sql.append("    appointments ");
        sql.append("JOIN ");
        sql.append("    sale_points ON ");
        sql.append("        (appointments.sale_point_id = sale_points.id)");
        sql.append("WHERE ");
        sql.append("    (appointments.campaign_id = ?)  AND");
        sql.append("    (date(date) = ?)  AND");
        // The same %term% pattern is bound to all three LIKE placeholders; an empty term gives %%
        // and matches every non-null value.
        sql.append("    (sale_points.name LIKE ? OR sale_points.code LIKE ? OR sale_points.address LIKE ? )");
       String[] salePointsIds = new Appointment().rawPluck("sale_point_id", sql.toString(), new Object[] { getId(), dateString, "%" + sale_point_information + "%","%" + sale_point_information + "%" ,"%" + sale_point_information + "%"});
        
           
        // The ids are joined into the IN list, and a sale point with several appointments that day
        // appears once, because IN matches each row only once.
        return new SalePoint().find("(id IN (" + TextUtils.join(", ", salePointsIds) + "))", new Object[] { }, "name ASC");
    }
    
    /**
     * Finds the campaigns linked to the user through campaign_users, ordered by name.
     */
    public static ActiveRecordBase[] findAllRecordsByUserId(long userId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("    campaigns.* ");
        sql.append("FROM ");
        sql.append("    campaigns ");
        sql.append("JOIN ");
        sql.append("    campaign_users ON ");
        sql.append("        (campaign_users.campaign_id = campaigns.id)");
        sql.append("WHERE ");
        sql.append("    (campaign_users.user_id = ?) ");
        sql.append("ORDER BY ");
        sql.append("    campaigns.name ASC ");
        
        return new Campaign().rawFind(sql.toString(), new Object[] { userId });
    }
    
    public static String[] pluckRecordsByUserId(String attributeName, long userId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("    campaigns.* ");
        sql.append("FROM ");
        sql.append("    campaigns ");
        sql.append("JOIN ");
        sql.append("    campaign_users ON ");
        sql.append("        (campaign_users.campaign_id = campaigns.id)");
        sql.append("WHERE ");
        sql.append("    (campaign_users.user_id = ?) ");
        sql.append("ORDER BY ");
        sql.append("    campaigns.name ASC ");
        
        // Uses the same join and order as findAllRecordsByUserId, but returns only the named
        // attribute for each campaign.
        return new Campaign().rawPluck(attributeName, sql.toString(), new Object[] { userId });
    }
    
    /**
     * Returns the last campaign in the order the base class uses.
     */
    public static Campaign lastRecord() {
        return (Campaign) new Campaign().last();
    }
    
    /**
     * Counts this campaign's appointments on every day, not just one date.
     */
    public int countAppointments() {
        return new Appointment().count("(campaign_id = ?)", new Object[] { getId() });
    }
    
    public boolean isLocationRequired() {
        // Null, or any value other than "true" in any letter case, gives false.
        return "true".equalsIgnoreCase(getAttribute("gps_required"));
    }
    
    public boolean isCheckinCheckoutRequired() {
        System.out.println("Resultado condiacao: " + "true".equalsIgnoreCase(getAttribute("checkin_checkout_required")));
        System.out.println("Valor do Atributo:" + getAttribute("checkin_checkout_required"));
        return "true".equalsIgnoreCase(getAttribute("checkin_checkout_required"));
    }
}
