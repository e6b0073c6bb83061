/*
 * Builds a question screen with one row per appointment scope of a campaign, sale point and date,
 * then writes every row's answer in one transaction. onCreate reads the ids from the intent, loads
 * the question, calls initializeView to find the row container and then initializeScopes to fill
 * it. Subclasses choose the row layout and supply personalizedView, which fills a new row from its
 * stored answer, and scopedAnswer, which reads a row back into an answer. Each row's view id
 * carries its appointment device id, which saveAnswer hands back to scopedAnswer.
 */
package com.privavel.furryrobot.question.types;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.ApplicationFragmentActivity;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.models.Appointment;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.ProductCategory;
import com.privavel.furryrobot.models.Question;

import java.util.Date;

public abstract class QuestionActivity extends ApplicationFragmentActivity {
	protected long mCampaignId;
	protected long mQuestionId;
	protected long mQuestionnaireId;
	protected long mSalePointId;
	protected Question mQuestion;
	protected Date mAppointmentDate;
	/**
	 * The screen's rows. initializeView assigns it, and addScope and saveAnswer use it.
	 */
	protected LinearLayout mQuestionsLayout;

	/**
	 * Any exception from the lookup or from the campaign call, such as a missing campaign, counts
	 * as not required.
	 */
	public boolean isLocationRequired() {
		boolean required;
		
		try {
			Campaign campaign = Campaign.findRecordById(mCampaignId);
			required = campaign.isLocationRequired();
		} catch (Exception e) {
			required = false;
		}
		
		return required;
	}

	protected int getQuestionViewId() {
		return R.layout.activity_question;
	}

	protected int getQuestionViewMenuId() {
		return R.menu.activity_question;
	}
	

	/**
	 * Inflates a row with the subclass layout and tags it with the appointment device id so
	 * saveAnswer can find its answer. Category and research rows get a bold title in the category
	 * color, and product rows a plain one. Any other scope value leaves the layout's own title.
	 * The subclass fills the row before it is added, so rows appear in call order.
	 */
	protected void addScope(Integer scope, Appointment appointment) {
		LayoutInflater layoutInflater = FurryRobot.getLayoutInflater(this);
		View view = layoutInflater.inflate(getQuestionViewId(), null);
		
		view.setId(appointment.getIntIdDevice());
		
		TextView title = (TextView) view.findViewById(R.id.title);
		
		switch (scope) {
		case Appointment.CATEGORY:
			title.setText(appointment.getCategoryName());
			title.setTextColor(getResources().getColor(R.color.category_text));
			title.setTypeface(null, Typeface.BOLD);
			break;
			
		case Appointment.PRODUCT:
			title.setText(appointment.getProductName());
			break;
			
		case Appointment.RESEARCH:
			title.setText(getString(R.string.research));
			title.setTextColor(getResources().getColor(R.color.category_text));
			title.setTypeface(null, Typeface.BOLD);
			break;
		}
		
		view = personalizedView(view, appointment.getIdDevice());
		mQuestionsLayout.addView(view);
	}
	
	protected void addCategorySeparator(ProductCategory category) {
		LayoutInflater layoutInflater = FurryRobot.getLayoutInflater(this);
		View view = layoutInflater.inflate(R.layout.activity_question_title, null);
		
		// -1 marks a title-only row, which saveAnswer skips because it only handles positive ids.
		view.setId(-1);
		
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(category.getAttribute("name"));
		title.setTextColor(getResources().getColor(R.color.category_text));
		title.setTypeface(null, Typeface.BOLD);
		
		mQuestionsLayout.addView(view);
	}
	
