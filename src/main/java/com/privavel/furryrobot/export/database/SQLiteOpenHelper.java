/*
 * Builds and upgrades the local SQLite schema for the export database. On creation it runs each
 * CREATE statement stored as a string resource, read through FurryRobotExport.getContext(), then
 * replays the 1→2, 2→3 and 3→4 migrations so a new database ends at the same schema as an upgraded
 * one. onUpgrade handles a jump of several versions by calling itself for each single step in
 * order, and any exception raised by a statement is swallowed. Downgrades change nothing.
 */
package com.privavel.furryrobot.export.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.privavel.furryrobot.R;
import com.privavel.furryrobot.export.FurryRobotExport;

public class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {
	/**
	 * Passed to the platform helper; raising it makes the platform call onUpgrade with the stored
	 * version as oldVersion. A new step needs its own branch in onUpgrade and another call at the
	 * end of onCreate.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * The null factory makes the platform use its default cursor factory; db_name picks which
	 * database file this helper opens.
	 */
	public SQLiteOpenHelper(Context context, String db_name) {
		super(context, db_name, null, DATABASE_VERSION);
	}

	/**
	 * The platform calls this only when the file has no schema yet. Resource strings come from the
	 * application-wide context, not one passed to the constructor, so
	 * FurryRobotExport.getContext() must already be usable on first database access.
	 */
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_alternatives));
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_answers));
		sqliteDatabase
				.execSQL(FurryRobotExport.getContext().getString(
						R.string.migrations_export_create_appointments));
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_campaigns));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_product_categories));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_products));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_questionnaires));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_sale_point_product_categories));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_sale_point_products));		
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_sale_points));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_user_sale_points));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_users));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_downloadable_campaigns));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_product_categories));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_products));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_questionnaires));
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_questions));
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_sale_points));
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_users));
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_extracts));
		sqliteDatabase
				.execSQL(FurryRobotExport
						.getContext()
						.getString(
								R.string.migrations_export_create_campaign_questionnaire_rules));
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_goals));
		sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(R.string.migrations_export_create_goal_items));
		// The CREATE statements above give the version-1 layout, so the three migrations run here
		// in order; without them a new database would lack what upgraded databases receive.
		onUpgrade(sqliteDatabase, 1, 2);
		onUpgrade(sqliteDatabase, 2, 3);
		onUpgrade(sqliteDatabase, 3, 4);
	}

	/**
	 * Each (oldVersion, newVersion) pair maps to one step or a chain of steps, e.g. (1, 4) runs
	 * 1→2, then 2→3, then 3→4. Any pair not listed, such as oldVersion 4 or a newVersion equal to
	 * oldVersion, runs nothing.
	 */
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
		// Every call has its own catch, so in a chain a failing statement skips only the rest of
		// its own step. The outer call still goes on to the next step.
		try {
			if (oldVersion == 1) {
				if (newVersion == 2) {
					sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(
							R.string.migrations_add_number_to_alternatives));
					sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(
							R.string.migrations_add_number_to_campaign_products));
				} else if (newVersion == 3) {
					onUpgrade(sqliteDatabase, 1, 2);
					onUpgrade(sqliteDatabase, 2, 3);
				} else if (newVersion == 4) {
					onUpgrade(sqliteDatabase, 1, 2);
					onUpgrade(sqliteDatabase, 2, 3);
					onUpgrade(sqliteDatabase, 3, 4);
				}
			} else if (oldVersion == 2) {
				if (newVersion == 3) {
					sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(
							R.string.migrations_add_gps_required_to_campaigns));
					sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(
							R.string.migrations_add_instances_allowed_to_campaigns));
					sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(
							R.string.migrations_add_gps_required_to_downloadable_campaigns));
					sqliteDatabase.execSQL(FurryRobotExport.getContext().getString(
							R.string.migrations_add_instances_allowed_to_downloadable_campaigns));
				} else if (newVersion == 4) {
					onUpgrade(sqliteDatabase, 2, 3);
					onUpgrade(sqliteDatabase, 3, 4);
				}
			} else if (oldVersion == 3) {
				if (newVersion == 4) {
					sqliteDatabase
					.execSQL(FurryRobotExport.getContext().getString(
							R.string.migrations_create_notifications));
				} 
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Overriding with an empty body replaces the platform default, which throws on a downgrade.
	 * Opening a file with a higher stored version leaves its schema as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
	}
}
