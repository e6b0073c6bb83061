/*
 * Stores check-in/check-out records in the "checks" table through the ActiveRecordBase layer. It
 * looks them up by user, campaign, sale point and day, and posts one record to the web server's
 * check URL. Daily lookups format the given Date as yyyy-MM-dd and compare it with
 * date(date_base), so only the day counts. The user filter comes from Session.getUser(), so a
 * session user has to be set before those queries or the upload run. The
 * verifica_se_possui_checkout_pendente overloads report whether a matching check still has no
 * checkout time.
 */
package com.privavel.furryrobot.models;

import android.annotation.SuppressLint;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.api.Api;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Check Class. Here are some special methods like "sendToWebServer" to upload
 * the object to the web server
 *
 */
@SuppressLint("NewApi")
public class Check extends ActiveRecordBase {
	
	/**
	 * Status values of sendToWebServer: this one is the default and covers every response code
	 * other than HTTP 200.
	 */
	public static final int INTERNAL_SERVER_ERROR = 45915;
	public static final int UPLOADED = 52598;
	
	@Override
	protected ActiveRecordBase getNewInstance() {
		return new Check();
	}

	@Override
	protected String getTableName() {
		return "checks";
	}

	@Override
	protected void defineAttributesAccessors() {
		// These names are the columns used by the queries below and, except created_at, the fields
		// posted by sendToWebServer.
		defineAttribute("date_base");
		defineAttribute("date_and_time_check_in");
		defineAttribute("date_and_time_check_out");
		defineAttribute("user_id");
		defineAttribute("sale_point_id");
		defineAttribute("campaign_id");
		defineAttribute("latitude_checkin");
		defineAttribute("longitude_checkin");
		defineAttribute("latitude_checkout");
		defineAttribute("longitude_checkout");
		defineAttribute("created_at");
	}

	/**
	 * Return one object Var by id
	 * @param id
	 * @return
	 */
	public static Check findRecordById(long id) {
		return (Check) new Check().findById(id);
	}
	
	/**
	 * Return one object Var by id from String
	 * @param id
	 * @return
	 */
	public static Check findRecordById(String id) {
		return (Check) new Check().findById(id);
	}
	
	/**
	 * Return all Checks by User ID
	 * @param user_id
	 * @return
	 */

	public static ActiveRecordBase[] findAllRecordsByUserId(Long user_id) {
		// Returns every check of the user, newest created_at first.
		return new Check().find("(user_id = ?)", new Object[] { user_id }, "created_at DESC");
	}
	
    
	public static ActiveRecordBase[] findAllChecksByCampaignId (Long campaign_id){
		return new Check().find("(campaign_id = ?)",new Object[] { campaign_id }, "created_at DESC");
	}
	/**
	 * Return Check by Date and Sale Point
	 * @param sale_point_id
	 * @param data
	 * @param campaign_id
	 * @return
	 */
	public static ActiveRecordBase[] findCheckByDateAndSalePoint(long sale_point_id, Date data, long campaign_id){
		
		// Matches one user, sale point, campaign and day, with no ordering; the user comes from
		// the session, not from a parameter.
		return new Check().find("(user_id = ?) AND (sale_point_id = ?) AND (date(date_base) = ?) AND (campaign_id = ?)", new Object[] {
				Session.getUser().getId(), sale_point_id, new SimpleDateFormat("yyyy-MM-dd").format(data), campaign_id }); 
	}
	
