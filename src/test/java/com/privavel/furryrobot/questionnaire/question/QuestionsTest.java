/*
 * Tests the questionnaire screens of sale point 1's audit. openUntil checks in, starts the audit,
 * opens the flow's first row and then answers screen after screen with the base's answer helper
 * until a screen of the named class opens. The question list is kept in the questions field, so
 * tests can recreate it or deliver results to it. save selects the save item and reports whether
 * the screen finished, which is false when the answer is refused.
 */
package com.privavel.furryrobot.questionnaire.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import com.privavel.furryrobot.AppTestCase;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.appointment.AppointmentsActivity;

/** The questionnaire screens of the daily route's audit of sale point 1. */
public class QuestionsTest extends AppTestCase {

	/**
	 * Set by openUntil, and reassigned by tests that rebuild the list.
	 */
	private Activity questions;

	/** Answers the audit's questions in order until the given screen opens, and returns it. */
	private Activity openUntil(String screen) throws Exception {
		enableCamera();
		login("promotor", "senha123");
		download(1);
		AppointmentsActivity appointments = dailyRoute(1);
		appointments.onContextItemSelected(contextItem("Checkin", 1));
		ok();
		appointments.onContextItemSelected(contextItem("Iniciar Auditoria", 1));
		Activity flow = next(appointments);
		ListView rows = flow.findViewById(R.id.appointment_list_view);
		rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
		idle();
		// Two hops from the flow reach the question list, and the list's next start is the first
		// question.
		questions = next(next(flow));
		Activity question = next(questions);
		while (!question.getClass().getSimpleName().equals(screen))
			question = answer(questions, question);
		return question;
	}

	private static boolean save(Activity question) {
		question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		idle();
		return question.isFinishing();
	}

	@Test
	public void aRebuiltQuestionListKeepsThePathTaken() throws Exception {
		Activity question = openUntil("QuestionStringActivity");
		// A rebuilt list must not start a question by itself. It moves on only when the saved
		// question's result is delivered, and then it opens QuestionTextActivity.
		questions = recreate(questions);
		assertNull(shadowOf(questions).getNextStartedActivity());

		fill(question);
		assertTrue(save(question));
		result(questions, 15502, shadowOf(question).getResultCode());
		assertEquals("QuestionTextActivity", next(questions).getClass().getSimpleName());
	}

	@Test
	public void aRefusedSaveThenASavedOneLeavesOneAnswerARow() throws Exception {
		Activity question = openUntil("QuestionMultipleChoiceActivity");
		List<Intent> screens = new ArrayList<>();
		// Answers to the end of the questionnaire, keeping the intents of the multiple-choice and
		// serialized screens so each can be reopened.
		for (; question != null; question = answer(questions, question))
			if (question.getClass().getSimpleName().matches("QuestionMultipleChoiceActivity|QuestionSerialized.*"))
				screens.add(question.getIntent());

		for (Intent screen : screens) {
			Activity again = start(screen);
			ViewGroup items = again.findViewById(R.id.answer_serialized);
			// A multiple-choice screen has no serialized list, so its first option is unchecked
			// instead. Serialized screens have every item removed. Either way the save must be
			// refused before fill and a second save succeed.
			if (items == null)
				((CheckBox) ((ViewGroup) again.findViewById(R.id.answer_options)).getChildAt(0)).setChecked(false);
			else
				items.removeAllViews();
			assertFalse(save(again));
			fill(again);
			assertTrue(save(again));
		}
		// Five questions with one answer row each: the refused saves added nothing extra.
		assertEquals(5, count("SELECT COUNT(*) FROM answers WHERE question_id IN (2, 10, 11, 12, 13)"));
	}

	@Test
	public void aPhotoTakenWhileTheListWasRebuiltIsKept() throws Exception {
		Activity question = openUntil("QuestionSerializedPictureActivity");
		question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_plus));
		question.findViewById(R.id.answer).performClick();
		Intent camera = shadowOf(question).getNextStartedActivityForResult().intent;

		// The screen is recreated while the camera is out. The result delivered to the new screen
		// must still save one answer for question 11.
		question = recreate(question);
		shoot(camera);
		result(question, 54273, Activity.RESULT_OK);
		assertEquals(1, count("SELECT COUNT(*) FROM answers WHERE question_id = 11"));
	}

	@Test
	public void aCancelledCameraKeepsThePictureTaken() throws Exception {
		Activity question = openUntil("QuestionPictureActivity");
		// The picture screen opens the camera as soon as it starts, and that first shot is kept.
		// The second camera run is cancelled and must not replace it.
		Intent first = shadowOf(question).getNextStartedActivityForResult().intent;
		File picture = shoot(first);
		shadowOf(question).receiveResult(first, Activity.RESULT_OK, null);
		question.onOptionsItemSelected(new RoboMenuItem(R.id.menu_camera));
		Intent cancelled = shadowOf(question).getNextStartedActivityForResult().intent;
		shadowOf(question).receiveResult(cancelled, Activity.RESULT_CANCELED, null);

		assertTrue(save(question));
		assertEquals(1, count("SELECT COUNT(*) FROM answers WHERE question_id = 9 AND answer_url_image = ?", Uri.fromFile(picture)));
	}
}
