/*
 * Maps rows of "goal_items", each tying a goal to a user or sale point with a goal_number. Its
 * queries join goal_items to goals to find the item active in a given month and year. User-based
 * lookups bind goal_type 1 and sale-point lookups bind goal_type 2. Month and year are checked
 * against the goal's start_date and end_date.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class GoalItem extends ActiveRecordBase {
	
	@Override
	protected ActiveRecordBase getNewInstance() {
		return new GoalItem();
	}

	@Override
	protected String getTableName() {
		return "goal_items";
	}

	public GoalItem() {
		super();
	}
	
	public GoalItem(JsonReader json_reader) {
		super(json_reader);
	}
	
	public GoalItem(JSONObject json_object) {
		super(json_object);				
	}

	
	@Override
	protected void defineAttributesAccessors() {
		defineAttribute("id");
		defineAttribute("sale_point_id");
		defineAttribute("goal_id");
		defineAttribute("campaign_id");
		defineAttribute("user_id");
		defineAttribute("goal_number");
	}
	
	public Goal getGoal() {
		// Looks up the parent goal through goal_id.
		return Goal.findRecordById(this.getLongAttribute("goal_id"));
	}
	
	public static GoalItem findRecordById(long id){
		return (GoalItem) new GoalItem().findById(id);
	}

	public static GoalItem findRecordByIdDevice(long id_device) {
		return (GoalItem) new GoalItem().findByIdDevice(id_device);
	}
	
	/**
	 * Finds the promoter goal item (goal_type 1) of a user in a campaign whose goal period covers
	 * the given month; null when none is found.
	 */
	public static GoalItem findRecordByCampaignIdAndMonthAndUserIdAndYear(long campaign_id, long month, long user_id, long year) {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		sql.append("    goal_items.* ");
		sql.append("FROM ");
		sql.append("    goal_items ");
		sql.append("JOIN ");
		sql.append("    goals ON ");
		sql.append("        (goals.id = goal_items.goal_id) ");
		sql.append("WHERE ");
		sql.append("    (goals.goal_type = ?) ");
		sql.append("    AND ");
		sql.append("    (goals.campaign_id = ?) ");
		sql.append("    AND ");
		// Month and year are compared as one count of months, so a goal running from month 11 of
		// one year to month 2 of the next covers month 1.
		sql.append("    (CAST(strftime('%m', goals.start_date) AS INT) + 12 * CAST(strftime('%Y', goals.start_date) AS INT) <= ? + 12 * ?) ");
		sql.append("    AND ");
		// Parameters bind in the order month, year, month, year, so the same month count, month +
		// 12 * year, is checked against both ends.
		sql.append("    (CAST(strftime('%m', goals.end_date) AS INT) + 12 * CAST(strftime('%Y', goals.end_date) AS INT) >= ? + 12 * ?) ");
		sql.append("    AND ");
		sql.append("    (goal_items.user_id = ?) ");

		GoalItem goal_item = null;

		try {
			goal_item = (GoalItem) new GoalItem().rawFind(
				sql.toString(),
				new Object[] {
					1,
					campaign_id,
					month,
					year,
					month,
					year,
					user_id
				},
				1,
				0
			)[0];
		} catch (Exception exception) {
		}

		return goal_item;
	}
	
	/**
	 * Same as the user lookup but for a sale-point goal (goal_type 2) and filtered on
	 * goal_items.sale_point_id.
	 */
	public static GoalItem findRecordByCampaignIdAndMonthAndSalePointIdAndYear(long campaign_id, long month, long sale_point_id, long year) {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		sql.append("    goal_items.* ");
		sql.append("FROM ");
		sql.append("    goal_items ");
		sql.append("JOIN ");
		sql.append("    goals ON ");
		sql.append("        (goals.id = goal_items.goal_id) ");
		sql.append("WHERE ");
		sql.append("    (goals.goal_type = ?) ");
		sql.append("    AND ");
		sql.append("    (goals.campaign_id = ?) ");
		sql.append("    AND ");
		sql.append("    (CAST(strftime('%m', goals.start_date) AS INT) + 12 * CAST(strftime('%Y', goals.start_date) AS INT) <= ? + 12 * ?) ");
		sql.append("    AND ");
		sql.append("    (CAST(strftime('%m', goals.end_date) AS INT) + 12 * CAST(strftime('%Y', goals.end_date) AS INT) >= ? + 12 * ?) ");
		sql.append("    AND ");
		sql.append("    (goal_items.sale_point_id = ?) ");

		GoalItem goal_item = null;

		try {
			goal_item = (GoalItem) new GoalItem().rawFind(
				sql.toString(),
				new Object[] {
					2,
					campaign_id,
					month,
					year,
					month,
					year,
					sale_point_id
				},
				1,
				0
			)[0];
		} catch (Exception exception) {
		}

		return goal_item;
	}
	
	/**
	 * Returns the sale_points rows linked to sale-point goals of the campaign that cover the
	 * month, ordered by name. A sale point appears once for each matching goal item, since the
	 * join has no DISTINCT.
	 */
	public static ActiveRecordBase[] pluckSalePointsByCampaignIdAndMonthAndUserIdAndYear(long campaign_id, long month, long user_id, long year) {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		sql.append("    sale_points.* ");
		sql.append("FROM ");
		sql.append("    sale_points ");
		sql.append("JOIN ");
		sql.append("    goal_items ON ");
		sql.append("        (goal_items.sale_point_id = sale_points.id) ");
		sql.append("JOIN ");
		sql.append("    goals ON ");
		sql.append("        (goals.id = goal_items.goal_id) ");
		sql.append("WHERE ");
		sql.append("    (goals.goal_type = ?) ");
		sql.append("    AND ");
		sql.append("    (goals.campaign_id = ?) ");
		sql.append("    AND ");
		sql.append("    (CAST(strftime('%m', goals.start_date) AS INT) + 12 * CAST(strftime('%Y', goals.start_date) AS INT) <= ? + 12 * ?) ");
		sql.append("    AND ");
		sql.append("    (CAST(strftime('%m', goals.end_date) AS INT) + 12 * CAST(strftime('%Y', goals.end_date) AS INT) >= ? + 12 * ?) ");
		sql.append("ORDER BY ");
		sql.append("    (sale_points.name) ");

		ActiveRecordBase[] response = null;

		try {
			response = new SalePoint().rawFind(
				sql.toString(),
				new Object[] {
					2,
					campaign_id,
					month,
					year,
					month,
					year
				}
			);
		} catch (Exception exception) {
			// On any exception an empty array is returned instead of null, so callers can iterate
			// the result directly.
			response = new SalePoint[0];
		}

		return response;
	}
}
