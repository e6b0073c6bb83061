/*
 * Models one answer option of a question, stored in the alternatives table. Its type is held as
 * the string attribute alternative_type and compared against the numeric constants. That
 * comparison separates plain options from options that also need a typed number or text. Static
 * finders list or count a question's options in their numeric order.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class Alternative extends ActiveRecordBase {
    /**
     * Possible values of alternative_type: a plain option, an option needing extra text, or an
     * option needing a number.
     */
    public static final int OPTION           = 1;
    public static final int OPTION_WITH_TEXT = 2;
    public static final int OPTION_WITH_NUMBER  = 3;
    
    public Alternative() {
        super();
    }
    
    public Alternative(JSONObject jsonObject) { super(jsonObject); }

    public Alternative(JsonReader jsonReader) { super(jsonReader); }

    @Override protected ActiveRecordBase getNewInstance() { return new Alternative(); }
    
    @Override protected String getTableName() { return "alternatives"; }

    @Override protected void defineAttributesAccessors() {
        defineAttribute("id");
        defineAttribute("response");
        defineAttribute("alternative_type");
        defineAttribute("next_question_id");
        defineAttribute("question_id");
        defineAttribute("end_questionnaire");
        defineAttribute("number");
    }
    
    /**
     * Throws NumberFormatException when the stored id is not a plain integer.
     */
    public int getIdAsInteger() { return Integer.parseInt(getStringId()); }
    
    /**
     * True for every type other than OPTION, so types 2 and 3, and any unknown value, count as
     * needing a value.
     */
    public boolean isOptionWithValue() {
        return !getAttribute("alternative_type").equalsIgnoreCase(String.valueOf(OPTION));
    }
    
    public boolean isOptionWithNumber() {
        return getAttribute("alternative_type").equalsIgnoreCase(String.valueOf(OPTION_WITH_NUMBER));
    }
    
    public boolean isOptionWithText() {
        return getAttribute("alternative_type").equalsIgnoreCase(String.valueOf(OPTION_WITH_TEXT));
    }
    
    public static ActiveRecordBase[] findAllRecordsByQuestionId(String questionId) {
        // Casting number sorts the options numerically, so number "10" comes after "2" instead of
        // before it as it would in a text sort.
        return new Alternative().find("(question_id = ?)", new Object[] { questionId }, "CAST(`number` AS NUMBER) ASC");
    }
    
    public static String[] pluckAllRecordsByQuestionId(String attributeName, String questionId) {
        return new Alternative().pluck(attributeName, "(question_id = ?)", new Object[] { questionId }, "CAST(`number` AS NUMBER) ASC");
    }
    
    public static int countAllRecordsByIdAndQuestionId(String id, String questionId) {
        // Non-zero only when the alternative with this id is one of the question's options.
        return new Alternative().count("(id = ?) AND (question_id = ?)", new Object[] { id, questionId });
    }
    
    public static Alternative findRecordById(String id) {
        return (Alternative) new Alternative().findById(id);
    }
    
    public static Alternative findRecordById(long id) {
        return (Alternative) new Alternative().findById(id);
    }
}