	/**
	 * Rows are added in a fixed order. A research row comes first when an appointment with no
	 * category and no product exists. Then, for each category, comes either its appointment row or
	 * a plain separator, followed by its product rows. For example, category A with an appointment
	 * and category B without one, each with two products, gives A, A1, A2, separator B, B1, B2.
	 */
	protected void initializeScopes() {
		mQuestionnaireId = mQuestion.getLongAttribute("questionnaireId");
		
		Appointment appointment;
		
		appointment = Appointment.findByCampaignIdAndDateAndProductCategoryIdAndProductIdAndSalePointId(mCampaignId, mAppointmentDate, null, null, mSalePointId);
		
		if (ApplicationHelper.present(appointment)) {
			addScope(Appointment.RESEARCH, appointment);
		}
		
		ActiveRecordBase [] categories = Appointment.findAllAppointmentsCategoriesByCampaignIdAndDateAndSalePointId(mCampaignId, mAppointmentDate, mSalePointId);
		
		for (int i = 0; i < categories.length; i++) {
			ProductCategory productCategory = (ProductCategory) categories[i];
			long categoryId = productCategory.getId();
			
			appointment = Appointment.findByCampaignIdAndDateAndProductCategoryIdAndSalePointId(mCampaignId, mAppointmentDate, categoryId, mSalePointId);
			
			if (ApplicationHelper.present(appointment))
				addScope(Appointment.CATEGORY, appointment);
			else {
				addCategorySeparator(productCategory);
			}

			ActiveRecordBase [] appointments = Appointment.findDistinctProductAppointmentsByCampaignIdAndDateAndProductCategoryIdAndSalePointId(mCampaignId, mAppointmentDate, categoryId, mSalePointId);
			
			for (int j = 0; j < appointments.length; j++) {
				Appointment productAppointment = (Appointment) appointments[j];
				
				addScope(Appointment.PRODUCT, productAppointment);
			}	
		}
	}
	
	protected abstract View personalizedView(View view, long appointmentId);
	protected abstract Answer scopedAnswer(View view, long appointmentId);
	
	/**
	 * Rows that are not filled are skipped, and nothing is written for them. The first filled
	 * answer that is invalid or fails to save stops the loop and makes the method return false.
	 * setTransactionSuccessful is called only when every filled row passed, and endTransaction is
	 * reached in both cases.
	 */
	protected boolean saveAnswer() {
		boolean result = true;
		
		FurryRobot.beginTransaction();
		
		for (int i = 0; i < mQuestionsLayout.getChildCount(); i++) {
			View view = mQuestionsLayout.getChildAt(i);
			long id = view.getId();
			
			if (id > 0) { // category separators use -1
				Answer answer = scopedAnswer(view , id);
				
				
				if (answer.isFilled()) {
					answer.setLatitudeIfNotSet();
					answer.setLongitudeIfNotSet();
					
					if (!answer.isValid() || !answer.save()) {
						result = false;
						break;
					}
				}
			}
		}
		
		if (result) {
			FurryRobot.setTransactionSuccessful();
		}
		
		FurryRobot.endTransaction();
		
		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen layout is fixed here; getQuestionViewId only chooses the layout of each row.
		setContentView(R.layout.activity_question);

		// A missing date extra gives time 0, and missing ids give -1.
		mAppointmentDate = new Date(getIntent().getLongExtra("eAppointmentDate", 0));
		mCampaignId      = getIntent().getLongExtra("eCampaignId", -1);
		mQuestionId      = getIntent().getLongExtra("eQuestionId", -1);
		mSalePointId     = getIntent().getLongExtra("eSalePointId", -1);
		
		mQuestion = Question.findRecordById(mQuestionId);

		// initializeView needs mQuestion and assigns mQuestionsLayout, which initializeScopes then
		// fills, so this order is required.
		initializeView();
		initializeScopes();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(getQuestionViewMenuId(), menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// A successful save closes the screen; a failed one keeps it open with a toast so the rows
		// can be corrected.
		switch (item.getItemId()) {
		case R.id.menu_save:
			if (saveAnswer()) {
				finish();
			} else {
				Toast.makeText(this, getString(R.string.invalid),
						Toast.LENGTH_LONG).show();
			}
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	protected void initializeView() {
		System.out.println("Dados: " + mQuestion);
		
		setTitle(getTitle() + " #" + mQuestion.getAttribute("number"));

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mQuestion.getAttribute("title"));

		mQuestionsLayout = (LinearLayout) findViewById(R.id.questions);
	}
}
