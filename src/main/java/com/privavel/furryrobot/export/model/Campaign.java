/*
 * Maps campaigns rows and lists, through a cursor, the campaigns linked to a given user.
 */
package com.privavel.furryrobot.export.model;

import android.database.Cursor;

import com.privavel.framework.export.activerecord.ActiveRecordBase;

public class Campaign extends ActiveRecordBase {

	@Override
	protected ActiveRecordBase getNewInstance() {
		return new Campaign();
	}

	@Override
	protected String getTableName() {
		return "campaigns";
	}

	@Override
	protected void defineAttributesAccessors() {
		this.defineAttribute("id");
		this.defineAttribute("code");
		this.defineAttribute("name");
		this.defineAttribute("records_to_download");
	}

	public static Campaign recordFromCursor(Cursor cursor,
			int absoluteCursorPosition) {
		return (Campaign) (new Campaign()).fromCursor(cursor,
				absoluteCursorPosition);
	}

	/**
	 * Joins campaign_users on campaign_id, keeps the rows for the bound user id and sorts by name.
	 * A campaign linked to the user by two rows appears twice. Rows are read back with
	 * recordFromCursor.
	 */
	public static Cursor cursorByUserId(long userId) {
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

		return (new Campaign()).cursorFindByQuery(sql.toString(), new Object[] {userId } );
	}
}
