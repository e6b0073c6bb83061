/*
 * Models one response to one question within an appointment, stored in the answers table;
 * appointment_id holds the device-side appointment id. Static helpers find, count or create
 * answers by that id and the question id, and new answers get date_start_at stamped but are not
 * saved. isFilled only checks that the column matching the question's type has a value. isValid
 * goes further, checking option membership, required extra input, that the image file exists and
 * that the date is positive. The set methods stamp start, end and location, and save only when
 * asked.
 */
package com.privavel.furryrobot.models;

import android.net.Uri;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.util.Date;

import org.json.me.JSONObject;

public class Answer extends ActiveRecordBase {
    private String pErrorMessage;
    
    public Answer() { super(); }
    
    public Answer(JSONObject jsonObject) { super(jsonObject); }
    
    public Answer(JsonReader jsonReader) { super(jsonReader); }

    @Override protected ActiveRecordBase getNewInstance() { return new Answer(); }

    @Override protected String getTableName() { return "answers"; }
    
    @Override protected void defineAttributesAccessors() {
        defineAttribute("id");
        defineAttribute("appointment_id");
        defineAttribute("question_id");
        defineAttribute("answer_numeric");
        defineAttribute("answer_string");
        defineAttribute("answer_text");
        defineAttribute("answer_url_image");
        defineAttribute("answer_date");
        defineAttribute("alternative_id");
        defineAttribute("latitude");
        defineAttribute("longitude");
        defineAttribute("date_start_at");
        defineAttribute("date_end_at");
    }
    
    public static int countRecordsByAppointmentIdDevice(long appointmentIdDevice) {
        return new Answer().count("(appointment_id = ?)", new Object[] { appointmentIdDevice });
    }
    
    public static int countRecordsByAppointmentsIdsDevice(String[] appointmentsIdsDevice) {
        // The ids are joined into the SQL text rather than bound, so {"3", "7"} becomes
        // appointment_id IN (3, 7), and each id must already be a valid SQL literal.
        return new Answer().count("(appointment_id IN (" + ApplicationHelper.join(", ", appointmentsIdsDevice) + "))", new Object[] { });
    }
    
    public static ActiveRecordBase[] findAllRecordsByAppointmentIdDevice(long appointmentIdDevice) {
        return new Answer().find("(appointment_id = ?)", new Object[] { appointmentIdDevice });
    }
    
    /**
     * Returns a new, unsaved answer for the pair; setStartIfNotSet(false) stamps date_start_at
     * with the current time without writing to the database.
     */
    public static Answer initializeRecordByAppointmentIdDeviceAndQuestionId(long appointmentIdDevice, long questionId) {
        Answer answer = new Answer();
        answer.setAttribute("appointment_id", appointmentIdDevice);
        answer.setAttribute("question_id", questionId);
        
        answer.setStartIfNotSet();
        
        return answer;
    }
    
    public static Answer findOrInitializeRecordByAppointmentIdDeviceAndQuestionId(long appointmentIdDevice, long questionId) {
    	System.out.println("Id Device Procurando Resposta:" + appointmentIdDevice);
        // Reuses the first stored answer for this pair if one exists, otherwise creates one in
        // memory; neither path saves.
        Answer answer = (Answer) new Answer().first("(appointment_id = ?) AND (question_id = ?)", new Object[] { appointmentIdDevice, questionId });        
        if (answer == null) {
            answer = initializeRecordByAppointmentIdDeviceAndQuestionId(appointmentIdDevice, questionId);
        }
        // A found answer that never got a start time is stamped here as well, again without
        // saving; one that already has a start keeps it.
        answer.setStartIfNotSet();
        
        return answer;
    }
    
    public static Answer findRecordByAppointmentIdDeviceAndQuestionId(long appointmentIdDevice, long questionId) {
        return (Answer) new Answer().first("(appointment_id = ?) AND (question_id = ?)", new Object[] { appointmentIdDevice, questionId });
    }
    
