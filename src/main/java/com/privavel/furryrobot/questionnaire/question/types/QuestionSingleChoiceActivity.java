/*
 * Shows a question's alternatives as a radio group and stores the chosen one in a single answer
 * record. Each radio button takes its alternative's id as its view id. Alternatives that ask for a
 * number or text get a hidden input placed right after their button and kept in a map under the
 * same id; checking the button shows that input and unchecking hides it. Loading checks the stored
 * alternative and fills its input, and saving writes the checked alternative's id and the input's
 * text into the record before the base class continues.
 */
package com.privavel.furryrobot.questionnaire.question.types;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.models.Alternative;
import com.privavel.furryrobot.models.Answer;
import com.privavel.furryrobot.questionnaire.question.QuestionActivity;

public class QuestionSingleChoiceActivity extends QuestionActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioGroup mAlternativesView;

    private ActiveRecordBase[] mAlternatives;

    /**
     * Extra input view per radio button id, present only for alternatives that take a number or
     * text.
     */
    private SparseArray<View> mAlternativesExtras;

    @Override
    protected int getQuestionViewId() {
        return R.layout.activity_question_single_choice;
    }

    @Override
    protected void initializeView() {
        System.out.println("Singl Choice HAUHAUHAUAHUAHUAHAUHAUHAUHA");
        super.initializeView();

        this.mAlternativesExtras = new SparseArray<View>();
        this.mAlternatives = this.mQuestion.getAlternatives();


        this.mAlternativesView = (RadioGroup) findViewById(R.id.answer_choice);

        for (int i = 0; i < this.mAlternatives.length; i++) {
            Alternative alternative = (Alternative) this.mAlternatives[i];
            RadioButton radioButton = (RadioButton) FurryRobot.getLayoutInflater(this).inflate(R.layout.item_single_choice, null);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(params);

            // The view id equals the alternative id. This lets setAnswer look the alternative up
            // from the checked id, and lets the extras map share the same key.
            radioButton.setId(alternative.getIdAsInteger());
            radioButton.setText(alternative.getAttribute("response"));
            radioButton.setOnCheckedChangeListener(this);

            this.mAlternativesView.addView(radioButton);

            if (alternative.isOptionWithNumber()) {
                View view = FurryRobot.getLayoutInflater(this).inflate(R.layout.item_numeric, null);
                // Hidden until its button is checked; onCheckedChanged toggles it.
                view.setVisibility(View.GONE);
                this.mAlternativesExtras.put(radioButton.getId(), view);
            }
            else if (alternative.isOptionWithText()) {
                View view = FurryRobot.getLayoutInflater(this).inflate(R.layout.item_string, null);
                view.setVisibility(View.GONE);
                this.mAlternativesExtras.put(radioButton.getId(), view);
            }

            if (this.mAlternativesExtras.get(radioButton.getId()) != null) {
                // Added to the group right after its button, so it appears beneath it.
                this.mAlternativesView.addView(this.mAlternativesExtras.get(alternative.getIdAsInteger()));
            }

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Runs for the button being unchecked as well as for the one being checked, so the
        // previous extra hides while the new one shows.
        if (this.mAlternativesExtras.get(compoundButton.getId()) != null) {
            if (b) {
                this.mAlternativesExtras.get(compoundButton.getId()).setVisibility(View.VISIBLE);
            } else {
                this.mAlternativesExtras.get(compoundButton.getId()).setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void initializeAnswer() {

        this.mAnswer = Answer.findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(this.mAppointmentIdDevice, this.mQuestionId);

        int alternativesCount = this.mAlternativesView.getChildCount();

        for (int i = 0; i < alternativesCount; i++) {

            try {
                // Any exception, such as from a null alternative when nothing was stored, is
                // caught and leaves the group unchecked.
                Alternative alternative = Alternative.findRecordById(this.mAnswer.getAttribute("alternative_id"));
                this.mAlternativesView.check(alternative.getIntId());
                if (alternative.isOptionWithValue() && mAlternativesExtras.get(alternative.getIntId()) != null) {
                    // The extra views are cast to EditText, so the numeric and string item layouts
                    // must have an EditText as their root.
                    EditText extraAnswer = (EditText) mAlternativesExtras.get(alternative.getIntId());
                    if (alternative.isOptionWithNumber()) {
                        extraAnswer.setText(this.mAnswer.getAttribute("answer_numeric"));
                    } else if (alternative.isOptionWithText()) {
                        extraAnswer.setText(this.mAnswer.getAttribute("answer_string"));
                    }
                }
            }
            catch(Exception e) {}

        }

    }

    @Override
    protected void setAnswer() {

        // getCheckedRadioButtonId returns -1 when nothing is checked. With no matching
        // alternative, the record's alternative_id stays as it was.
        Alternative alternative = Alternative.findRecordById(this.mAlternativesView.getCheckedRadioButtonId());
        if (ApplicationHelper.present(alternative)) {
            this.mAnswer.setAttribute("alternative_id", alternative.getIntId());
            if (alternative.isOptionWithValue() && mAlternativesExtras.get(alternative.getIntId()) != null) {
                EditText extraAnswer = (EditText) mAlternativesExtras.get(alternative.getIntId());
                if (alternative.isOptionWithNumber()) {
                    // The number is stored as the field's text, just as the string answer is.
                    this.mAnswer.setAttribute("answer_numeric", String.valueOf(extraAnswer.getText()));
                }
                else if (alternative.isOptionWithText()) {
                    this.mAnswer.setAttribute("answer_string", String.valueOf(extraAnswer.getText()));
                }
            }
        }

        super.setAnswer();

    }


    @Override
    protected boolean isAnswerValid() {
        boolean valid = this.mAnswer.isValid();

        if (!valid) {

            if (this.mAnswer.hasErrorMessage()) {
                Toast.makeText(this, this.mAnswer.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(this, this.getString(R.string.invalid), Toast.LENGTH_LONG).show();
            }

        }

        return valid;
    }
}
