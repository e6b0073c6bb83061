/*
 * Drives the daily route against the replacement server: each test logs in, downloads a campaign
 * and opens its appointments screen, then works it through the context menu, covering the sale
 * point list and its refresh, check-in and checkout with a simulated fix, justifications, an audit
 * answered to its end, the rules that refuse an incomplete answer, and a campaign that needs
 * location. Results are checked in the app's SQLite tables and in what the server received. The
 * rows, ids, goals and names asserted come from the stub data file the server loads.
 */
package com.privavel.furryrobot.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Appointment;

import apiserver.ApiServer;

public class DailyRouteTest extends AppTestCase {

	@Test
	public void theDayListsTheSalePointsOfTheUsersAppointments() {
		login("promotor", "senha123");
		download(1);

		AppointmentsActivity appointments = dailyRoute(1);
		ListView list = appointments.findViewById(R.id.appointments_list_view);

		// Five appointments are stored, yet the list shows two rows, with ids 1 and 2 in that
		// order.
		assertEquals(2, list.getCount());
		assertEquals(1, list.getItemIdAtPosition(0));
		assertEquals(2, list.getItemIdAtPosition(1));
		// Row 1's subtitle ends with its goal, written as " - Meta: 5".
		assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.subtitle)).getText().toString().endsWith(" - Meta: 5"));
		assertEquals(5, count("SELECT COUNT(*) FROM appointments"));
		// All five device ids, 1 to 5, resolve to stored appointments.
		assertEquals(5, Appointment.findAllByIdsDevice(new long[] {1, 2, 3, 4, 5}).length);

		// Sale point 2's appointments are deleted locally; the refresh brings the table back to
		// five rows and the list keeps both sale points.
		FurryRobot.getConnection().execSQL("DELETE FROM appointments WHERE sale_point_id = 2");
		appointments.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		idle();
		assertEquals(5, count("SELECT COUNT(*) FROM appointments"));
		assertEquals(2, list.getCount());

		// The title selects the menu action and the id is the row's; the dialog shows the CNPJ
		// masked.
		appointments.onContextItemSelected(contextItem("Informações do Ponto de Venda", 1));
		assertTrue(dialogMessage().startsWith("Nome: Mercado Central\nCódigo: PV01\nCNPJ: 12.345.678/0001-90\nRede: Rede Bairro"));
	}

	@Test
	public void checkInThenCheckOutAfterAnswering() {
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);
		// This simulated fix becomes the location the check rows record, stored as text such as
		// '-23.5' and '-46.6'.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-23.5);
		fix.setLongitude(-46.6);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();

		appointments.onContextItemSelected(contextItem("Checkin", 1));
		// The check-in's upload is still waiting when another sale point's checkout is asked for.
		holdTasks();
		ok();
		appointments.onContextItemSelected(contextItem("Checkout", 2));
		// Releasing runs the held upload; the first check the server received is sale point 1's,
		// so the checkout asked for in the meantime did not get ahead of it.
		releaseTasks();
		assertEquals(1, count("SELECT COUNT(*) FROM checks WHERE sale_point_id = 1 AND latitude_checkin = '-23.5'"));
		assertEquals("1", ApiServer.first(server.checks.get(0), "checks[sale_point_id]"));

		// Checkout is refused with a toast while the sale point has no answer.
		appointments.onContextItemSelected(contextItem("Checkout", 1));
		assertEquals("Este ponto de venda não possui resposta!!!Impossível fazer checkout!", ShadowToast.getTextOfLatestToast());

		// An answer is inserted straight into the table for each appointment of sale point 1,
		// which lets the next checkout through.
		FurryRobot.getConnection().execSQL("INSERT INTO answers (appointment_id, question_id, answer_text) SELECT id_a, 4, 'ok' FROM appointments WHERE sale_point_id = 1");
		appointments.onContextItemSelected(contextItem("Checkout", 1));
		ok();
		// The columns are compared with the text 'NULL', not with SQL NULL.
		assertEquals(1, count("SELECT COUNT(*) FROM checks WHERE date_and_time_check_out <> 'NULL' AND longitude_checkout = '-46.6'"));
		// The second upload is the checkout; its check-out time begins with the value sent as the
		// check's date_base.
		assertTrue(ApiServer.first(server.checks.get(1), "checks[date_and_time_check_out]").startsWith(ApiServer.first(server.checks.get(1), "checks[date_base]")));
	}

	@Test
	public void justificationIsSavedForUpload() {
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);

		// Spinner position 1 becomes tipo_justificativa_id 1 in the stored row; the save gives a
		// success toast.
		appointments.onContextItemSelected(contextItem("Justificativa", 2));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.tipo_justificativa)).setSelection(1);
		((EditText) dialog.findViewById(R.id.justificativa)).setText("Loja em reforma");
		dialog.findViewById(R.id.btn_save_justificativa).performClick();

		assertEquals("Dados Preenchidos Com Sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count("SELECT COUNT(*) FROM justificativas WHERE sale_point_id = 2 AND justificativa = 'Loja em reforma' AND tipo_justificativa_id = 1"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAuditIsRefusedBeforeCheckInThenAnsweredToItsEnd() throws Exception {
		// The camera and media provider are set up first because the picture questions take a
		// photo.
		enableCamera();
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);

		// Before check-in the audit is refused with a toast and no screen is started.
		appointments.onContextItemSelected(contextItem("Iniciar Auditoria", 1));
		assertEquals("Você deve realizar Checkin para começar a Auditoria!!!", ShadowToast.getTextOfLatestToast());

		appointments.onContextItemSelected(contextItem("Checkin", 1));
		ok();
		appointments.onContextItemSelected(contextItem("Iniciar Auditoria", 1));
		Activity flow = next(appointments);
		ListView rows = flow.findViewById(R.id.appointment_list_view);
		// Row 0 of the audit flow is clicked to open its questionnaires.
		rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
		idle();

		Activity questionnaires = next(flow);
		// Sixteen questions are answered, one stored answer per distinct question id.
		assertEquals(16, answerAll(questionnaires));
		assertEquals(16, count("SELECT COUNT(DISTINCT question_id) FROM answers"));
		// The CNPJ typed as the 14 digits "12345678000190" is stored masked as
		// "12.345.678/0001-90", each # of the mask taking one digit.
		assertEquals("12.345.678/0001-90", stringValue("SELECT answer_string FROM answers WHERE question_id = 16"));
		// The bar code answer is stored with a trailing comma.
		assertEquals("7891234567895,", stringValue("SELECT answer_text FROM answers WHERE question_id = 15"));

		// Closing the questionnaires makes the flow start the next row on its own.
		back(questionnaires, flow);
		Activity categoryQuestionnaires = next(flow);
		// The query selects the appointment's product_category_id itself, so count returns the
		// category id, here 1, not a number of rows.
		assertEquals(1, count("SELECT product_category_id FROM appointments WHERE id_a = ?", categoryQuestionnaires.getIntent().getLongExtra("appointmentIdDevice", -1)));
		// After the flow comes back to the front, row 0 is drawn in a normal face and row 2 in
		// bold.
		resume(flow);
		assertFalse(((TextView) rows.getAdapter().getView(0, null, rows)).getTypeface().getStyle() == android.graphics.Typeface.BOLD);
		assertTrue(((TextView) rows.getAdapter().getView(2, null, rows)).getTypeface().getStyle() == android.graphics.Typeface.BOLD);
	}

	@Test
	public void theAnswerRulesKeepAQuestionOpenUntilItIsComplete() throws Exception {
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);
		appointments.onContextItemSelected(contextItem("Checkin", 1));
		ok();
		appointments.onContextItemSelected(contextItem("Iniciar Auditoria", 1));
		Activity flow = next(appointments);
		ListView rows = flow.findViewById(R.id.appointment_list_view);
		rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
		// The first next gives the questionnaires screen and the second its questions.
		Activity questions = next(next(flow));

		Activity singleChoice = next(questions);
		// A save with nothing chosen is refused.
		assertRefused(singleChoice);
		RadioGroup choices = singleChoice.findViewById(R.id.answer_choice);
		((RadioButton) choices.findViewById(3)).setChecked(true);
		assertRefused(singleChoice);
		((EditText) choices.getChildAt(choices.indexOfChild(choices.findViewById(3)) + 1)).setText("Expositor");
		save(singleChoice);
		assertEquals("Expositor", stringValue("SELECT answer_string FROM answers WHERE question_id = 1 AND alternative_id = 3"));

		back(singleChoice, questions);
		Activity multipleChoice = next(questions);
		LinearLayout options = multipleChoice.findViewById(R.id.answer_options);
		((CheckBox) options.findViewById(6)).setChecked(true);
		assertRefused(multipleChoice);
		((EditText) options.getChildAt(options.indexOfChild(options.findViewById(6)) + 1)).setText("3");
		save(multipleChoice);
		assertEquals("3", stringValue("SELECT answer_numeric FROM answers WHERE question_id = 2 AND alternative_id = 6"));

		back(multipleChoice, questions);
		// The third question is refused when saved empty.
		assertRefused(next(questions));
	}

	/**
	 * Campaign 3 needs location, so with GPS off the appointments screen shows a dialog and, once
	 * it is accepted, finishes with result code 70375.
	 */
	@Test
	public void aCampaignThatNeedsGpsSendsTheUserHomeWhenItIsOff() {
		login("promotor", "senha123");
		download(3);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

		AppointmentsActivity appointments = dailyRoute(3);

		assertTrue(dialogMessage().startsWith("Esta campanha requer que o dispositivo esteja com as funções de localização ativadas."));
		ok();
		assertTrue(appointments.isFinishing());
		assertEquals(70375, shadowOf(appointments).getResultCode());
	}

	/**
	 * A save that passes the rules finishes the question at once, with no idle needed.
	 */
	private static void save(Activity question) {
		question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		assertTrue(question.isFinishing());
	}

	/**
	 * A refused save leaves the screen open and shows the app's invalid string as a toast.
	 */
	private static void assertRefused(Activity question) {
		question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		assertFalse(question.isFinishing());
		assertEquals(question.getString(R.string.invalid), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the first column of the first row as text; no arguments are passed because the SQL has
	 * no placeholders.
	 */
	private static String stringValue(String sql) {
		return android.database.DatabaseUtils.stringForQuery(FurryRobot.getConnection(), sql, null);
	}
}
