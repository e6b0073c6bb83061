/*
 * Checks campaign synchronization against the test server. A download must fill the local tables
 * and take the campaigns off the list still offered. An update, or a long press on a daily-route
 * campaign, must rewrite that campaign's rows from the server. A server that refuses the user's
 * token must leave the rows as they were, with no transaction left open. Before syncing, the tests
 * change the database through FurryRobot.getConnection(), so a restored count proves the rows came
 * from the server again.
 */
package com.privavel.furryrobot.synchronization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.campaign.CampaignsActivity;
import com.privavel.furryrobot.campaign.UpdateCampaignsActivity;
import com.privavel.furryrobot.download.DownloadsActivity;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.Product;
import com.privavel.furryrobot.models.Questionnaire;

public class SynchronizationTest extends AppTestCase {

	@Test
	public void downloadingCampaignsFillsTheTablesAndTakesThemOffTheList() {
		login("promotor", "senha123");
		download(1, 2);

		// Two downloaded campaigns give two campaign rows and two campaign_users rows for user 1;
		// the other counts are the rows the two downloads brought in together.
		assertEquals(2, count("SELECT COUNT(*) FROM campaigns"));
		assertEquals(2, count("SELECT COUNT(*) FROM campaign_users WHERE user_id = 1"));
		assertEquals(3, count("SELECT COUNT(*) FROM questionnaires"));
		assertEquals(20, count("SELECT COUNT(*) FROM questions"));
		assertEquals(8, count("SELECT COUNT(*) FROM alternatives"));
		assertEquals(3, count("SELECT COUNT(*) FROM sale_points"));
		assertEquals(3, count("SELECT COUNT(*) FROM products"));
		assertEquals(2, count("SELECT COUNT(*) FROM product_categories"));
		assertEquals(8, count("SELECT COUNT(*) FROM campaign_questionnaire_rules"));
		assertEquals(4, count("SELECT COUNT(*) FROM campaign_user_sale_points"));
		assertEquals(4, count("SELECT COUNT(*) FROM goals"));
		assertEquals(2, count("SELECT COUNT(*) FROM tipo_justificativas"));
		// stringForQuery reads the stored value as text, so the flag must come back as the string
		// "true".
		assertEquals("true", stringValue("SELECT checkin_checkout_required FROM campaigns WHERE id = 1"));
		// Campaign 1 at sale point 1 must list one product, and questionnaire type 3 in campaign 1
		// one questionnaire.
		assertArrayEquals(new String[] {"Refrigerante 2L"}, Product.pluckAllRecordsByCampaignIdAndSalePointId("name", 1, 1));
		assertArrayEquals(new String[] {"Auditoria da categoria"}, Questionnaire.pluckRecordsByCampaignIdAndQuestionnaireType("name", 1, 3));

		home.findViewById(R.id.btn_baixar_nova_campanha).performClick();
		DownloadsActivity downloads = next(home);
		ListView list = downloads.findViewById(R.id.downloads_list);
		// Only one campaign is still offered, the one with id 3, so both downloaded campaigns are
		// gone from the list.
		assertEquals(1, list.getCount());
		assertEquals(3, list.getItemIdAtPosition(0));
	}

	@Test
	public void updatingACampaignReplacesWhatItHeld() {
		login("promotor", "senha123");
		download(1);
		// The questions of questionnaire 1 are deleted and every campaign is renamed, so after the
		// update, 20 questions and the old name show that the rows were replaced.
		FurryRobot.getConnection().execSQL("DELETE FROM questions WHERE questionnaire_id = 1");
		FurryRobot.getConnection().execSQL("UPDATE campaigns SET name = 'velho'");

		home.findViewById(R.id.btn_atualizar_campanha).performClick();
		UpdateCampaignsActivity update = next(home);
		// Chooses campaign 1 on the update list before the download menu item is pressed.
		check((ListView) update.findViewById(R.id.downloads_list), 1);
		update.onOptionsItemSelected(new RoboMenuItem(R.id.menu_download));
		Activity synchronization = next(update);
		ok();

		// After ok() answers the synchronization's dialog, that activity must be finishing.
		assertTrue(synchronization.isFinishing());
		assertEquals(20, count("SELECT COUNT(*) FROM questions"));
		assertEquals(1, count("SELECT COUNT(*) FROM campaigns WHERE name = 'Campanha Verão'"));
	}

