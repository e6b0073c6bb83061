/*
 * Maps questions rows and defines the type codes stored in question_type. Appointment.toJSONObject
 * switches on these codes to pick which answer column to read and how to lay out the JSON.
 */
package com.privavel.furryrobot.export.model;

import com.privavel.framework.export.activerecord.ActiveRecordBase;

public class Question extends ActiveRecordBase {
	/**
	 * Codes must equal the values stored in question_type. In Appointment, STRING/CNPJ,
	 * DATE/DATE_TIME and SERIALIZED_DATE/SERIALIZED_DATE_TIME each share one handling.
	 */
	public static final int SINGLE_CHOICE = 1;
	public static final int MULTIPLE_CHOICE = 2;
	public static final int STRING = 3;
	public static final int TEXT = 4;
	public static final int NUMERIC = 5;
	public static final int DECIMAL = 6;
	public static final int DATE = 7;
	public static final int DATE_TIME = 8;
	public static final int PICTURE = 9;
	public static final int SERIALIZED = 10;
	public static final int SERIALIZED_PICTURE = 11;
	public static final int SERIALIZED_DATE = 12;
	public static final int SERIALIZED_DATE_TIME = 13;
	public static final int TIME = 14;
	public static final int BARCODE = 15;
	public static final int CNPJ = 16;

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
		this.defineAttribute("id");
		this.defineAttribute("number");
		this.defineAttribute("title");
		this.defineAttribute("question_type");
		this.defineAttribute("category");
		this.defineAttribute("end_questionnaire");
		this.defineAttribute("questionnaire_id");
		this.defineAttribute("inferior_limit");
		this.defineAttribute("superior_limit");
	}

	public static Question findRecordById(long id) {
		return (Question) (new Question()).findById(id);
	}

	/**
	 * Returns -1 when question_type cannot be parsed as an integer, since any exception is
	 * swallowed. -1 matches none of the constants.
	 */
	public int getQuestionType() {
		int questionType = -1;
		try {
			questionType = Integer.parseInt(this.getAttribute("question_type"));
		} catch (Exception e) {

		}
		return questionType;

	}

}