	/**
	 * Same filter as findCheckByDateAndSalePoint, written as raw SQL with table-qualified columns
	 * and bound in the same order: user, sale point, day, campaign.
	 */
	public static ActiveRecordBase[] findCheckByDateAndSalePoint2(long sale_point_id, Date data, long campaign_id){
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		sql.append("    checks.* ");
		sql.append("FROM ");
		sql.append("    checks ");
		sql.append("WHERE ");
		sql.append("    (checks.user_id = ?) AND ");
		sql.append("    (checks.sale_point_id = ?) AND ");
		sql.append("    (date(checks.date_base) = ?) AND ");
		sql.append("    (checks.campaign_id = ?) ");
		
		return new Check().rawFind(sql.toString(),
			new Object[] {
				Session.getUser().getId(),
				sale_point_id,
				new SimpleDateFormat("yyyy-MM-dd").format(data), 
				campaign_id
			}
		);
	}
	/**
	 * Send the values to webserver
	 * @return UPLOADED when uploaded and INTERNAL_SERVER_ERROR otherwise
	 */
	public int sendToWebServer() {
		
		// Only an HTTP 200 replaces this value, so 422, 500 and any other code all return
		// INTERNAL_SERVER_ERROR.
		int to_return = INTERNAL_SERVER_ERROR; // error by default
		
		ActionRequestBase action_request = new ActionRequestBase(
				Api.V1.getCheckURL());
		
		action_request.setTimeout(1024000);
		
		// The token from the session user authenticates the request; each attribute is sent nested
		// under "checks[...]".
		action_request.setPostParam("api_authentication_token", 	Session.getUser().getApiAuthenticationToken());
		action_request.setPostParam("checks[date_base]", 			getAttribute("date_base"));
		action_request.setPostParam("checks[date_and_time_check_in]", 	getAttribute("date_and_time_check_in"));
		action_request.setPostParam("checks[date_and_time_check_out]", 	getAttribute("date_and_time_check_out"));
		action_request.setPostParam("checks[user_id]", 				getAttribute("user_id"));
		action_request.setPostParam("checks[sale_point_id]", 		getAttribute("sale_point_id"));
		action_request.setPostParam("checks[campaign_id]", 			getAttribute("campaign_id"));		
		action_request.setPostParam("checks[latitude_checkin]", 	getAttribute("latitude_checkin"));
		action_request.setPostParam("checks[longitude_checkin]", 	getAttribute("longitude_checkin"));
		action_request.setPostParam("checks[latitude_checkout]", 	getAttribute("latitude_checkout"));
		action_request.setPostParam("checks[longitude_checkout]", 	getAttribute("longitude_checkout"));
		action_request.post(true);
	
		switch (action_request.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:
				to_return = UPLOADED;
				break;
			case 422: // Obj Not able to save
				to_return = INTERNAL_SERVER_ERROR;
				break;
			case 500: // Internal Server Error
				to_return = INTERNAL_SERVER_ERROR;
				break;
			default:
				break;
		}
		
		return to_return;
		
	}	
	