    public static Answer findLastRecordByAppointmentIdDeviceAndQuestionId(long appointmentIdDevice, long questionId) {
        // When several answers share the pair, this returns the last match as the base class
        // orders them, while findRecordByAppointmentIdDeviceAndQuestionId returns the first.
        return (Answer) new Answer().last("(appointment_id = ?) AND (question_id = ?)", new Object[] { appointmentIdDevice, questionId });
    }
    
    public static ActiveRecordBase[] findAllRecordsByAppointmentIdDeviceAndQuestionId(long appointmentIdDevice, long questionId) {
        return new Answer().find("(appointment_id = ?) AND (question_id = ?)", new Object[] { appointmentIdDevice, questionId });
    }
    
    /**
     * Checks presence only, and the column read depends on the question type: answer_text for TEXT
     * and BARCODE, answer_string for STRING, SERIALIZED and CNPJ. A type without a case, or any
     * exception such as a missing question, leaves the result false.
     */
    public boolean isFilled() {
        boolean result = false;
        
        try {
            Question question = Question.findRecordById(getAttribute("question_id"));
            switch (question.getQuestionType()) {
                case Question.SINGLE_CHOICE:
                case Question.MULTIPLE_CHOICE:
                    result = ApplicationHelper.present(getAttribute("alternative_id"));
                    break;
                case Question.NUMERIC:
                case Question.DECIMAL:
                    result = ApplicationHelper.present(getAttribute("answer_numeric"));
                    break;
                case Question.STRING:
                case Question.SERIALIZED:
                    result = ApplicationHelper.present(getAttribute("answer_string"));
                    break;
                case Question.TEXT:
                    result = ApplicationHelper.present(getAttribute("answer_text"));
                    break;
                case Question.PICTURE:
                case Question.SERIALIZED_PICTURE:
                    result = ApplicationHelper.present(getAttribute("answer_url_image"));
                    break;
                case Question.DATE:
                case Question.DATE_TIME:
                case Question.SERIALIZED_DATE:
                case Question.SERIALIZED_DATE_TIME:
                case Question.TIME:
                    result = ApplicationHelper.present(getAttribute("answer_date"));
                    break;
                case Question.BARCODE:
                    result = ApplicationHelper.present(getAttribute("answer_text"));
                    break;
                case Question.CNPJ:
                    result = ApplicationHelper.present(getAttribute("answer_string"));
                    break;
            }
        } catch (Exception e) { }
        
        return result;
    }
    
