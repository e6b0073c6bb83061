/*
 * Maps rows of the questions table to an active-record model and decides which question follows
 * this one in a questionnaire. The integer constants are the question_type codes that
 * getQuestionType parses, and both getQuestionTypeVerbose and nextQuestionIdByAppointmentIdDevice
 * switch on them. For single and multiple choice questions, the next step comes from the
 * Alternative referenced by the stored Answer for an appointment. For the other known types, and
 * when that alternative names no next question, the question numbered one higher in the same
 * questionnaire follows. The FAQ helpers look for a per-question folder on external storage.
 */
package com.privavel.furryrobot.models;

import android.os.Environment;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.google.gson.stream.JsonReader;

import java.io.File;

import org.json.me.JSONObject;

public class Question extends ActiveRecordBase {

    /**
     * Codes stored in the question_type attribute; getQuestionType turns that attribute into an
     * int, and both switches below compare the result with these values.
     */
    public final static int SINGLE_CHOICE       = 1;
    public final static int MULTIPLE_CHOICE     = 2;
    public final static int STRING              = 3;
    public final static int TEXT                = 4;
    public final static int NUMERIC             = 5;
    public final static int DECIMAL             = 6;
    public final static int DATE                = 7;
    public final static int DATE_TIME           = 8;
    public final static int PICTURE             = 9;
    public final static int SERIALIZED          = 10;
    public final static int SERIALIZED_PICTURE  = 11;
    public final static int SERIALIZED_DATE     = 12;
    public final static int SERIALIZED_DATE_TIME= 13;
    public final static int TIME                = 14;
    public final static int BARCODE             = 15;
    public final static int CNPJ                = 16;

    /**
     * Returned by nextQuestionIdByAppointmentIdDevice when the end_questionnaire attribute of
     * either the question or the chosen alternative equals "true", ignoring case. It is kept apart
     * from the -1 that signals no next question.
     */
    public final static int END_QUESTIONNAIRE   = -82559;

    public Question () {
    }

    public Question(JSONObject jsonObj) {
        super(jsonObj);
    }

    public Question(JsonReader jsonReader) {
        super(jsonReader);
    }

    @Override
    protected ActiveRecordBase getNewInstance() {
        return new Question();
    }

    @Override
    protected String getTableName() {
        return "questions";
    }

    @Override
    protected void defineAttributesAccessors() {
        // Registers the columns this model maps; number, questionnaire_id and end_questionnaire
        // are the ones the navigation logic below reads through getAttribute.
        defineAttribute("id");
        defineAttribute("number");
        defineAttribute("title");
        defineAttribute("question_type");
        defineAttribute("category");
        defineAttribute("end_questionnaire");
        defineAttribute("questionnaire_id");
        defineAttribute("inferior_limit");
        defineAttribute("superior_limit");
    }

    public static Question findRecordById(long _id){
        return ((Question)new Question().findById(_id));
    }

    /**
     * String overload for ids read from other records' attributes, such as an alternative's
     * next_question_id.
     */
    public static Question findRecordById(String _id){
        return ((Question)new Question().findById(_id));
    }

    /**
     * Used by the sequential step of nextQuestionIdByAppointmentIdDevice to find the question
     * numbered one higher in the same questionnaire; both values are bound as query parameters.
     */
    public static Question findRecordByNumberAndQuestionnaireId(String number, String questionnaire_id){
        return (Question)new Question().first("(number = ?) AND (questionnaire_id = ?)", new Object[] {number, questionnaire_id});
    }

    /**
     * Builds its own Question to query, so the receiver's attributes play no part in the result.
     */
    public ActiveRecordBase [] findAllRecordsByQuestionnaireId(long _questionnaire_id){
        return new Question().find("(questionnaire_id = ?)", new Object[]{_questionnaire_id});
    }


    /**
     * Falls back to -1 when the attribute is missing or not an integer; for example, "abc" makes
     * parseInt throw and the catch keeps -1. Since -1 matches no constant, callers end up in their
     * default branches.
     */
    public int getQuestionType() {
        int i;

        i = -1;

        try {
            i = Integer.parseInt(getAttribute("question_type"));
        } catch (Exception e) {
        }

        return i;
    }

