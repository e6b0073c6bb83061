/*
 * Tests the question flow, where one question is answered at once for every appointment of a sale
 * point. openQuestion logs in, downloads campaign 1, checks in, starts the audit, switches from
 * the research screen to the question list and opens the given question. rows returns the
 * question's row container. save selects the save item and requires the screen to finish. answers
 * reads a column back from the answers table. Each test fills rows of one answer kind and checks
 * what was stored, in appointment order.
 */
package com.privavel.furryrobot.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.AppointmentsActivity;

public class QuestionFlowTest extends AppTestCase {

	/** From the daily route's research flow, the switch opens the questions; one is opened. */
	private Activity openQuestion(long salePointId, long questionId) {
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);
		appointments.onContextItemSelected(contextItem("Checkin", salePointId));
		ok();
		appointments.onContextItemSelected(contextItem("Iniciar Auditoria", salePointId));
		Activity research = next(appointments);
		// After the switch item, the research screen is backed out to the appointments screen,
		// whose next started activity must be QuestionFlowActivity.
		research.onOptionsItemSelected(new RoboMenuItem(R.id.menu_switch));
		back(research, appointments);
		Activity questions = next(appointments);
		assertTrue(questions instanceof QuestionFlowActivity);
		click((ListView) questions.findViewById(R.id.appointment_list_view), questionId);
		// Clicking a question leads to the question screen through one intermediate activity, so
		// two next() calls reach it.
		return next(next(questions));
	}

	/** The question's rows, one per appointment of the sale point (separators included). */
	private static ViewGroup rows(Activity question) {
		return question.findViewById(R.id.questions);
	}

	private static void save(Activity question) {
		question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		// A screen that refuses the answer stays open, so this assertion fails on any rejected
		// save.
		assertTrue(question.isFinishing());
	}

	private static String answers(String column, long questionId) {
		// group_concat joins the values with "|", ordered by appointment and then answer id. Three
		// appointments answered "a", "b" and "c" therefore read back as "a|b|c".
		return android.database.DatabaseUtils.stringForQuery(FurryRobot.getConnection(),
				"SELECT group_concat(" + column + ", '|') FROM (SELECT " + column + " FROM answers WHERE question_id = " + questionId + " ORDER BY appointment_id, id_a)", null);
	}

	@Test
	public void oneQuestionIsAnsweredForEveryAppointmentOfTheSalePoint() {
		Activity question = openQuestion(1, 3);
		ViewGroup rows = rows(question);
		// Sale point 1 has three appointments, hence three rows.
		assertEquals(3, rows.getChildCount());
		for (int i = 0; i < rows.getChildCount(); i++)
			((EditText) rows.getChildAt(i).findViewById(R.id.answer)).setText("Gerente " + i);

		save(question);

		assertEquals("Gerente 0|Gerente 1|Gerente 2", answers("answer_string", 3));
	}

	@Test
	public void choiceAnswersSaveTheChosenAlternatives() {
		Activity question = openQuestion(1, 1);
		ViewGroup rows = rows(question);
		for (int i = 0; i < rows.getChildCount(); i++)
			((RadioButton) ((RadioGroup) rows.getChildAt(i).findViewById(R.id.answer_choice)).getChildAt(i % 2)).setChecked(true);
		save(question);
		assertEquals("1|2|1", answers("alternative_id", 1));
	}

	@Test
	public void multipleChoiceAnswersPassTheCategorySeparator() {
		Activity question = openQuestion(2, 2);
		ViewGroup rows = rows(question);
		// At sale point 2 the second child is a category separator with no view id (-1). Only the
		// first row is filled.
		assertEquals(-1, rows.getChildAt(1).getId());
		LinearLayout options = rows.getChildAt(0).findViewById(R.id.answer_options);
		((CheckBox) options.getChildAt(0)).setChecked(true);
		((CheckBox) options.getChildAt(1)).setChecked(true);
		save(question);
		assertEquals("4|5", answers("alternative_id", 2));

		// Reopening with the same intent shows the saved choices. Unchecking the first and saving
		// again must remove its answer, leaving only 5.
		Activity again = start(question.getIntent());
		options = rows(again).getChildAt(0).findViewById(R.id.answer_options);
		((CheckBox) options.getChildAt(0)).setChecked(false);
		save(again);
		assertEquals("5", answers("alternative_id", 2));
	}

	@Test
	public void aDateTimeAnswerKeepsItsDateWithoutATime() {
		Activity question = openQuestion(1, 8);
		pick(question, R.id.answer_date);
		save(question);
		// The picked date is stored as a bare number with no time part.
		assertTrue(answers("answer_date", 8).matches("\\d+"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCameraResultGoesToTheRowThatAskedOnlyWhenAPictureIsTaken() throws Exception {
		enableCamera();
		Activity question = openQuestion(1, 9);
		ViewGroup rows = rows(question);
		// Row 2 asks for the camera first, and that request is cancelled even though the output
		// file was created. Nothing may be saved for row 2.
		rows.getChildAt(2).findViewById(R.id.answer_picture).performClick();
		Intent cancelled = shadowOf(question).getNextStartedActivityForResult().intent;
		new File(((Uri) cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).createNewFile();
		shadowOf(question).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		idle();

		rows.getChildAt(0).findViewById(R.id.answer_picture).performClick();
		Intent camera = shadowOf(question).getNextStartedActivityForResult().intent;
		// The screen is recreated while the camera for row 0 is out. The result delivered to the
		// new screen must still land on row 0 with the shot picture.
		question = recreate(question);
		File picture = shoot(camera);
		result(question, 54273, Activity.RESULT_OK);
		save(question);
		assertEquals(Uri.fromFile(picture).toString(), answers("answer_url_image", 9));
		// count returns the single saved answer's appointment_id, which must equal row 0's view
		// id.
		assertEquals(rows(question).getChildAt(0).getId(), count("SELECT appointment_id FROM answers WHERE question_id = 9"));
	}

	@Test
	public void serializedAnswersPassTheCategorySeparator() {
		Activity question = openQuestion(2, 10);
		ViewGroup rows = rows(question);
		// Each add click appends one item to row 2's serialized list, and every item becomes its
		// own answer row.
		rows.getChildAt(2).findViewById(R.id.add).performClick();
		rows.getChildAt(2).findViewById(R.id.add).performClick();
		LinearLayout items = rows.getChildAt(2).findViewById(R.id.answer_serialized);
		((EditText) items.getChildAt(0).findViewById(R.id.answer)).setText("Lote 1");
		((EditText) items.getChildAt(1).findViewById(R.id.answer)).setText("Lote 2");
		save(question);
		assertEquals("Lote 1|Lote 2", answers("answer_string", 10));
	}

	@Test
	public void decimalAnswersStayInTheirOwnRow() {
		Activity question = openQuestion(1, 6);
		ViewGroup rows = rows(question);
		EditText first = rows.getChildAt(0).findViewById(R.id.answer);
		EditText last = rows.getChildAt(2).findViewById(R.id.answer);
		// Digits are read as cents, so typing 150 shows 1.50 while untouched rows show 0.00.
		// Typing 7 in the last row gives 0.07, and the first row's edit must not spread to the
		// others.
		first.setText("150");
		assertEquals("1.50", first.getText().toString());
		assertEquals("0.00", last.getText().toString());
		last.setText("7");
		save(question);
		assertEquals("1.50|0.00|0.07", answers("answer_numeric", 6));
	}

	@Test
	public void cnpjAnswersAreSavedMasked() {
		Activity question = openQuestion(1, 16);
		EditText cnpj = rows(question).getChildAt(0).findViewById(R.id.answer);
		// The field masks the 14 digits as they are entered, and the masked text is what gets
		// stored.
		cnpj.setText("12345678000190");
		assertEquals("12.345.678/0001-90", cnpj.getText().toString());
		save(question);
		assertEquals("12.345.678/0001-90", answers("answer_string", 16));
	}

	@Test
	public void thePictureCameraOpensWhenTheAppFolderCannotBeMade() throws Exception {
		enableCamera();
		Activity question = openQuestion(1, 9);
		File storage = Environment.getExternalStorageDirectory();
		// Replacing external storage with a plain file makes it impossible to create any folder
		// under it. The camera intent must still be sent.
		FileUtils.deleteDirectory(storage);
		storage.createNewFile();

		rows(question).getChildAt(0).findViewById(R.id.answer_picture).performClick();

		Intent camera = shadowOf(question).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
	}
}