	/**
	 * Returns true only when the campaign's checkout_required attribute reads as true and at least
	 * one check of that campaign has a null date_and_time_check_out; every other path returns
	 * false.
	 */
	public static boolean verifica_se_possui_checkout_pendente(long campaign_id){
		
		try {

			Campaign obj_dao = new Campaign();
			Campaign obj_campaign;
			obj_campaign = (Campaign) obj_dao.findById(campaign_id);

			System.out.println("Campaign Object:"+ obj_campaign.getAttributes().toString());

			// parseBoolean yields true only for the text "true" in any case, so null or any other
			// value skips the check search.
			boolean checkout_required = Boolean.parseBoolean(obj_campaign.getAttribute("checkout_required"));
			
			if (checkout_required){
		
				int erro = 0;
			
				Check obj = new Check();
	
				ActiveRecordBase[] obj_checks = obj.find(
						"(campaign_id = ?)",
						new Object[] { campaign_id }
					);
				
				System.out.println("Numero de Checks:"+obj_checks.length);
				
				Check obj_c;
				// The loop stops at the first check with no checkout, so erro is only ever 0 or 1.
				for (int i=0;i<obj_checks.length;i++){
					obj_c = (Check)obj_checks[i];
					System.out.println("Checkout: "+ obj_c.getAttribute("date_and_time_check_out"));
					if (obj_c.getAttribute("date_and_time_check_out") == null){
						
						System.out.println("Entrei no erro");
						erro++;
						break;
					}
				}
				
				System.out.println("Checks encontrados:"+obj_checks.length);
				System.out.println("Erros:"+erro);
				
				if (erro == 0){
					System.out.println("Falso");		
					return false;
				}else{
					System.out.println("Verdadeiro");
					return true;
				}
			
			}else{
	 
				System.out.println("Entrei aquiiiiii 1293498123");
				
			}

		} catch (Exception e) {
			
			// Any exception, such as one from the campaign lookup, is printed and the method falls
			// through to return false.
			System.out.println("Entrei aqui no erro:"+e.getMessage());
			e.printStackTrace();
			
		}				
		
		return false;
		
	}
	
	
	/**
	 * Same result rule as the campaign overload, except that checkout_required is passed in and
	 * checks are searched by day and session user.
	 */
	public static boolean verifica_se_possui_checkout_pendente(long sale_point_id, Date data, boolean checkout_required){
		
		try {

			System.out.println("Checkout required:"+checkout_required);
			if (checkout_required){
		
				System.out.println("Ponto de Venda:"+sale_point_id);
				System.out.println("Data:"+data);
				System.out.println("Usuario Id:"+Session.getUser().getId());
				
				Check obj = new Check();
				Check obj_last = (Check)obj.last();
				
				System.out.println("Data Base:"+obj_last.getAttribute("date_base"));
				System.out.println("Date Checkout:"+obj_last.getAttribute("date_and_time_check_out"));
				
				System.out.println("Date Checkout:"+obj_last.getAttribute("longitude_checkout"));
				
				System.out.println("Número de checks:"+obj_last.count());
				
				Check obj_c;
			
				int erro = 0;
				
				// date(date_base) drops any time part so it can equal the yyyy-MM-dd text built
				// from data.
				ActiveRecordBase[] obj_checks = obj.find(
						"(date(date_base) = ?) AND (user_id = ?)",
						new Object[] { new SimpleDateFormat("yyyy-MM-dd").format(data), Session.getUser().getId() }
					);

				for (int i=0;i<obj_checks.length;i++){
					obj_c = (Check)obj_checks[i];
					System.out.println("Checkout: "+ obj_c.getAttribute("date_and_time_check_out"));
					if (obj_c.getAttribute("date_and_time_check_out") == null){
						
						System.out.println("Entrei no erro");
						erro++;
						break;
					}
				}
				
				System.out.println("Checks encontrados:"+obj_checks.length);
				System.out.println("Erros:"+erro);
				
				if (erro == 0){
					System.out.println("Falso");		
					return false;
				}else{
					System.out.println("Verdadeiro");
					return true;
				}
			
			}else{
	 
				System.out.println("Entrei aquiiiiii 1293498123");
				
			}

		} catch (Exception e) {
			
			System.out.println("Entrei aqui no erro:"+e.getMessage());
			e.printStackTrace();
			
		}				
		
		return false;
		
	}
	
	/**
	 * Like findCheckByDateAndSalePoint, but keeps only checks whose checkout time is filled.
	 */
	public static ActiveRecordBase[] findAllByDateCheckOutFilled(long sale_point_id, Date data,long campaign_id){
		
		return new Check().find("(user_id = ?) AND (sale_point_id = ?) AND (date(date_base) = ?) AND date_and_time_check_out IS NOT NULL AND (campaign_id = ?)", new Object[] {
				Session.getUser().getId(), sale_point_id, new SimpleDateFormat("yyyy-MM-dd").format(data), campaign_id}); 
		
	}	
	
	public static void deleteAllRecordsByUserId(Long user_id, Long campaign_id) {
		// Deletes only rows matching both the user and the campaign.
		new Check().delete( "(user_id = ?) AND (campaign_id = ?)", new Object[] { user_id, campaign_id } );
	}
}
