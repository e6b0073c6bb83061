/*
 * Maps appointments rows and turns one appointment and its answers into the JSON payload for
 * upload. findAllWithAnswersByCampaignId selects a campaign's appointments that have at least one
 * answer. toJSONObject loads those answers through Answer, looks up each Question, and for choice
 * types each Alternative, then groups the values by question id. destroy removes the answers
 * before the appointment row. A new appointment's payload takes the user id from Session, so a
 * current user must be stored before serializing it.
 */
package com.privavel.furryrobot.export.model;

import com.privavel.framework.export.activerecord.ActiveRecordBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class Appointment extends ActiveRecordBase {

	@Override
	protected ActiveRecordBase getNewInstance() {
		return new Appointment();
	}

	@Override
	protected String getTableName() {
		return "appointments";
	}

	@Override
	protected void defineAttributesAccessors() {
		this.defineAttribute("id");
		this.defineAttribute("date");
		this.defineAttribute("user_id");
		this.defineAttribute("campaign_id");
		this.defineAttribute("sale_point_id");
		this.defineAttribute("product_id");
		this.defineAttribute("product_category_id");
		this.defineAttribute("status");
		this.defineAttribute("questionnaire_id");
		this.defineAttribute("unity_id");
		this.defineAttribute("latitude");
		this.defineAttribute("longitude");
		this.defineAttribute("date_start_at");
		this.defineAttribute("date_end_at");
	}

	/**
	 * The correlated subquery counts answers whose appointment_id equals appointments.id_a. Only
	 * appointments with a count above zero are kept.
	 */
	public static ActiveRecordBase[] findAllWithAnswersByCampaignId(long campaignId) {
		StringBuilder sql = new StringBuilder();
		
			sql.append("SELECT appointments.* ");
			sql.append("FROM appointments ");
			sql.append("WHERE ");
			sql.append("  (appointments.campaign_id = ?) ");
			sql.append("  AND ");
			sql.append("  ((SELECT COUNT(*) ");
			sql.append("    FROM answers ");
			sql.append("    WHERE ");
			sql.append("      (answers.appointment_id = appointments.id_a) ");
			sql.append("  ) > 0) ");
		
		// campaignId is bound to the single placeholder, which is in the outer WHERE.
		return (new Appointment()).rawFind(sql.toString(), new Object[] { campaignId } );
	}
	
	/**
	 * Answers are linked through getIdDevice(), not getId(), matching the key that destroy and
	 * toJSONObject also use.
	 */
	public ActiveRecordBase[] getAllAnswers() {
		return Answer.findAllRecordsByAppointmentIdDevice(this.getIdDevice());
	}
	
	/**
	 * Each answer is deleted one by one before the appointment row itself, so no answer is left
	 * pointing at a deleted appointment row.
	 */
	public void destroy() {
		ActiveRecordBase[] answers = Answer.findAllRecordsByAppointmentIdDevice(this.getIdDevice());
		for (int i = 0; i < answers.length; i++) {
			answers[i].delete();
		}
		this.delete();
	}
	
	/**
	 * The result has the shape {"appointment": {...}, optional "appointment_id", "arquivos":
	 * [image paths], "respostas": {question_id: {...}}}.
	 */
	public JSONObject toJSONObject() {
		JSONObject finalObject = new JSONObject();

		JSONArray filesObject = new JSONArray();

		try {

			// An appointment without a positive id sends its date, the current user's id and each
			// reference id above zero. One with an id sends only that id plus location and timing.
			if (this.getId() == null || this.getId() <= 0) {

				JSONObject appointmentObject = new JSONObject();
				appointmentObject.put("date", this.getAttribute("date"));
				appointmentObject.put("user_id", Session.getUser().getId());
				appointmentObject.put("latitude", this.getAttribute("latitude"));
				appointmentObject.put("longitude", this.getAttribute("longitude"));
				appointmentObject.put("date_start_at", this.getAttribute("date_start_at"));
				appointmentObject.put("date_end_at", this.getAttribute("date_end_at"));

				// Ids of zero or below are left out, e.g. campaign_id 0 gives no "campaign_id"
				// key.
				if (this.getLongAttribute("campaign_id") > 0) {
					appointmentObject.put("campaign_id",
							this.getLongAttribute("campaign_id"));

				}

				if (this.getLongAttribute("sale_point_id") > 0) {
					appointmentObject.put("sale_point_id",
							this.getLongAttribute("sale_point_id"));
				}

				if (this.getLongAttribute("product_id") > 0) {
					appointmentObject.put("product_id",
							this.getLongAttribute("product_id"));
				}

				if (this.getLongAttribute("product_category_id") > 0) {
					appointmentObject.put("product_category_id",
							this.getLongAttribute("product_category_id"));
				}

				if (this.getLongAttribute("questionnaire_id") > 0) {
					appointmentObject.put("questionnaire_id",
							this.getLongAttribute("questionnaire_id"));
				}

				finalObject.put("appointment", appointmentObject);

			} else {
				JSONObject appointmentObject = new JSONObject();

				appointmentObject.put("latitude", this.getAttribute("latitude"));
				appointmentObject.put("longitude", this.getAttribute("longitude"));
				appointmentObject.put("date_start_at", this.getAttribute("date_start_at"));
				appointmentObject.put("date_end_at", this.getAttribute("date_end_at"));

				finalObject.put("appointment_id", this.getId());
				finalObject.put("appointment", appointmentObject);
			}

			// Keyed by the question_id text. Several answer rows for one question merge into one
			// object because the existing object is fetched and changed.
			JSONObject answersObject = new JSONObject();

			ActiveRecordBase[] answers = this.getAllAnswers();
			for (int i = 0; i < answers.length; i++) {
				JSONObject answerObject;
				JSONArray serializedArray;
				JSONArray multipleChoiceArray;
				JSONArray stringArray;
				JSONArray decimalArray;

				Answer answer = (Answer) answers[i];
				Question question = Question.findRecordById(answer
						.getLongAttribute("question_id"));

				if (answersObject.has(answer.getAttribute("question_id"))) {
					answerObject = answersObject.getJSONObject(answer
							.getAttribute("question_id"));
				} else {
					answerObject = new JSONObject();
				}

				// These keys are overwritten by each row, so for a question with several rows the
				// last row's location and timing remain.
				answerObject.put("latitude", answer.getAttribute("latitude"));
				answerObject.put("longitude", answer.getAttribute("longitude"));
				answerObject.put("date_start_at", answer.getAttribute("date_start_at"));
				answerObject.put("date_end_at", answer.getAttribute("date_end_at"));

				// A type code that matches no case, including -1 from getQuestionType, leaves the
				// object with only location and timing.
				switch (question.getQuestionType()) {
				// value is the chosen alternative's id. If that alternative carries a number or
				// text, an extra key named by its id holds answer_numeric or answer_string, e.g.
				// alternative 7 with text gives "value":"7","7":"the text".
				case Question.SINGLE_CHOICE:
					answerObject.put("value",
							answer.getAttribute("alternative_id"));

					Alternative singleChoiceAlternative = Alternative
							.findRecordById(answer
									.getAttribute("alternative_id"));

					if (singleChoiceAlternative != null) {

						if (singleChoiceAlternative.isOptionWithNumber()) {
							answerObject
									.put(singleChoiceAlternative.getStringId(),
											answer.getAttribute("answer_numeric"));

						} else if (singleChoiceAlternative.isOptionWithText()) {
							answerObject
									.put(singleChoiceAlternative.getStringId(),
											answer.getAttribute("answer_string"));
						}

					}

					break;
				case Question.MULTIPLE_CHOICE:
					// Ids build up in an array: the existing "value" is reused when it is already
					// an array, so rows for alternatives 3 and 5 give "value":["3","5"].
					if (answerObject.has("value")
							&& answerObject.get("value") instanceof JSONArray) {
						multipleChoiceArray = answerObject
								.getJSONArray("value");
					} else {
						multipleChoiceArray = new JSONArray();
					}
					multipleChoiceArray.put(answer
							.getAttribute("alternative_id"));
					answerObject.put("value", multipleChoiceArray);

					Alternative multipleChoiceAlternative = Alternative
							.findRecordById(answer
									.getAttribute("alternative_id"));

					if (multipleChoiceAlternative != null) {

						if (multipleChoiceAlternative.isOptionWithNumber()) {
							answerObject.put(
									multipleChoiceAlternative.getStringId(),
									answer.getAttribute("answer_numeric"));

						} else if (multipleChoiceAlternative
								.isOptionWithText()) {
							answerObject.put(
									multipleChoiceAlternative.getStringId(),
									answer.getAttribute("answer_string"));

						}

					}

					break;
				// STRING and CNPJ share the same handling, each row adding its answer_string to
				// the array.
				case Question.STRING:
				case Question.CNPJ:
					if (answerObject.has("value")
							&& answerObject.get("value") instanceof JSONArray) {
						stringArray = answerObject.getJSONArray("value");
					} else {
						stringArray = new JSONArray();
					}
					stringArray.put(answer.getAttribute("answer_string"));
					answerObject.put("value", stringArray);
					break;
				// Single-value types overwrite "value", so only the last row for the question is
				// sent.
				case Question.TEXT:
					answerObject.put("value",
							answer.getAttribute("answer_text"));
					break;
				case Question.NUMERIC:
					answerObject
							.put("value", answer.getAttribute("answer_numeric"));
					break;
				case Question.DECIMAL:
					if (answerObject.has("value")
							&& answerObject.get("value") instanceof JSONArray) {
						decimalArray = answerObject.getJSONArray("value");
					} else {
						decimalArray = new JSONArray();
					}
					decimalArray.put(answer.getAttribute("answer_numeric"));
					answerObject.put("value", decimalArray);
					break;
				case Question.DATE:
				case Question.DATE_TIME:
					// answer_date holds epoch milliseconds as text and is formatted in the
					// device's default time zone. A non-numeric value throws
					// NumberFormatException, which the JSONException handler below does not catch.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					answerObject.put("value",
							sdf.format(new Date(Long.parseLong(answer
									.getAttribute("answer_date")))));
					break;
			case Question.PICTURE:	
				// Image paths are also gathered into "arquivos" so the payload lists every file
				// referenced by picture answers.
				filesObject.put(answer.getAttribute("answer_url_image"));
				answerObject.put("value", answer.getAttribute("answer_url_image"));
					break;
				case Question.SERIALIZED:
					if (answerObject.has("value")
							&& answerObject.get("value") instanceof JSONArray) {
						serializedArray = answerObject.getJSONArray("value");
					} else {
						serializedArray = new JSONArray();
					}
					serializedArray.put(answer.getAttribute("answer_string"));
					answerObject.put("value", serializedArray);
					break;
				// Each path goes both into the question's array and into the shared file list.
				case Question.SERIALIZED_PICTURE:
					if (answerObject.has("value")
							&& answerObject.get("value") instanceof JSONArray) {
						serializedArray = answerObject.getJSONArray("value");
					} else {
						serializedArray = new JSONArray();
					}
					serializedArray.put(answer.getAttribute("answer_url_image"));
					filesObject.put(answer.getAttribute("answer_url_image"));
					answerObject.put("value", serializedArray);
					break;
				case Question.SERIALIZED_DATE:
				case Question.SERIALIZED_DATE_TIME:
					if (answerObject.has("value")
							&& answerObject.get("value") instanceof JSONArray) {
						serializedArray = answerObject.getJSONArray("value");
					} else {
						serializedArray = new JSONArray();
					}
					serializedArray.put(new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(new Date(Long.parseLong(answer
									.getAttribute("answer_date")))));
					answerObject.put("value", serializedArray);
					break;
				// Only hours and minutes of the stored instant are sent.
				case Question.TIME:
					answerObject.put("value", new SimpleDateFormat("HH:mm")
							.format(new Date(Long.parseLong(answer
									.getAttribute("answer_date")))));
					break;
				case Question.BARCODE:
					answerObject.put("value",
							answer.getAttribute("answer_text"));
					break;
				}

				// Needed for a newly created object; for a reused one it puts the same instance
				// back under the same key.
				answersObject.put(answer.getAttribute("question_id"),
						answerObject);

			}
			
			finalObject.put("arquivos", filesObject);
			finalObject.put("respostas", answersObject);

			return finalObject;

		} catch (JSONException e) {
			// On a JSON error the partly built object is returned, possibly without "arquivos" or
			// "respostas".
			return finalObject;
		}
	}

}
