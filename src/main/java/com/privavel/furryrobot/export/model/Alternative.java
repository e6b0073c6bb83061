/*
 * Maps rows of the alternatives table and classifies each alternative by the type code stored as
 * text in alternative_type.
 */
package com.privavel.furryrobot.export.model;

import com.privavel.framework.export.activerecord.ActiveRecordBase;

public class Alternative extends ActiveRecordBase {
	/**
	 * These codes are compared as strings against alternative_type. OPTION_WITH_TEXT and
	 * OPTION_WITH_NUMBER decide which answer column Appointment.toJSONObject adds under the
	 * alternative's id.
	 */
	public static final int OPTION = 1;
	public static final int OPTION_WITH_TEXT = 2;
	public static final int OPTION_WITH_NUMBER = 3;

	@Override
	protected ActiveRecordBase getNewInstance() {
		return new Alternative();
	}

	@Override
	protected String getTableName() {
		return "alternatives";
	}

	@Override
	protected void defineAttributesAccessors() {
		this.defineAttribute("id");
		this.defineAttribute("response");
		this.defineAttribute("alternative_type");
		this.defineAttribute("next_question_id");
		this.defineAttribute("question_id");
		this.defineAttribute("end_questionnaire");
	}

	/**
	 * Appointment.toJSONObject treats a null result as no matching alternative.
	 */
	public static Alternative findRecordById(String id) {
		return (Alternative) (new Alternative().findById(id));
	}

	/**
	 * True for any code other than "1", so both value-carrying kinds and any unknown code count as
	 * having a value.
	 */
	public boolean isOptionWithValue() {
		return !this.getAttribute("alternative_type")
				.equalsIgnoreCase(String.valueOf(OPTION));
	}

	public boolean isOptionWithNumber() {
		return this.getAttribute("alternative_type").equalsIgnoreCase(
				String.valueOf(OPTION_WITH_NUMBER));
	}

	public boolean isOptionWithText() {
		return this.getAttribute("alternative_type").equalsIgnoreCase(
				String.valueOf(OPTION_WITH_TEXT));
	}
}
