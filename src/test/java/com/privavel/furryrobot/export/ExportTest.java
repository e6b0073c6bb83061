/*
 * Drives the export program over the data the main program leaves behind, with both sharing one
 * database and one set of preferences. For the export tests, a helper logs in, downloads campaign
 * 1, audits sale point 1 on the daily route and closes the main connection. ExportActivity is then
 * started on that data. The tests cover a login reply with no content type, a wrong password
 * followed by the right one, exporting a checked sale point to a zip under PDVCheckExport, and the
 * exit menu item. Before each test the export program's static connection is cleared by
 * reflection.
 */
package com.privavel.furryrobot.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.appointment.AppointmentsActivity;
import com.privavel.furryrobot.export.authentication.AuthenticationActivity;

/**
 * The export program, installed over the main program: it opens the database and preferences
 * the main program left.
 */
public class ExportTest extends AppTestCase {

	/** The connection is opened once per process; each test has an app of its own. */
	@Before
	public void closeConnection() throws Exception {
		// CONNECTION is a private static field, so reflection is the only way to reach it. Setting
		// it to null means the next test's export code opens the database of its own app rather
		// than keeping the handle of an earlier one.
		Field connection = FurryRobotExport.class.getDeclaredField("CONNECTION");
		connection.setAccessible(true);
		connection.set(null, null);
	}

	/** The main program's day: campaign 1 downloaded, sale point 1 audited, then it is replaced. */
	private void mainProgramLeavesAnAudit() throws Exception {
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);
		auditResearch(appointments, 1);
		// The main program's connection is closed here, so the only handle left on the answers is
		// the one the export program opens.
		FurryRobot.getConnection().close();
	}

	private Activity export() {
		return start(new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class));
	}

	@Test
	public void aServerThatNamesNoContentTypeStillLogsIn() throws Exception {
		// The canned login reply is served and its URL stored as the server preference, so the
		// export login posts to this server.
		FurryRobot.setStringSharedPreference(Api.V1.SERVER_URL,
				serve("{\"user\": {\"id\": 1, \"name\": \"Paula Promotora\", \"api_authentication_token\": \"9f3b2c7e41d8a6f0promotor\"}}"));
		// Nobody is logged in to the export program, so the activity that ExportActivity starts is
		// its authentication screen.
		Activity authentication = next(export());
		type(authentication, R.id.username, "promotor");
		type(authentication, R.id.password, "senha123");
		authentication.findViewById(R.id.authenticate).performClick();
		idle();

		assertTrue(authentication.isFinishing());
	}

	@Test
	public void loggingInReturnsToTheListAndWrongCredentialsShowTheError() {
		Activity export = export();
		Activity authentication = next(export);
		assertTrue(authentication instanceof AuthenticationActivity);

		type(authentication, R.id.username, "promotor");
		type(authentication, R.id.password, "errada");
		authentication.findViewById(R.id.authenticate).performClick();
		idle();
		// A wrong password keeps the screen open and shows the message as the password field's
		// error.
		assertEquals("Senha incorreta.", ((EditText) authentication.findViewById(R.id.password)).getError().toString());

		type(authentication, R.id.password, "senha123");
		authentication.findViewById(R.id.authenticate).performClick();
		idle();
		assertTrue(authentication.isFinishing());
		// Once login succeeds, resuming the list makes it load campaigns. None were downloaded in
		// this test, so it shows the empty message.
		resume(export);
		assertEquals("Nenhuma campanha encontrada.", ((TextView) export.findViewById(R.id.main_info)).getText().toString());
	}

	@Test
	public void exportingZipsTheAnsweredAppointmentsAndRemovesThem() throws Exception {
		mainProgramLeavesAnAudit();
		Activity export = export();
		ListView list = export.findViewById(R.id.main_list);
		assertEquals(1, list.getCount());
		// Only the checked row, whose item id is 1, is selected for export.
		check(list, 1);

		export.onOptionsItemSelected(new RoboMenuItem(R.id.menu_export));
		// The export menu item asks for confirmation, and the positive button starts the export.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(dialogMessage().startsWith("Agendas de 1 PDV(s) exportadas com sucesso."));
		assertTrue(dialogMessage().endsWith("realize o upload do arquivo através do sistema web para continuar com a utilização do sistema."));
		File folder = new File(Environment.getExternalStorageDirectory(), "PDVCheckExport");
		// Only files named export_*.zip count, and the test reads the first one found.
		File[] zips = folder.listFiles((dir, name) -> name.startsWith("export_") && name.endsWith(".zip"));
		List<String> entries = new ArrayList<>();
		JSONObject answers = null;
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				entries.add(entry.getName());
				// The entry whose name starts with TXT_ holds JSON whose respostas object is keyed
				// by question id.
				if (entry.getName().startsWith("TXT_"))
					answers = new JSONObject(new String(zip.readAllBytes())).getJSONObject("respostas");
			}
		}
		// Questions 12 and 13 store arrays whose first value matches yyyy-MM-dd HH:mm, while 14
		// stores a single HH:mm string.
		assertTrue(answers.getJSONObject("12").getJSONArray("value").getString(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(answers.getJSONObject("13").getJSONArray("value").getString(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertTrue(answers.getJSONObject("14").getString("value").matches("\\d\\d:\\d\\d"));
		// The barcode answer keeps its trailing comma, and the CNPJ answer leaves in its masked
		// form.
		assertEquals("7891234567895,", answers.getJSONObject("15").getString("value"));
		assertEquals("12.345.678/0001-90", answers.getJSONObject("16").getJSONArray("value").getString(0));
		assertEquals(3, entries.size());
		// After the export, the answers table is empty, the IMG_ files in the FurryRobot folder
		// are gone, and the zip has exactly three entries.
		assertEquals(0, android.database.DatabaseUtils.longForQuery(FurryRobotExport.getConnection(), "SELECT COUNT(*) FROM answers", null));
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "FurryRobot").listFiles((dir, name) -> name.startsWith("IMG_")).length);
	}

	@Test
	public void theExitItemClosesIt() throws Exception {
		mainProgramLeavesAnAudit();
		Activity export = export();

		// The exit item alone must finish the list screen.
		export.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exit));

		assertTrue(export.isFinishing());
	}
}
