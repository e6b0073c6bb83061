/*
 * Maps rows of the "goals" table, whose goal_type marks a goal as a promoter goal or a sale-point
 * goal. A record can be built empty, from a JSONObject or from a streaming JsonReader; each
 * constructor is passed on to ActiveRecordBase.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

/**
 * The Goal Class
 *
 */

public class Goal extends ActiveRecordBase {
	
	/**
	 * These values match the text compared by isPromoterGoal and isSalePointGoal and the goal_type
	 * values bound in the GoalItem queries.
	 */
	public static final int PROMOTER = 1;
	public static final int SALE_POINT = 2;
	
	public Goal() {
		super();
	}
	
	public Goal(JSONObject json_object) {
		super(json_object);				
	}
	
	public Goal(JsonReader json_reader) {
		super(json_reader);
	}
	
	@Override
	protected ActiveRecordBase getNewInstance() {
		return new Goal();
	}

	@Override
	protected String getTableName() {
		return "goals";
	}

	@Override
	protected void defineAttributesAccessors() {		
		defineAttribute("id");
		defineAttribute("start_date");
		defineAttribute("end_date");
		defineAttribute("campaign_id");
		defineAttribute("goal_type");
		defineAttribute("business_days");
	}
	
	public static Goal findRecordById(long id) {
		return (Goal) new Goal().findById(id);
	}

	public static Goal findRecordByIdDevice(long id_device) {
		return (Goal) new Goal().findByIdDevice(id_device);
	}

	public boolean isPromoterGoal () {
		// equalsIgnoreCase returns false for a null goal_type, so a goal with no type is neither
		// kind.
		return String.valueOf(1).equalsIgnoreCase(getAttribute("goal_type"));
	}

	public boolean isSalePointGoal () {
		return String.valueOf(2).equalsIgnoreCase(getAttribute("goal_type"));
	}		
}
