/*
 * Checks that upgrading an old database yields the same tables as a new install. A helper opens
 * the database named "antigo", drops the seven tables and the two allow_justificativa columns,
 * marks it as version 11 and closes it. The test then reopens it through the same helper and
 * expects version 12 with all seven tables present.
 */
package com.privavel.furryrobot.database;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/** The database as version 11 of the app left it, before justifications. */
	private static void version11() {
		// The DROP statements below succeed only if opening the database first built these tables,
		// so this open must create the current schema before it is cut back.
		SQLiteDatabase db = new FrameworkDatabaseHelper("antigo").getWritableDatabase();
		for (String table : new String[] {"justificativas", "tipo_justificativas", "extracts", "campaign_questionnaire_rules", "goals", "goal_items", "notifications"})
			db.execSQL("DROP TABLE " + table);
		db.execSQL("ALTER TABLE campaigns DROP COLUMN allow_justificativa");
		db.execSQL("ALTER TABLE downloadable_campaigns DROP COLUMN allow_justificativa");
		// With the stored version set back to 11 and the handle closed, the next open has to bring
		// it to 12 and restore the tables, as the test asserts.
		db.setVersion(11);
		db.close();
	}

	@Test
	public void anUpgradeGetsTheTablesThatNewInstallsGet() {
		version11();
		SQLiteDatabase db = new FrameworkDatabaseHelper("antigo").getWritableDatabase();

		assertEquals(12, db.getVersion());
		assertEquals(7, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE name IN ('justificativas', 'tipo_justificativas', "
				+ "'extracts', 'campaign_questionnaire_rules', 'goals', 'goal_items', 'notifications')", null));
	}
}
