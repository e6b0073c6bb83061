/*
 * Lists the questionnaires found for a campaign, date and sale point. Each questionnaire gets a
 * header row, followed by one row per question. Row views are built once in the constructor into
 * mViews, with a matching id in mIds. Headers carry id -1 and questions carry their own id, so a
 * click handler can tell the two kinds apart by id.
 */
package com.privavel.furryrobot.flow.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Question;
import com.privavel.furryrobot.models.Questionnaire;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {

	private List<View> mViews = new ArrayList<View>();
	private List<Long> mIds = new ArrayList<Long>();
	/**
	 * Written only by addCategoryAppointment; nothing in this adapter reads it.
	 */
	private HashMap<Long, List<Long>> mCategoriesProducts = new HashMap<Long, List<Long>>();

	/**
	 * Adds an empty list for a new id only; a duplicate id leaves the stored list unchanged.
	 */
	public void addCategoryAppointment(long categoryAppointmentId) {
		if (!mCategoriesProducts.containsKey(categoryAppointmentId)) {
			mCategoriesProducts.put(categoryAppointmentId,
					new ArrayList<Long>());
		}
	}

	public QuestionAdapter(long campaignId, Date appointmentDate,
			long salePointId) {
		System.out
				.println("*******************************************************ESTE ADPATER QUE ESTÁ CUIDANDO");

		ActiveRecordBase[] questionnaires = Appointment
				.findDistinctQuestionnaireByCampaignIdAndDateAndSalePointId(
						campaignId, appointmentDate, salePointId);

		for (int i = 0; i < questionnaires.length; i++) {

			Questionnaire questionnaire = (Questionnaire) questionnaires[i];

			TextView tv = (TextView) FurryRobot.getLayoutInflater().inflate(
					R.layout.group_list_item, null);

			tv.setText(questionnaire.getAttribute("name"));
			tv.setTypeface(Typeface.DEFAULT);

			mViews.add(tv);
			// -1 marks a questionnaire header, which has no question id.
			mIds.add((long) -1);

			ActiveRecordBase[] questions = questionnaire.getAllQuestions();

			for (int j = 0; j < questions.length; j++) {

				Question question = (Question) questions[j];

				TextView textView = (TextView) FurryRobot.getLayoutInflater()
						.inflate(R.layout.simple_list_item, null);
		
				// Row text is "number. title - type"; for example, number "3" and title "Age" give
				// "3. Age - " followed by the type text.
				textView.setText( question.getAttribute("number") + ". " + question.getAttribute("title") + " - " + question.getQuestionTypeVerbose());

				mViews.add(textView);
				// Question rows carry the question's own id, so getItemId can be used to find the
				// question.
				mIds.add(question.getId());
			}

		}
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object getItem(int position) {
		return mViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position always returns its prebuilt view.
		return mViews.get(position);
	}
}
