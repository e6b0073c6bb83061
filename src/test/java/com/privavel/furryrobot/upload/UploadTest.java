/*
 * Checks the two ways answered audits leave the device: posting them to the test server, and
 * exporting them to a zip on external storage. answeredDay builds the shared starting state.
 * campaigns walks from home's send button to the campaign list with campaign 1 chosen. Each test
 * then presses the upload or export menu item and reads the outcome from the next activity, from
 * the requests the server recorded and from row counts. Successful sends and exports empty the
 * answers table; failed ones keep the answers.
 */
package com.privavel.furryrobot.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.AppointmentsActivity;
import com.privavel.furryrobot.models.Justificativa;

import apiserver.ApiServer;

public class UploadTest extends AppTestCase {

	/** An audit answered at sale point 1 and a justification at sale point 2, on campaign 1. */
	private void answeredDay() throws Exception {
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);
		auditResearch(appointments, 1);
		// The justification goes through the appointment's context menu for sale point 2 and is
		// filled in on the latest dialog opened.
		appointments.onContextItemSelected(contextItem("Justificativa", 2));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.tipo_justificativa)).setSelection(2);
		((EditText) dialog.findViewById(R.id.justificativa)).setText("Gerente ausente hoje");
		dialog.findViewById(R.id.btn_save_justificativa).performClick();
		appointments.finish();
	}

	/** Home's "Enviar auditorias", one of its two buttons, and campaign 1 chosen. */
	private Activity campaigns(int button) {
		// The send button opens a screen with the two transports; the one pressed opens the
		// campaign list.
		home.findViewById(R.id.btn_enviar_auditorias).performClick();
		Activity type = next(home);
		type.findViewById(button).performClick();
		Activity campaigns = next(type);
		check((ListView) campaigns.findViewById(R.id.campaigns_list), 1);
		return campaigns;
	}

	private String result(Activity upload, int id) {
		return ((TextView) upload.findViewById(id)).getText().toString();
	}

	@Test
	public void sendingPostsTheAuditsAndJustificationsThenClearsThem() throws Exception {
		answeredDay();
		Activity campaigns = campaigns(R.id.btn_enviar_via_wifi);
		campaigns.onOptionsItemSelected(new RoboMenuItem(R.id.menu_upload));
		Activity upload = next(campaigns);

		assertEquals("PDVs enviados com sucesso!", result(upload, R.id.upload_result_success));
		// The audit arrives as a single answers request. Its answer 16 comes under the array form
		// respostas[16][value][].
		assertEquals(1, server.answers.size());
		assertEquals("1", ApiServer.first(server.answers.get(0), "respostas[1][value]"));
		assertEquals("12.345.678/0001-90", ApiServer.first(server.answers.get(0), "respostas[16][value][]"));
		// The value of answer 9 is a file name. ApiServer.parseBody stores each multipart file
		// part in pictures under its file name and gives that name as the field's value.
		assertTrue(server.pictures.containsKey(ApiServer.first(server.answers.get(0), "respostas[9][value]")));
		assertEquals(2, server.pictures.size());
		// The justification goes to the same answers.json path, and ApiServer files it separately
		// because it has a justificativa[campaign_id] field.
		assertEquals("Gerente ausente hoje", ApiServer.first(server.justificativas.get(0), "justificativa[justificativa]"));
		// Sent answers and justifications are deleted, while the 4 appointments stay.
		assertEquals(0, count("SELECT COUNT(*) FROM answers"));
		assertEquals(0, count("SELECT COUNT(*) FROM justificativas"));
		assertEquals(4, count("SELECT COUNT(*) FROM appointments"));
	}

	@Test
	public void aServerFailureKeepsTheAuditsOnTheDevice() throws Exception {
		answeredDay();
		// Stopping the server before the upload makes the request fail to connect.
		server.stop();
		Activity campaigns = campaigns(R.id.btn_enviar_via_wifi);
		campaigns.onOptionsItemSelected(new RoboMenuItem(R.id.menu_upload));
		Activity upload = next(campaigns);

		assertEquals("Falha na comunicação tente novamente!", result(upload, R.id.upload_result_error));
		// All 16 answered questions and the justification must still be stored.
		assertEquals(16, count("SELECT COUNT(DISTINCT question_id) FROM answers"));
		assertEquals(1, count("SELECT COUNT(*) FROM justificativas"));
	}

	@Test
	public void anAnswerThatCannotBeSentKeepsItsAuditOnTheDevice() throws Exception {
		answeredDay();
		// A date that is not a date in one answer makes the upload fail before the server receives
		// any answers request, and all of the audit's answers stay.
		FurryRobot.getConnection().execSQL("UPDATE answers SET answer_date = 'ontem' WHERE question_id = 7");
		Activity campaigns = campaigns(R.id.btn_enviar_via_wifi);
		campaigns.onOptionsItemSelected(new RoboMenuItem(R.id.menu_upload));
		Activity upload = next(campaigns);

		assertEquals("Falha na comunicação tente novamente!", result(upload, R.id.upload_result_error));
		assertEquals(0, server.answers.size());
		assertEquals(16, count("SELECT COUNT(DISTINCT question_id) FROM answers"));
	}

	@Test
	public void aSentJustificationClearsOnlyItself() {
		login("promotor", "senha123");
		download(1);
		// Inserts one justification for each of sale points 1 and 2 directly, with no screens.
		for (int salePoint = 1; salePoint <= 2; salePoint++)
			FurryRobot.getConnection().execSQL("INSERT INTO justificativas (campaign_id, sale_point_id, justificativa, user_id, data_justificativa, tipo_justificativa_id)"
					+ " VALUES (1, ?, 'Loja fechada', 1, '16/12/2026', 1)", new Object[] {salePoint});

		// Uploads only the first justification found for campaign 1; one row must remain
		// afterwards, so the upload deletes only its own row.
		assertEquals(52598, ((Justificativa) Justificativa.findAllJustificativasByCampaignId(1L)[0]).upload());
		assertEquals(1, count("SELECT COUNT(*) FROM justificativas"));
	}

	/** Home's "Exportar": campaign 1 exported to a zip, whose answers are returned. */
	private JSONObject export() throws Exception {
		Activity campaigns = campaigns(R.id.btn_export_usb);
		campaigns.onOptionsItemSelected(new RoboMenuItem(R.id.export_usb));
		// The export asks for confirmation first, and the positive button accepts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Activity export = next(campaigns);

		// The closing dialog tells the user to upload the file through the web system.
		assertTrue(dialogMessage().contains("realize o upload do arquivo através do sistema web"));
		File folder = new File(Environment.getExternalStorageDirectory(), export.getString(R.string.app_name));
		// Exactly one export_*.zip may exist in the app_name folder under external storage.
		File[] zips = folder.listFiles((dir, name) -> name.startsWith("export_") && name.endsWith(".zip"));
		assertEquals(1, zips.length);
		List<String> entries = new ArrayList<>();
		JSONObject answers = null;
		try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zips[0]))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				entries.add(entry.getName());
				// ZipInputStream stops reading at the end of the current entry, so readAllBytes
				// returns only the TXT_ entry, whose respostas object is kept.
				if (entry.getName().startsWith("TXT_"))
					answers = new JSONObject(new String(zip.readAllBytes())).getJSONObject("respostas");
			}
		}
		// Three entries are expected, the text entry first and an image second.
		assertEquals(3, entries.size());
		assertTrue(entries.get(0).startsWith("TXT_"));
		assertTrue(entries.get(1).startsWith("IMG_"));
		// Exporting empties the answers table and removes the IMG_ files from the folder.
		assertEquals(0, count("SELECT COUNT(*) FROM answers"));
		assertEquals(0, folder.listFiles((dir, name) -> name.startsWith("IMG_")).length);
		return answers;
	}

	@Test
	public void exportingWritesAZipOfTheAuditsAndTheirPicturesThenClearsThem() throws Exception {
		answeredDay();
		JSONObject answers = export();

		// Answer 14 is exported as a time in HH:MM form, and answer 16 as a JSON array.
		assertTrue(answers.getJSONObject("14").getString("value").matches("\\d\\d:\\d\\d"));
		assertEquals("12.345.678/0001-90", answers.getJSONObject("16").getJSONArray("value").getString(0));
	}

	@Test
	public void anAnswerWhoseQuestionIsGoneIsStillExported() throws Exception {
		answeredDay();
		// Deleting question 5 must not drop its answer from the export.
		FurryRobot.getConnection().execSQL("DELETE FROM questions WHERE id = 5");

		assertTrue(export().has("5"));
	}
}