    public String getQuestionTypeVerbose() {
        String typeName;

        typeName = "";

        switch (getQuestionType()) {
            case SINGLE_CHOICE: typeName = "Single Choice";break;
            case MULTIPLE_CHOICE: typeName = "Multiple Choice";break;
            case STRING: typeName = "String";break;
            case TEXT: typeName = "Text";break;
            case NUMERIC: typeName = "Numeric";break;
            case DECIMAL: typeName = "Decimal";break;
            case DATE: typeName = "Date";break;
            case DATE_TIME: typeName = "DateTime";break;
            case PICTURE: typeName = "Picture";break;
            case SERIALIZED: typeName = "Serialized";break;
            case SERIALIZED_PICTURE: typeName = "Serialized Picture";break;
            case SERIALIZED_DATE: typeName = "Serialized Date";break;
            case SERIALIZED_DATE_TIME: typeName = "Serialized DateTime";break;
            case TIME: typeName = "Time";break;
            case BARCODE: typeName = "Bar Code";break;
            case CNPJ: typeName = "CNPJ";break;

            // Any other code, including the -1 from a failed parse, shows the localized undefined
            // string resource instead of a fixed English label.
            default: typeName = FurryRobot.getContext().getString(R.string.undefined);break;
        }

        return typeName;
    }

    public ActiveRecordBase [] getAlternatives() {
        return Alternative.findAllRecordsByQuestionId(getStringId());
    }

    public String [] getAlternativesIds() {
        return Alternative.pluckAllRecordsByQuestionId("id", getStringId());
    }

    /**
     * Counts alternatives that have the given id and also belong to this question, so a result
     * above zero means the id belongs to this question.
     */
    public int countAlternativesById(String alternative_id) {
        return Alternative.countAllRecordsByIdAndQuestionId(alternative_id, getStringId());
    }

