/*
 * Maps answers rows, each holding one answer to a question within an appointment, and looks them
 * up by appointment either as a Cursor or as loaded records. The answer_* columns hold the value
 * in whatever form the question type needs. Appointment.toJSONObject picks which one to read.
 */
package com.privavel.furryrobot.export.model;

import android.database.Cursor;

import com.privavel.framework.export.activerecord.ActiveRecordBase;

public class Answer extends ActiveRecordBase {

	@Override
	protected ActiveRecordBase getNewInstance() {
		return new Answer();
	}

	@Override
	protected String getTableName() {
		return "answers";
	}

	@Override
	protected void defineAttributesAccessors() {
		this.defineAttribute("id");
		this.defineAttribute("appointment_id");
		this.defineAttribute("question_id");
		this.defineAttribute("answer_numeric");
		this.defineAttribute("answer_string");
		this.defineAttribute("answer_text");
		this.defineAttribute("answer_url_image");
		this.defineAttribute("answer_date");
		this.defineAttribute("alternative_id");
		this.defineAttribute("latitude");
		this.defineAttribute("longitude");
		this.defineAttribute("date_start_at");
		this.defineAttribute("date_end_at");
		
	}

	/**
	 * Builds an Answer from the row at the given position, e.g. while walking a cursor from
	 * cursorByAppointmentIdDevice.
	 */
	public static Answer recordFromCursor(Cursor cursor,
			int absoluteCursorPosition) {
		return (Answer) (new Answer()).fromCursor(cursor, absoluteCursorPosition);
	}
	
	/**
	 * The id is bound to the ? placeholder and matched against answers.appointment_id. Appointment
	 * passes its getIdDevice() value here, not getId().
	 */
	public static Cursor cursorByAppointmentIdDevice(long appointmentIdDevice) {
		return (new Answer()).cursorFind("(" + "appointment_id = ?" + ")", new Object[] { appointmentIdDevice });
	}
	
	/**
	 * Same filter as the cursor version, but loads every matching row. Appointment uses it both to
	 * serialize and to delete answers.
	 */
	public static ActiveRecordBase[] findAllRecordsByAppointmentIdDevice(long appointmentIdDevice) {
		return (new Answer()).find("(" + "appointment_id = ?" + ")",  new Object[] { appointmentIdDevice });
	}
}