    /**
     * Stricter than isFilled. Every case overwrites the initial true, and unknown types or any
     * exception give false.
     */
    public boolean isValid() {
        boolean result = true;
        
        try {
            Question question = Question.findRecordById(getAttribute("question_id"));
            switch (question.getQuestionType()) {
                case Question.SINGLE_CHOICE:
                case Question.MULTIPLE_CHOICE:
                    // The answer's stored alternative must exist, must be one of the question's
                    // own alternatives, and must carry any extra input its type requires.
                    Alternative alternative = Alternative.findRecordById(getAttribute("alternative_id"));
                    if (ApplicationHelper.present(alternative)) {
                        boolean status = true;
                        
                    	// Example: an alternative of type 3 with no answer_numeric sets status to
                    	// false, so the answer is invalid even though the alternative belongs to
                    	// the question. A type 1 alternative needs no extra input.
                    	if (alternative.isOptionWithNumber()) {
                            status = ApplicationHelper.present(getAttribute("answer_numeric")) ? true : false;
                        } else if (alternative.isOptionWithText()) {
                        	status = ApplicationHelper.present(getAttribute("answer_string")) ? true : false;
                        }
                    	
                        if (ApplicationHelper.inArray(alternative.getStringId(), question.getAlternativesIds()) && status) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                    break;
                case Question.STRING:
                case Question.SERIALIZED:{
                        result = ApplicationHelper.present(getAttribute("answer_string"));
                        break;
                }
                case Question.CNPJ: {
                    result = ApplicationHelper.present(getAttribute("answer_string"));
                    break;
                }
                case Question.BARCODE:
                case Question.TEXT: {
                    result = ApplicationHelper.present(getAttribute("answer_text"));
                    break;
                }
                case Question.PICTURE:
                case Question.SERIALIZED_PICTURE:
                    try {
                        // Valid only when the path of the stored image URI names a file that
                        // exists on this device; a value that cannot be parsed counts as invalid.
                        File image = new File(Uri.parse(getAttribute("answer_url_image")).getPath());
                        result = image.exists();
                    } catch (Exception e) {
                        result = false;
                    }
                    break;
                case Question.NUMERIC:
                    result = ApplicationHelper.present(getAttribute("answer_numeric"));
                    break;
                case Question.DECIMAL:
                    System.out.println("Entrei aqui");
                    result = ApplicationHelper.present(getAttribute("answer_numeric"));
                    break;
                case Question.DATE:
                case Question.DATE_TIME:
                case Question.SERIALIZED_DATE:
                case Question.SERIALIZED_DATE_TIME:
                case Question.TIME:
                	Date time = new Date(this.getLongAttribute("answer_date"));
                	
                	// A date answer is valid when answer_date, read as a long, is positive; 0 or a
                	// negative value fails.
                	if(this.getLongAttribute("answer_date") <= 0) return false;
                	
                    return true;
                
                default:
                    result = false;
            }
        } catch (Exception e) { result = false; }
        
        return result;
    }
    
    public boolean hasErrorMessage() { return ApplicationHelper.present(getErrorMessage()); }
    
    public String getErrorMessage() { return pErrorMessage; }
    
    public boolean isStartSet() { return ApplicationHelper.present(getAttribute("date_start_at")); }
    
    /**
     * Stamps the current time. With save false the change stays in memory and true is returned;
     * with save true the result of save() is returned.
     */
    public boolean setStart(boolean save) {
        setAttribute("date_start_at", new Date());
        
        return save ? save().booleanValue() : true;
    }
    
    public boolean setStartIfNotSet() { return setStartIfNotSet(false); }
    
    /**
     * Keeps an existing start time, so through this method the first stamp wins and later calls
     * return true without touching it.
     */
    public boolean setStartIfNotSet(boolean save) {
        return isStartSet() ? true : setStart(save);
    }
    
    public boolean isEndSet() { return ApplicationHelper.present(getAttribute("date_end_at")); }
    
    public boolean setEnd(boolean save) {
        setAttribute("date_end_at", new Date());
        
        return save ? save().booleanValue() : true;
    }
    
    public boolean setEndIfNotSet() { return setEndIfNotSet(false); }
    
    /**
     * Only the first end stamp is kept through this method; later calls return true and leave it
     * unchanged.
     */
    public boolean setEndIfNotSet(boolean save) {
        return isEndSet() ? true : setEnd(save);
    }
    
    public boolean isLatitudeSet() { return ApplicationHelper.present(getAttribute("latitude")); }
    
    public boolean setLatitude(boolean save) {
        // Copies the latitude FurryRobot currently holds; with save false nothing is written to
        // the database.
        setAttribute("latitude", FurryRobot.getLatitude());
        
        return save ? save().booleanValue() : true;
    }
    
    public boolean setLatitudeIfNotSet() { return setLatitudeIfNotSet(false); }
    
    /**
     * Once latitude has a value, this method never overwrites it.
     */
    public boolean setLatitudeIfNotSet(boolean save) {
        return isLatitudeSet() ? true : setLatitude(save);
    }
    
    public boolean isLongitudeSet() { return ApplicationHelper.present(getAttribute("longitude")); }
    
    public boolean setLongitude(boolean save) {
        setAttribute("longitude", FurryRobot.getLongitude());
        
        return save ? save().booleanValue() : true;
    }
    
    public boolean setLongitudeIfNotSet() { return setLongitudeIfNotSet(false); }
    
    /**
     * Longitude follows the same first-value-wins rule on its own, so latitude and longitude set
     * at different times can come from different readings.
     */
    public boolean setLongitudeIfNotSet(boolean save) {
        return isLongitudeSet() ? true : setLongitude(save);
    }
}