    // Returns END_QUESTIONNAIRE when the questionnaire ends here, -1 when no next question is found
    public long nextQuestionIdByAppointmentIdDevice (long _appointment_id_device) {
        long next_question_id;
        Question next_question;
        Alternative alternative;
        Answer prev_answer;

        // Starts at END_QUESTIONNAIRE so that a question whose end_questionnaire is "true" skips
        // the switch and returns this value unchanged.
        next_question_id = END_QUESTIONNAIRE;


        if (!"true".equalsIgnoreCase(getAttribute("end_questionnaire")))
        switch (getQuestionType()) {
            // MULTIPLE_CHOICE reads the answer through
            // findLastRecordByAppointmentIdDeviceAndQuestionId, while SINGLE_CHOICE below uses
            // findRecordByAppointmentIdDeviceAndQuestionId. Both then follow the alternative whose
            // id that answer stores.
            case MULTIPLE_CHOICE:
                try {
                    prev_answer = Answer.findLastRecordByAppointmentIdDeviceAndQuestionId(_appointment_id_device, getId());
                    alternative = Alternative.findRecordById(prev_answer.getAttribute("alternative_id"));
                } catch (Exception e) {
                    // Any failure while finding the answer or its alternative leaves an
                    // Alternative with no loaded attributes, and the checks below run against it.
                    // If the answer lookup yields null, for instance, calling getAttribute on it
                    // throws.
                    alternative = new Alternative();
                }

                // An alternative flagged end_questionnaire keeps END_QUESTIONNAIRE. Otherwise an
                // explicit next_question_id takes priority over the number + 1 rule.
                if (!"true".equalsIgnoreCase(alternative.getAttribute("end_questionnaire"))) {
                    if (ApplicationHelper.present(alternative.getAttribute("next_question_id"))) {
                        next_question = Question.findRecordById(alternative.getAttribute("next_question_id"));

                        // When present() rejects the looked-up question, a next_question_id that
                        // names no usable record yields -1 rather than END_QUESTIONNAIRE.
                        if (ApplicationHelper.present(next_question)) {
                            next_question_id = next_question.getId();
                        } else {
                            next_question_id = -1;
                        }
                    } else {
                        try {
                            // Sequential step: a number of "4" parses to 4, becomes "5" and is
                            // looked up in the same questionnaire. A non-numeric number, or a null
                            // lookup result whose getId call throws, gives -1.
                            next_question_id = Question.findRecordByNumberAndQuestionnaireId(String.valueOf(Long.parseLong(getAttribute("number")) + 1), getAttribute("questionnaire_id")).getId();
                        } catch (Exception e) {
                            next_question_id = -1;
                        }
                    }
                }
                break;

            case SINGLE_CHOICE:
                try {
                    prev_answer = Answer.findRecordByAppointmentIdDeviceAndQuestionId(_appointment_id_device, getId());
                    alternative = Alternative.findRecordById(prev_answer.getAttribute("alternative_id"));
                } catch (Exception e) {
                    alternative = new Alternative();
                }

                if (!"true".equalsIgnoreCase(alternative.getAttribute("end_questionnaire"))) {
                    if (ApplicationHelper.present(alternative.getAttribute("next_question_id"))) {
                        next_question = Question.findRecordById(alternative.getAttribute("next_question_id"));

                        if (ApplicationHelper.present(next_question)) {
                            next_question_id = next_question.getId();
                        } else {
                            next_question_id = -1;
                        }
                    } else {
                        try {
                            next_question_id = Question.findRecordByNumberAndQuestionnaireId(String.valueOf(Long.parseLong(getAttribute("number")) + 1), getAttribute("questionnaire_id")).getId();
                        } catch (Exception e) {
                            next_question_id = -1;
                        }
                    }
                }
                break;

            // These input types ignore any stored answer and go straight to the question numbered
            // one higher.
            case STRING:
            case NUMERIC:
            case DECIMAL:
            case DATE:
            case DATE_TIME:
            case PICTURE:
            case SERIALIZED:
            case SERIALIZED_PICTURE:
            case SERIALIZED_DATE:
            case SERIALIZED_DATE_TIME:
            case TIME:
            case CNPJ:
                try {
                    next_question_id = Question.findRecordByNumberAndQuestionnaireId(String.valueOf(Long.parseLong(getAttribute("number")) + 1), getAttribute("questionnaire_id")).getId();
                } catch (Exception e) {
                    next_question_id = -1;
                }
                break;

            // TEXT and BARCODE repeat the same sequential lookup in their own cases.
            case TEXT:
                try {
                    next_question_id = Question.findRecordByNumberAndQuestionnaireId(String.valueOf(Long.parseLong(getAttribute("number")) + 1), getAttribute("questionnaire_id")).getId();
                } catch (Exception e) {
                    next_question_id = -1;
                }
                break;

            case BARCODE:
                try {
                    next_question_id = Question.findRecordByNumberAndQuestionnaireId(String.valueOf(Long.parseLong(getAttribute("number")) + 1), getAttribute("questionnaire_id")).getId();
                } catch (Exception e) {
                    next_question_id = -1;
                }
                break;

            default:
                // Unknown codes, including -1 from getQuestionType, end navigation with -1.
                next_question_id = -1;
                break;
        }

        return next_question_id;
    }

    /**
     * Reports true only when external storage is mounted and the folder external storage/app_name
     * string/faqs/question id lists at least one entry. list() returns null when that path is not
     * a directory, which the null check covers, and any exception leaves false.
     */
    public boolean hasFAQ () {
        boolean flag;

        flag = false;

        try {
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                File sd_card = Environment.getExternalStorageDirectory();
                File app_extraction_dir = new File(sd_card, FurryRobot.getContext().getString(R.string.app_name));
                File faq_extraction_dir = new File(app_extraction_dir, "faqs");
                File faq_question_extraction_dir = new File(faq_extraction_dir, getStringId());

                if ((null != faq_question_extraction_dir.list()) && (faq_question_extraction_dir.list().length > 0)) {
                    flag = true;
                }
            }
        } catch (Exception e) {}

        return flag;
    }

    /**
     * Builds the same path that hasFAQ checks but returns it whether or not the folder exists.
     * Callers get null when storage is not mounted or building the path throws.
     */
    public File faqDirectory () {
        File faq_question_extraction_dir;

        faq_question_extraction_dir = null;

        try {
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                File sd_card = Environment.getExternalStorageDirectory();
                File app_extraction_dir = new File(sd_card, FurryRobot.getContext().getString(R.string.app_name));
                File faq_extraction_dir = new File(app_extraction_dir, "faqs");
                faq_question_extraction_dir = new File(faq_extraction_dir, getStringId());
            }
        } catch (Exception e) {}

        return faq_question_extraction_dir;
    }
}
