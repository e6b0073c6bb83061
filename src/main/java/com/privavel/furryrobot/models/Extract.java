/*
 * Keeps a local copy of the extract records of one campaign, year and month, and counts or lists
 * them by campaign, month, year and sale point. fetchExtract empties the "extracts" table,
 * requests the extract URL and saves each entry of every sale-point array found under
 * responseObject.appointments. It then rewrites each stored date to date(date) so that only the
 * day part remains. The query methods read the month and year back with strftime and cast them to
 * integers.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.api.Api;

import java.net.HttpURLConnection;
import java.util.Enumeration;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class Extract extends ActiveRecordBase {
	
	@Override
	protected void defineAttributesAccessors() {
		defineAttribute("id");
		defineAttribute("campaign_id");
		defineAttribute("date");
		defineAttribute("sale_point_id");
	}

	@Override
	protected String getTableName() {
		return "extracts";
	}

	@Override
	protected ActiveRecordBase getNewInstance() {
		return new Extract();
	}
	
	/**
	 * The casts let a numeric month such as 3 match the two-digit "03" that strftime('%m')
	 * returns.
	 */
	public static int countByCampaignIdAndMonthAndYear(long campaign_id, long month, long year){		
		return new Extract().count(
			"(campaign_id = ?) AND (CAST(strftime('%m', `date`) AS INT) = ?) AND (CAST(strftime('%Y', `date`) AS INT) = ?)",
			new Object[] {
				campaign_id,
				month,
				year
			}
		);
	}
	
	public static int countByCampaignIdAndMonthAndYearAndSalePointId(long campaign_id, long month, long year, long sale_point_id){		
		return new Extract().count(
			"(campaign_id = ?) AND (CAST(strftime('%m', `date`) AS INT) = ?) AND (CAST(strftime('%Y', `date`) AS INT) = ?) AND (sale_point_id = ?)",
			new Object[] {
				campaign_id,
				month,
				year,
				sale_point_id
			}
		);
	}
	
	public static ActiveRecordBase[] findAllByCampaignIdAndMonthAndYear(long campaign_id, long month, long year){		
		return new Extract().find(
			"(campaign_id = ?) AND (CAST(strftime('%m', `date`) AS INT) = ?) AND (CAST(strftime('%Y', `date`) AS INT) = ?)",
			new Object[] {
				campaign_id,
				month,
				year
			}
		);
	}
	
	public static ActiveRecordBase[] findAllByCampaignIdAndMonthAndYearAndSalePointId(long campaign_id, long month, long year, long sale_point_id){		
		return new Extract().find(
			"(campaign_id = ?) AND (CAST(strftime('%m', `date`) AS INT) = ?) AND (CAST(strftime('%Y', `date`) AS INT) = ?) AND (sale_point_id = ?)",
			new Object[] {
				campaign_id,
				month,
				year,
				sale_point_id
			}
		);
	}
	
	public static void deleteAllRecords(){
		new Extract().deleteAll();
	}

	public static void processAllRecords() {
		// SQLite's date() turns each stored value into a plain year-month-day text with no time
		// part.
		new Extract().execSQL("UPDATE extracts SET `date` = date(`date`);");
	}
	
	public static boolean fetchExtract(long campaign_id, long year, long month) {
		int response_code;
		
		// The table is cleared before the request, so after a failed fetch it stays empty.
		deleteAllRecords();
		
		ActionRequestBase action_request = new ActionRequestBase(Api.V1.getExtractURL());
		
		action_request.setGetParam("api_authentication_token", Session.getUser().getApiAuthenticationToken());
		action_request.setGetParam("campaign_id", campaign_id);
		action_request.setGetParam("year", year);
		action_request.setGetParam("month", month);
		
		JSONObject json_object = action_request.get();
		
		response_code = action_request.getResponseCode();
		
		try {

			if (response_code == HttpURLConnection.HTTP_OK) {
				JSONObject json_appointments = json_object.getJSONObject(
					"responseObject");
					
				json_appointments = json_appointments.getJSONObject("appointments");

				// Each key of the appointments object names a sale point, and its value is an
				// array of that sale point's extracts.
				Enumeration<String> sale_points_ids = json_appointments.keys();

				while (sale_points_ids.hasMoreElements()){
					String sale_point_id = sale_points_ids.nextElement();

					JSONArray sale_point_extracts = json_appointments.getJSONArray(
						sale_point_id);
					JSONObject sale_point_extract;

					for (int i = 0; i < sale_point_extracts.length(); i++) {
						sale_point_extract = sale_point_extracts.getJSONObject(i);

						Extract extract = new Extract();

						extract.setAttribute("campaign_id", campaign_id);
						extract.setAttribute("date", sale_point_extract.getString("date"));
						// The stored sale_point_id is read from each entry, not from the key.
						extract.setAttribute("sale_point_id", sale_point_extract.getString("sale_point_id"));
						extract.save();
					}
				}

				/**
				 * Reduce the stored dates to plain dates
				 */
				processAllRecords();
				
			}
		} catch (Exception e) {
			// Any parse or save exception turns the response code into a non-200 value, so the
			// method returns false.
			response_code = 422; // Unprocessable Entity
		}

		return (response_code == HttpURLConnection.HTTP_OK);
	}
}
