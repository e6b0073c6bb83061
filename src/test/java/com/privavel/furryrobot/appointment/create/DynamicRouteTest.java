/*
 * Drives the dynamic route: after login and download, home's dynamic route button and the chosen
 * campaign open the user's sale points, and a sale point's audit rows lead through a lookup and a
 * confirmation screen to the questionnaires. The helpers open that stack of screens and, once the
 * questions end, hand each result back down it in reverse order. The tests cover the list and its
 * search, an audit created after check-in, and a campaign that creates a new audit each time.
 */
package com.privavel.furryrobot.appointment.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.questionnaire.QuestionnairesActivity;

import apiserver.ApiServer;

public class DynamicRouteTest extends AppTestCase {

	/** Home's "Rota dinâmica": the campaign opens the list of the user's sale points. */
	private Activity salePoints(long campaignId) {
		login("promotor", "senha123");
		download(campaignId);
		home.findViewById(R.id.btn_rota_dinamica).performClick();
		Activity campaigns = next(home);
		click((ListView) campaigns.findViewById(R.id.campaigns_list), campaignId);
		return next(campaigns);
	}

	/** The audit rows of a sale point: research, categories, products and earlier audits. */
	private Activity audit(Activity salePoints, long salePointId) {
		salePoints.onContextItemSelected(contextItem("Iniciar Auditoria", salePointId));
		return next(salePoints);
	}

	/** A row goes through the questionnaire lookup and the confirmation to the questionnaire. */
	private Activity[] open(Activity rows, String rowTitle) {
		ListView list = rows.findViewById(R.id.categories_products_list);
		// Every row whose text equals the title is clicked; if none matches, next(rows) fails with
		// "started nothing".
		for (int i = 0; i < list.getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().equals(rowTitle))
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
		idle();
		Activity lookup = next(rows);
		Activity confirmation = next(lookup);
		Activity questionnaires = next(confirmation);
		assertTrue(questionnaires instanceof QuestionnairesActivity);
		return new Activity[] {lookup, confirmation, questionnaires};
	}

	/** Answers the category questionnaire and hands its end back down to the rows. */
	private void answerCategory(Activity rows, Activity[] chain) throws Exception {
		Activity questions = next(chain[2]);
		Activity question = next(questions);
		// answer returns null once the questionnaire ends, which stops the loop.
		while (question != null)
			question = answer(questions, question);
		// Results go back down in the reverse of the opening order: questions, questionnaires,
		// confirmation, lookup, then the rows.
		back(questions, chain[2]);
		back(chain[2], chain[1]);
		back(chain[1], chain[0]);
		back(chain[0], rows);
	}

	@Test
	public void theUsersSalePointsAreListedAndSearched() {
		Activity salePoints = salePoints(2);
		ListView list = salePoints.findViewById(R.id.sale_points_list);
		assertEquals(2, list.getCount());
		// Campaign 2 lists sale point 3 before sale point 1.
		assertEquals(3, list.getItemIdAtPosition(0));
		assertEquals(1, list.getItemIdAtPosition(1));

		// The search text goes into the field named search_filter_date; "Augusta" leaves only sale
		// point 3.
		type(salePoints, R.id.search_filter_date, "Augusta");
		salePoints.findViewById(R.id.search_button).performClick();
		idle();
		assertEquals(1, list.getCount());
		assertEquals(3, list.getItemIdAtPosition(0));
	}

	@Test
	public void anAuditIsCreatedAnsweredAndTheNextRowFollows() throws Exception {
		Activity salePoints = salePoints(1);
		salePoints.onContextItemSelected(contextItem("Checkin", 1));
		// The check-in's upload is still waiting when another sale point's checkout is asked for.
		holdTasks();
		ok();
		salePoints.onContextItemSelected(contextItem("Checkout", 2));
		// Releasing runs the held check-in upload, which still reaches the server first.
		releaseTasks();
		assertEquals("1", ApiServer.first(server.checks.get(0), "checks[sale_point_id]"));
		Activity rows = audit(salePoints, 1);

		answerCategory(rows, open(rows, "Bebidas"));

		// One audit made on the device: the text 'NULL' in id, category 1, product_id -1 and an
		// end date set.
		assertEquals(1, count("SELECT COUNT(*) FROM appointments WHERE id IS 'NULL' AND product_category_id = 1 AND product_id = -1 AND date_end_at <> 'NULL'"));
		// The category questionnaire stored two answers.
		assertEquals(2, count("SELECT COUNT(*) FROM answers"));
		// Once the audit ends, the rows start the next lookup by themselves, for product 1.
		Activity nextLookup = next(rows);
		assertEquals(1, nextLookup.getIntent().getLongExtra("productId", -1));
	}

	@Test
	public void aCampaignThatAllowsInstancesCreatesANewAuditEachTime() throws Exception {
		Activity salePoints = salePoints(2);
		Activity rows = audit(salePoints, 1);

		answerCategory(rows, open(rows, "Bebidas"));
		// The rows come back to the front, as after the chain closes, before "Bebidas" is opened
		// again.
		resume(rows);
		answerCategory(rows, open(rows, "Bebidas"));
		resume(rows);

		// Each pass made its own ended audit for category 1, with two answers each, four in all.
		assertEquals(2, count("SELECT COUNT(*) FROM appointments WHERE product_category_id = 1 AND date_end_at <> 'NULL'"));
		assertEquals(4, count("SELECT COUNT(*) FROM answers"));
		ListView list = rows.findViewById(R.id.categories_products_list);
		int audits = 0;
		// Both audits appear as rows whose text starts with "Auditoria".
		for (int i = 0; i < list.getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list)).getText().toString().startsWith("Auditoria"))
				audits++;
		assertEquals(2, audits);
	}
}