	@Test
	public void longPressOnADailyRouteCampaignSynchronizesIt() {
		login("promotor", "senha123");
		download(1);
		// With campaign 1 alone downloaded, its sale points come back as 2 rows, not the 3 that
		// two campaigns gave in the first test.
		FurryRobot.getConnection().execSQL("DELETE FROM sale_points");

		home.findViewById(R.id.btn_rota_diaria).performClick();
		CampaignsActivity campaigns = next(home);
		ListView list = campaigns.findViewById(R.id.campaigns_list);
		// The long-press listener must return true, as consuming the press, for the first campaign
		// on the list.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0)));
		next(campaigns);
		ok();

		assertEquals(2, count("SELECT COUNT(*) FROM sale_points"));
	}

	@Test
	public void aRefusingServerShowsTheErrorAndLeavesTheTables() {
		login("promotor", "senha123");
		download(1);
		// The token changes both in the users table and in the current_user_token preference, so
		// the request carries a token the server does not know. ApiServer's userByToken then finds
		// no user and answers 401.
		FurryRobot.getConnection().execSQL("UPDATE users SET api_authentication_token = 'desconhecido'");
		FurryRobot.setStringSharedPreference("current_user_token", "desconhecido");

		home.findViewById(R.id.btn_rota_diaria).performClick();
		CampaignsActivity campaigns = next(home);
		ListView list = campaigns.findViewById(R.id.campaigns_list);
		// The item id 1 is passed directly instead of being read from the list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 1);
		Activity synchronization = next(campaigns);

		// A refused request shows the internal_server_error string as the dialog message.
		assertEquals(campaigns.getString(R.string.internal_server_error), dialogMessage());
		ok();
		assertTrue(synchronization.isFinishing());
		// The counts match what download(1) left, so a refused synchronization changes no rows.
		assertEquals(20, count("SELECT COUNT(*) FROM questions"));
		assertEquals(1, count("SELECT COUNT(*) FROM campaigns"));
	}

	@Test
	public void aDownloadRefusedMidwayRollsBackWhatItDeleted() {
		login("promotor", "senha123");
		download(1);
		Campaign campaign = Campaign.findRecordById(1);
		FurryRobot.setStringSharedPreference("current_user_token", "desconhecido");
		FurryRobot.getConnection().execSQL("UPDATE users SET api_authentication_token = 'desconhecido'");

		// Calls fetchCampaign directly, with no screens. The refused fetch must return something
		// other than the 52598 that the successful fetch below returns.
		assertTrue(campaign.fetchCampaign() != 52598);
		// No transaction may be left open after the failure, and the 20 questions must still be
		// there.
		assertFalse(FurryRobot.getConnection().inTransaction());
		assertEquals(20, count("SELECT COUNT(*) FROM questions"));
	}

	@Test
	public void aKeyTheAppDoesNotKnowIsSkipped() throws Exception {
		login("promotor", "senha123");
		// The served body adds a top-level versao key next to campaign. The fetch must still
		// succeed and store the new name.
		FurryRobot.setStringSharedPreference(Api.V1.SERVER_URL, serve("{\"versao\": {\"numero\": 2}, \"campaign\": {\"id\": 1, \"name\": \"Campanha Nova\"}}"));
		// A new Campaign with only its id set is enough for fetchCampaign to ask for campaign 1.
		Campaign campaign = new Campaign();
		campaign.setAttribute("id", 1);

		assertEquals(52598, campaign.fetchCampaign());
		assertEquals(1, count("SELECT COUNT(*) FROM campaigns WHERE name = 'Campanha Nova'"));
	}

	/**
	 * Reads the first column of the first row as text. DatabaseUtils.stringForQuery throws
	 * SQLiteDoneException when the query returns no row.
	 */
	private static String stringValue(String sql) {
		return android.database.DatabaseUtils.stringForQuery(FurryRobot.getConnection(), sql, null);
	}
}
