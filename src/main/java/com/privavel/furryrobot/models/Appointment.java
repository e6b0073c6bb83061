/*
 * Appointment is an active-record model over the "appointments" table. It declares the columns and
 * offers static finders, most of them limited to the session user and to one calendar day compared
 * as yyyy-MM-dd. Instance helpers stamp start and end times and coordinates. To send a record,
 * upload posts to the answer-create endpoint: populateRequestParam adds the appointment fields,
 * the campaign's checks and one entry per stored Answer keyed by question id, and a 200 response
 * makes destroy remove the answers, the checks and the row. ids_campaign is filled by
 * populateRequestParam and read by destroy, so those two must run in that order on the same
 * instance. toJSONObject builds a similar payload as JSON, with a list of image paths.
 */
package com.privavel.furryrobot.models;

import android.net.Uri;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.R;
import com.privavel.furryrobot.api.Api;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class Appointment extends ActiveRecordBase {
	/**
	 * Values returned by getType, chosen from which of product_category_id and product_id are
	 * positive.
	 */
	public static final int CATEGORY = 1;
	public static final int PRODUCT = 2;
	public static final int RESEARCH = 3;

	/**
	 * Status codes returned by upload: INTERNAL_SERVER_ERROR is the starting value and stays for
	 * any failure or non-200 response, and UPLOADED is set only after a 200 response and the local
	 * delete.
	 */
	public static final int INTERNAL_SERVER_ERROR = 45915;
	public static final int UPLOADED = 52598;

	/**
	 * Campaign ids gathered from the checks while building an upload request, each stored once.
	 * destroy deletes the session user's checks for each id here. It is a plain field, not a
	 * declared attribute, so a record freshly loaded from the database starts with an empty list
	 * and its destroy removes no checks until populateRequestParam has run.
	 */
	public ArrayList<Long> ids_campaign = new ArrayList<Long>();

	public Appointment() {
		super();
	}

	public Appointment(JsonReader jsonReader) {
		super(jsonReader);
	}

	public Appointment(JSONObject jsonObject) {
		super(jsonObject);
	}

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
		defineAttribute("id");
		defineAttribute("date");
		defineAttribute("user_id");
		defineAttribute("campaign_id");
		defineAttribute("sale_point_id");
		defineAttribute("product_id");
		defineAttribute("product_category_id");
		defineAttribute("status");
		defineAttribute("questionnaire_id");
		defineAttribute("unity_id");
		defineAttribute("latitude");
		defineAttribute("longitude");
		defineAttribute("date_start_at");
		defineAttribute("date_end_at");
	}

	public long getCampaignId() {
		return getLongAttribute("campaign_id");
	}

	public long getProductCategoryId() {
		return getLongAttribute("product_category_id");
	}

	public long getProductId() {
		return getLongAttribute("product_id");
	}

	/**
	 * Category takes precedence over product: category 4 with product 9 gives CATEGORY, category 0
	 * with product 9 gives PRODUCT, and both 0 gives RESEARCH.
	 */
	public int getType() {
		return getProductCategoryId() > 0 ? CATEGORY : getProductId() > 0 ? PRODUCT : RESEARCH;
	}

    public Product getProduct() {
        return Product.findRecordById(getProductId());
    }

	public static String[] pluckRecords(String attribute) {
		return (new Appointment()).pluck(attribute);
	}

    //Métodos de Busca
    public static Appointment findRecordById(long id) {
        return (Appointment) new Appointment().findById(id);
    }

	public static Appointment findRecordByIdDevice(long idDevice) {
		return (Appointment) new Appointment().findByIdDevice(idDevice);
	}

	/**
	 * Counts appointments that match all six filters plus a comparison of date_end_at against a
	 * parameter bound to null. Here date is matched as an exact string, not through date(), so the
	 * caller must pass the value in the stored form.
	 */
	public static int countFinishedByCampaignIdAndCategoryIdAndDateAndProductIdAndSalePointIdAndUserId(long campaignId,
			long categoryId, String date, long productId, long salePointId, Long userId) {
		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		query.append("  appointments.* ");
		query.append("FROM ");
		query.append("  appointments ");
		query.append("WHERE ");
		query.append("  (appointments.campaign_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.product_category_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.date = ?) ");
		query.append("  AND ");
		query.append("  (appointments.product_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.sale_point_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.user_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.date_end_at <> ?) ");
		return (new Appointment()).rawCount(query.toString(), new Object[] { campaignId,
				categoryId, date, productId, salePointId, userId, null });
	}

	/**
	 * Counts answer rows, not appointments. The join goes from answers.appointment_id to
	 * appointments.id_a, so one matching appointment with three answers adds 3 to the result. As
	 * above, date is an exact string match.
	 */
	public static int countAnswersByCampaignIdAndCategoryIdAndDateAndProductIdAndSalePointIdAndUserId(long campaignId,
			long categoryId, String date, long productId, long salePointId, Long userId) {
		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		query.append("  answers.* ");
		query.append("FROM ");
		query.append("  answers ");
		query.append("JOIN ");
		query.append("  appointments ON ");
		query.append("    appointments.id_a = answers.appointment_id ");
		query.append("WHERE ");
		query.append("  (appointments.campaign_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.product_category_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.date = ?) ");
		query.append("  AND ");
		query.append("  (appointments.product_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.sale_point_id = ?) ");
		query.append("  AND ");
		query.append("  (appointments.user_id = ?) ");
		return (new Appointment()).rawCount(query.toString(), new Object[] { campaignId,
				categoryId, date, productId, salePointId, userId });
	}

    // Para campanhas serializadas sempre é criada uma nova agenda
	public static Appointment findOrInitializeByCampaignIdAndCategoryIdAndDateAndProductIdAndQuestionnaireIdAndSalePointIdAndUserId(
			long campaignId, long categoryId, String date, long productId, long questionnaireId, long salePointId,
			Long userId, boolean campanha_serializada) {
        // When campanha_serializada is true the lookup is skipped, so each call returns a new
        // record. Otherwise the first row matching all seven fields is reused. A new record gets
        // the same seven values but is not saved here, so the caller has to save it.
        Appointment appointment = new Appointment();
        if(campanha_serializada){
            System.out.println("Novo Appointment");
            appointment= null;
        }else {
            // A null result, meaning no match, falls through to the initialisation below.
            appointment = (Appointment) appointment.first(
                    "(campaign_id = ?) AND (product_category_id = ?) AND (date = ?) AND (product_id = ?) AND (questionnaire_id = ?) AND (sale_point_id = ?) AND (user_id = ?)",
                    new Object[]{campaignId, categoryId, date, productId,
                            questionnaireId, salePointId, userId});
        }

		if (appointment == null) {
            // So criar o appointment / agenda quando não existe appointment para a campanha
            System.out.println("Instanciando nova agenda");
            System.out.println("Category Id:"+categoryId);
            System.out.println("Product Id:"+productId);
			appointment = new Appointment();
			appointment.setAttribute("campaign_id", campaignId);
			appointment.setAttribute("product_category_id", categoryId);
			appointment.setAttribute("date", date);
			appointment.setAttribute("product_id", productId);
			appointment.setAttribute("questionnaire_id", questionnaireId);
			appointment.setAttribute("sale_point_id", salePointId);
			appointment.setAttribute("user_id", userId);

		}
		return appointment;
	}

    /**
     * Loads the appointments for this user, campaign and sale point on the day of data; formatting
     * to yyyy-MM-dd drops the time part. Returns true at the first appointment that has at least
     * one Answer, counted by its device id. With no appointments, or none with answers, it returns
     * false. For example, with three appointments holding 0, 2 and 5 answers, it stops at the
     * second one.
     */
    public static boolean possui_resposta_respostas(long campaign_id,long sale_point_id,
                                                 long user_id, Date data){

        System.out.println("Entrei no método");
        // date(date) reduces the stored value to its day, so a stored timestamp still matches the
        // formatted day string.
        ActiveRecordBase[] checks = new Appointment().find("(user_id = ?) AND (campaign_id = ?) AND (sale_point_id = ?) AND (date(date) = ?)",
                new Object[] { user_id,campaign_id,sale_point_id, new SimpleDateFormat("yyyy-MM-dd").format(data)
                });
        System.out.println("Número de Agendas:"+checks.length);
        if(checks.length !=0 ){
            boolean retorno = false;
            Appointment agenda;
            // Percorre as agendas, verificando se essa agenda possui resposta
            for(int i=0;i< checks.length;i++){
                agenda = (Appointment) checks[i];
                int num_respostas = Answer.countRecordsByAppointmentIdDevice(agenda.getIdDevice());
                System.out.println("Respostas: "+num_respostas);
                if(num_respostas >0){
                    System.out.println("Entrei aqui");
                    return true;
                }
            }
            return retorno;
        } else{
            System.out.println("Sem checkout");
            return false;
        }

    }

    /**
     * Returns every appointment for the user, campaign and sale point, across all dates, newest
     * local row first by id_a descending.
     */
    public static ActiveRecordBase[] findAppointmentsPesquisaDinamico(long campaign_id, long sale_point_id,
                                                                      long user_id) {
        return (new Appointment()).find("(user_id = ?) AND (campaign_id = ?) AND (sale_point_id = ?)",
                new Object[] { user_id, campaign_id, sale_point_id }, "id_a DESC");
    }

	public static Appointment findByCampaignIdAndDateAndProductCategoryIdAndProductIdAndSalePointId(Long campaignId,
			Date date, Long productCategoryId, Long productId, Long salePointId) {
		// Session.getUser() is called without a check, so a user must be logged in. The first row
		// matching the six filters is returned.
		return (Appointment) (new Appointment()).first(
				"(user_id = ?) AND (campaign_id = ?) AND (date(date) = ?) AND (product_category_id = ?) AND (product_id = ?) AND (sale_point_id = ?)",
				new Object[] { Session.getUser().getId(), campaignId,
						new SimpleDateFormat("yyyy-MM-dd").format(date), productCategoryId, productId, salePointId });
	}

	public static Appointment findByCampaignIdAndDateAndProductCategoryIdAndSalePointId(long campaignId,
			Date date, long productCategoryId, long salePointId) {
		return (Appointment) (new Appointment())
				.first(
						"(user_id = ?) AND (campaign_id = ?) AND (date(date) = ?) AND (product_category_id = ?) AND (sale_point_id = ?)",
						new Object[] { Session.getUser().getId(), campaignId,
								new SimpleDateFormat("yyyy-MM-dd").format(date), productCategoryId,
								salePointId });
	}

	public static ActiveRecordBase[] findAllByIdsDevice(long[] ids) {
		// The ids are joined straight into the SQL text; only the user id is a bound parameter.
		// Results come back in ascending id_a order.
		return (new Appointment()).find("(user_id = ?) AND (id_a IN (" + ApplicationHelper.join(", ", ids)
				+ "))", new Object[] { Session.getUser().getId() }, "id_a ASC");
	}

	public static ActiveRecordBase[] findAllByCampaignIdAndDate(long campaignId, Date date) {
		return (new Appointment()).find("(user_id = ?) AND (campaign_id = ?) AND (date(date) = ?)", new Object[] {
				Session.getUser().getId(), campaignId, new SimpleDateFormat("yyyy-MM-dd").format(date) });
	}

	public static ActiveRecordBase[] findAllByCampaignIdAndDateAndSalePointId(long campaignId, Date date, long salePointId) {
		return (new Appointment()).find(
				"(user_id = ?) AND (campaign_id = ?) AND (date(date) = ?) AND (sale_point_id = ?)", new Object[] {
						Session.getUser().getId(), campaignId, new SimpleDateFormat("yyyy-MM-dd").format(date),
						salePointId });
	}

	/**
	 * Collects product categories used on the day in two ways: directly through
	 * appointments.product_category_id, or indirectly through the category of the product named by
	 * a product appointment. For example, one appointment for product 9 (category 4) and one for
	 * category 7 yield categories 4 and 7, sorted by name.
	 */
	public static ActiveRecordBase[] findAllAppointmentsCategoriesByCampaignIdAndDateAndSalePointId(long campaignId,
			Date date, long salePointId) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = dateFormat.format(date);
		long userId = Session.getUser().getId();

		StringBuilder query = new StringBuilder();
		query.append("SELECT product_categories.* ");
		query.append("FROM product_categories ");
		query.append("WHERE ");
		query.append("\t(id IN ( ");
		query.append("\t\tSELECT appointments.product_category_id ");
		query.append("\t\tFROM appointments ");
		query.append("\t\tWHERE ");
		query.append("\t\t(appointments.user_id = ?) ");
		query.append("\t\tAND ");
		query.append("\t\t(appointments.campaign_id = ?) ");
		query.append("\t\tAND ");
		query.append("\t\t(date(appointments.date) = ?) ");
		query.append("\t\tAND ");
		query.append("\t\t(appointments.sale_point_id = ?) ");
		query.append("\t)) ");
		query.append("\tOR ");
		query.append("\t(id IN ( ");
		query.append("\t\tSELECT products.product_category_id ");
		query.append("\t\tFROM appointments ");
		query.append("\t\tJOIN products ON ");
		query.append("\t\t\tproducts.id = appointments.product_id ");
		query.append("\t\tWHERE ");
		query.append("\t\t\t(appointments.user_id = ?) ");
		query.append("\t\t\tAND ");
		query.append("\t\t\t(appointments.campaign_id = ?) ");
		query.append("\t\t\tAND ");
		query.append("\t\t\t(date(appointments.date) = ?) ");
		query.append("\t\t\tAND ");
		query.append("\t\t\t(appointments.sale_point_id = ?) ");
		query.append("\t)) ");
		query.append("ORDER BY ");
		query.append("\tname ASC ");

		// The four parameters appear twice, once for each subquery, and their order must follow
		// the placeholders.
		return (new ProductCategory()).rawFind(query.toString(), new Object[] { userId, campaignId, formattedDate,
				salePointId, userId, campaignId, formattedDate, salePointId });
	}

	/**
	 * Returns the day's product appointments whose product belongs to the given category and also
	 * appears in campaign_products for the same campaign. Because of this, campaignId is bound
	 * twice. Rows are ordered by campaign_products.number read as a number, then by product name.
	 */
	public static ActiveRecordBase[] findDistinctProductAppointmentsByCampaignIdAndDateAndProductCategoryIdAndSalePointId(
			long campaignId, Date date, long productCategoryId, long salePointId) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = dateFormat.format(date);
		long userId = Session.getUser().getId();

		StringBuilder query = new StringBuilder();
		query.append("SELECT appointments.* ");
		query.append("FROM appointments ");
		query.append("JOIN products ON ");
		query.append("\tproducts.id = appointments.product_id ");
		query.append("JOIN ");
		query.append("\tcampaign_products ON ");
		query.append("\t\t(campaign_products.product_id = products.id) ");
		query.append("WHERE ");
		query.append("  (appointments.user_id = ?) ");
		query.append("  AND ");
		query.append("\t(appointments.campaign_id = ?) ");
		query.append("\tAND ");
		query.append("\t(date(appointments.date) = ?) ");
		query.append("\tAND ");
		query.append("\t(appointments.sale_point_id = ?) ");
		query.append("\tAND ");
		query.append("\t(products.product_category_id = ?) ");
		query.append(" AND ");
		query.append(" (campaign_products.campaign_id = ?)");
		query.append("ORDER BY ");
		query.append("\tCAST(campaign_products.number AS NUMBER) ASC, products.name ASC ");

		return (new Appointment()).rawFind(query.toString(), new Object[] { userId, campaignId, formattedDate,
				salePointId, productCategoryId, campaignId });
	}

	/**
	 * Returns the questionnaires referenced by the day's appointments for this user, campaign and
	 * sale point, sorted by questionnaire name.
	 */
	public static ActiveRecordBase[] findDistinctQuestionnaireByCampaignIdAndDateAndSalePointId(long campaignId,
			Date date, long salePointId) {
        System.out.println("Dinamica");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = dateFormat.format(date);
		long userId = Session.getUser().getId();

		StringBuilder query = new StringBuilder();
		query.append("SELECT questionnaires.* ");
		query.append("FROM questionnaires ");
		query.append("WHERE ");
		query.append("  (questionnaires.id IN ( ");
		query.append("    SELECT appointments.questionnaire_id ");
		query.append("    FROM appointments ");
		query.append("    WHERE ");
		query.append("      (appointments.user_id = ?) ");
		query.append("      AND ");
		query.append("      (appointments.campaign_id = ?) ");
		query.append("      AND ");
		query.append("      (date(appointments.date) = ?) ");
		query.append("      AND ");
		query.append("      (appointments.sale_point_id = ?) ");
		query.append("  )) ");
		query.append("ORDER BY ");
		query.append("  questionnaires.name ASC ");

		return (new Questionnaire()).rawFind(query.toString(), new Object[] { userId, campaignId, formattedDate,
				salePointId });
	}

	/**
	 * Returns the campaign's appointments that have at least one answer, using a correlated count
	 * on answers.appointment_id = id_a. It is not limited to the session user.
	 */
	public static ActiveRecordBase[] findAllWithAnswersByCampaignId(long campaignId) {
		StringBuilder query = new StringBuilder();
		query.append("SELECT appointments.* ");
		query.append("FROM appointments ");
		query.append("WHERE ");
		query.append("  (appointments.campaign_id = ?) ");
		query.append("  AND ");
		query.append("  ((SELECT COUNT(*) ");
		query.append("    FROM answers ");
		query.append("    WHERE ");
		query.append("      (answers.appointment_id = appointments.id_a) ");
		query.append("  ) > 0) ");

		return (new Appointment()).rawFind(query.toString(), new Object[] { campaignId });
	}

	public ActiveRecordBase[] getAllRelated() {
		// Cuts this record's date down to its first 10 characters, the yyyy-MM-dd day, in memory
		// only; it is not saved. A present date shorter than 10 characters makes substring throw.
		if (ApplicationHelper.present(getAttribute("date"))) {
			setAttribute("date", getAttribute("date").substring(0, 10));
		}
		long userId = Session.getUser().getId();
		// Finds every appointment in the same group as this one: same user, campaign, day,
		// category, product and sale point. If this record is saved, it is among the results.
		return (new Appointment()).find(
				"(user_id = ?) AND (campaign_id = ?) AND (date(date) = ?) AND (product_category_id = ?) AND (product_id = ?) AND (sale_point_id = ?)",
				new Object[] { userId, getAttribute("campaign_id"), getAttribute("date"),
						getAttribute("product_category_id"), getAttribute("product_id"), getAttribute("sale_point_id") });
	}

	/**
	 * Uses the same group filter as getAllRelated but returns only the id_a values as strings.
	 * hasAnswers feeds these to the answer count.
	 */
	public String[] getAllRelatedIdsDevice() {
		if (ApplicationHelper.present(getAttribute("date"))) {
			setAttribute("date", getAttribute("date").substring(0, 10));
		}
		long userId = Session.getUser().getId();
		return (new Appointment()).pluck(
				"id_a",
				"(user_id = ?) AND (campaign_id = ?) AND (date(date) = ?) AND (product_category_id = ?) AND (product_id = ?) AND (sale_point_id = ?)",
				new Object[] { userId, getAttribute("campaign_id"), getAttribute("date"),
						getAttribute("product_category_id"), getAttribute("product_id"), getAttribute("sale_point_id") });
	}

	/**
	 * Narrows the same group to one questionnaire and returns the first match, or whatever first
	 * yields when nothing matches.
	 */
	public Appointment getRelatedByQuestionnaireId(String questionnaireId) {
        System.out.println("Id do quesitonário: "+questionnaireId);
		if (ApplicationHelper.present(getAttribute("date"))) {
			setAttribute("date", getAttribute("date").substring(0, 10));
		}
		long userId = Session.getUser().getId();
		return (Appointment) (new Appointment())
				.first("(user_id = ?) AND (questionnaire_id = ?) AND (campaign_id = ?) AND (date(date) = ?) AND (product_category_id = ?) AND (product_id = ?) AND (sale_point_id = ?)",
						new Object[] { userId, questionnaireId, getAttribute("campaign_id"), getAttribute("date"),
								getAttribute("product_category_id"), getAttribute("product_id"),
								getAttribute("sale_point_id") });
	}

	/**
	 * Uses the same group filter and returns the questionnaire_id of each matching row.
	 */
	public String[] getAllQuestionnairesIds() {
		if (ApplicationHelper.present(getAttribute("date"))) {
			setAttribute("date", getAttribute("date").substring(0, 10));
		}
		long userId = Session.getUser().getId();
		return (new Appointment()).pluck(
				"questionnaire_id",
				"(user_id = ?) AND (campaign_id = ?) AND (date(date) = ?) AND (product_category_id = ?) AND (product_id = ?) AND (sale_point_id = ?)",
				new Object[] { userId, getAttribute("campaign_id"), getAttribute("date"),
						getAttribute("product_category_id"), getAttribute("product_id"), getAttribute("sale_point_id") });
	}

	public int upload() {
		// Any path that does not reach a 200 response returns this value.
		int status = INTERNAL_SERVER_ERROR;

		ActionRequestBase request = new ActionRequestBase(Api.V1.getAnswerCreateURL());
		request.setTimeout(1024000);
		// The session user's token authenticates the request, so a user must be logged in.
		request.setPostParam("api_authentication_token", Session.getUser().getApiAuthenticationToken());
		// Any failure while adding one answer is rethrown as IllegalStateException. Catching it
		// here returns before posting, so the appointment and its answers stay on the device.
		try {
			populateRequestParam(request);
		} catch (IllegalStateException e) {
			// An answer that cannot be sent keeps the appointment on the device.
			e.printStackTrace();
			return status;
		}
		request.post(true);

		// Only a 200 response changes local data. A 422, a 500 or any other code leaves the status
		// at INTERNAL_SERVER_ERROR.
		switch (request.getResponseCode()) {
		case 200:
			// destroy depends on ids_campaign having been filled by the populateRequestParam call
			// above on this same instance.
			destroy();
			status = UPLOADED;
			break;
		case 422:
			status = INTERNAL_SERVER_ERROR;
			break;
		case 500:
			status = INTERNAL_SERVER_ERROR;
			break;
		}

		return status;
	}

	public ActiveRecordBase[] getAllAnswers() {
		// Answers are linked by this record's device id, not by its server id.
		return Answer.findAllRecordsByAppointmentIdDevice(getIdDevice());
	}

	public void populateRequestParam(ActionRequestBase request) {

        // If the record has a positive server id, the request refers to it by appointment_id.
        // Otherwise it sends the date and the session user's id for the server to create the
        // record. In both branches each foreign key is sent only when it is greater than 0, so a
        // missing or zero id is left out.
        if(ApplicationHelper.present(this.getId()) && this.getId()>0) {
            request.setPostParam("appointment_id", this.getId());
            request.setPostParam("appointment[latitude]", getAttribute("latitude"));
            request.setPostParam("appointment[longitude]", getAttribute("longitude"));
            request.setPostParam("appointment[date_start_at]", getAttribute("date_start_at"));
            request.setPostParam("appointment[date_end_at]", getAttribute("date_end_at"));
            // date_sent_at is the moment the request is built, not when it is posted.
            request.setPostParam("appointment[date_sent_at]", new Date());

            if (getLongAttribute("campaign_id") > 0) {
                request.setPostParam("appointment[campaign_id]", getLongAttribute("campaign_id"));
            }
            if (getLongAttribute("sale_point_id") > 0) {
                request.setPostParam("appointment[sale_point_id]", getLongAttribute("sale_point_id"));
            }
            if (getLongAttribute("product_id") > 0) {
                request.setPostParam("appointment[product_id]", getLongAttribute("product_id"));
            }
            if (getLongAttribute("product_category_id") > 0) {
                request.setPostParam("appointment[product_category_id]", getLongAttribute("product_category_id"));
            }
            if (getLongAttribute("questionnaire_id") > 0) {
                request.setPostParam("appointment[questionnaire_id]", getLongAttribute("questionnaire_id"));
            }
        } else{
            request.setPostParam("appointment[date]", getAttribute("date"));
            request.setPostParam("appointment[user_id]", Session.getUser().getId());
            request.setPostParam("appointment[latitude]", getAttribute("latitude"));
            request.setPostParam("appointment[longitude]", getAttribute("longitude"));
            request.setPostParam("appointment[date_start_at]", getAttribute("date_start_at"));
            request.setPostParam("appointment[date_end_at]", getAttribute("date_end_at"));
            request.setPostParam("appointment[date_sent_at]", new Date());

            if (getLongAttribute("campaign_id") > 0) {
                request.setPostParam("appointment[campaign_id]", getLongAttribute("campaign_id"));
            }
            if (getLongAttribute("sale_point_id") > 0) {
                request.setPostParam("appointment[sale_point_id]", getLongAttribute("sale_point_id"));
            }
            if (getLongAttribute("product_id") > 0) {
                request.setPostParam("appointment[product_id]", getLongAttribute("product_id"));
            }
            if (getLongAttribute("product_category_id") > 0) {
                request.setPostParam("appointment[product_category_id]", getLongAttribute("product_category_id"));
            }
            if (getLongAttribute("questionnaire_id") > 0) {
                request.setPostParam("appointment[questionnaire_id]", getLongAttribute("questionnaire_id"));
            }
        }
        // Enviando os checks da Campanha
        ActiveRecordBase[] checks = Check.findAllChecksByCampaignId(getLongAttribute("campaign_id"));
        // Every check of the campaign is sent as an indexed array checks[0] to checks[n-1]. Each
        // check's campaign id is also recorded for destroy.
        int j;
        Check check;
        for (j = 0; j < checks.length; j++) {
            check = (Check) checks[j];
            // contains keeps each campaign id only once. Long.parseLong needs a numeric
            // campaign_id, and this loop is outside the per-answer try.
            if(!ids_campaign.contains( Long.parseLong(check.getAttribute("campaign_id")))){
                ids_campaign.add(Long.parseLong(check.getAttribute("campaign_id")));
            }
            request.setPostParam("checks[" + j + "][date_base]", check.getAttribute("date_base"));
            request.setPostParam("checks[" + j + "][date_and_time_check_in]", check.getAttribute("date_and_time_check_in"));
            request.setPostParam("checks[" + j + "][date_and_time_check_out]", check.getAttribute("date_and_time_check_out"));
            request.setPostParam("checks[" + j + "][user_id]", check.getAttribute("user_id"));
            request.setPostParam("checks[" + j + "][sale_point_id]", check.getAttribute("sale_point_id"));
            request.setPostParam("checks[" + j + "][campaign_id]", check.getAttribute("campaign_id"));
            request.setPostParam("checks[" + j + "][latitude_checkin]", check.getAttribute("latitude_checkin"));
            request.setPostParam("checks[" + j + "][longitude_checkin]", check.getAttribute("longitude_checkin"));
            request.setPostParam("checks[" + j + "][latitude_checkout]", check.getAttribute("latitude_checkout"));
            request.setPostParam("checks[" + j + "][longitude_checkout]", check.getAttribute("longitude_checkout"));

        }

		// Each answer's params are keyed by its question_id. Keys ending in "[]" are array-style
		// form fields, so several answers to one question add several values.
		ActiveRecordBase[] answers = getAllAnswers();
		for (int i = 0; i < answers.length; i++) {
			try {
				Answer answer = (Answer) answers[i];
				Question question;
				// A failed or null lookup falls back to an empty Question, so the location and
				// timing params below are still sent.
				try {
					question = Question.findRecordById(answer.getAttribute("question_id"));
				} catch (Exception e) {
					question = new Question();
				}
				if (question == null)
					question = new Question();
				request.setPostParam("respostas[" + answer.getAttribute("question_id") + "][latitude]", answer.getAttribute("latitude"));
				request.setPostParam("respostas[" + answer.getAttribute("question_id") + "][longitude]", answer.getAttribute("longitude"));
				request.setPostParam("respostas[" + answer.getAttribute("question_id") + "][date_start_at]", answer.getAttribute("date_start_at"));
				request.setPostParam("respostas[" + answer.getAttribute("question_id") + "][date_end_at]", answer.getAttribute("date_end_at"));
				// Tipos de pergunta
				switch (question.getQuestionType()) {
				// The value sent is the chosen alternative id. If the alternative takes a number
				// and answer_numeric is present, that number goes under
				// respostas_opcoes[question][alternative]. Otherwise, text goes there with a
				// trailing [] when the alternative takes text and answer_string is present. The
				// number check comes first.
				case Question.SINGLE_CHOICE:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value]", answer.getAttribute("alternative_id"));
					Alternative listAlternative = Alternative.findRecordById(answer
							.getAttribute("alternative_id"));
					if (listAlternative == null)
						break;
					if ((listAlternative.isOptionWithNumber())
							&& (ApplicationHelper.present(answer.getAttribute("answer_numeric")))) {
						request.setPostParam("respostas_opcoes["
								+ answer.getAttribute("question_id") + "][" + listAlternative.getId() + "]",
								answer.getAttribute("answer_numeric"));
					} else if ((listAlternative.isOptionWithText())
							&& (ApplicationHelper.present(answer.getAttribute("answer_string")))) {
						request.setPostParam("respostas_opcoes["
								+ answer.getAttribute("question_id") + "][" + listAlternative.getId() + "][]",
								answer.getAttribute("answer_string"));
					}
					break;
				// Works like SINGLE_CHOICE, but the value is sent as value[] so each selected
				// alternative of the question adds an entry.
				case Question.MULTIPLE_CHOICE:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value][]", answer.getAttribute("alternative_id"));

					Alternative multipleAlternative = Alternative.findRecordById(answer
							.getAttribute("alternative_id"));

					if (multipleAlternative == null)
						break;
					if ((multipleAlternative.isOptionWithNumber())
							&& (ApplicationHelper.present(answer.getAttribute("answer_numeric")))) {
						request.setPostParam("respostas_opcoes["
								+ answer.getAttribute("question_id") + "][" + multipleAlternative.getId() + "]",
								answer.getAttribute("answer_numeric"));
					} else if ((multipleAlternative.isOptionWithText())
							&& (ApplicationHelper.present(answer.getAttribute("answer_string")))) {
						request.setPostParam("respostas_opcoes["
								+ answer.getAttribute("question_id") + "][" + multipleAlternative.getId() + "][]",
								answer.getAttribute("answer_string"));
					}
					break;
				// Types that may repeat (STRING, DECIMAL, SERIALIZED, SERIALIZED_PICTURE,
				// SERIALIZED_DATE, SERIALIZED_DATE_TIME and CNPJ) use value[]; the other types use
				// a single value.
				case Question.STRING:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value][]", answer.getAttribute("answer_string"));
					break;
				case Question.TEXT:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value]", answer.getAttribute("answer_text"));
					break;
				case Question.NUMERIC:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value]", answer.getAttribute("answer_numeric"));
					break;
				case Question.DECIMAL:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value][]", answer.getAttribute("answer_numeric"));
					break;
				// answer_date holds epoch milliseconds as text, formatted in the device's default
				// time zone. A non-numeric value throws and is wrapped as IllegalStateException
				// further down.
				case Question.DATE:
				case Question.DATE_TIME:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value]",
							new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(answer
									.getAttribute("answer_date")))));
					break;
				// answer_url_image is parsed as a URI and its path is attached as a file.
				case Question.PICTURE:
					request.setFileParam("respostas[" + answer.getAttribute("question_id")
							+ "][value]", new File(Uri.parse(answer.getAttribute("answer_url_image")).getPath()));
					break;
				case Question.SERIALIZED:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value][]", answer.getAttribute("answer_string"));
					break;
				case Question.SERIALIZED_PICTURE:
					request
							.setFileParam("respostas[" + answer.getAttribute("question_id") + "][value][]",
									new File(Uri.parse(answer.getAttribute("answer_url_image")).getPath()));
					break;
				case Question.SERIALIZED_DATE:
				case Question.SERIALIZED_DATE_TIME:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value][]",
							new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(answer
									.getAttribute("answer_date")))));
					break;
				// TIME sends only hours and minutes from the stored milliseconds.
				case Question.TIME:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value]",
							new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(answer
									.getAttribute("answer_date")))));
					break;
				case Question.BARCODE:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value]", answer.getAttribute("answer_text"));
					break;
				case Question.CNPJ:
					request.setPostParam("respostas[" + answer.getAttribute("question_id")
							+ "][value][]", answer.getAttribute("answer_string"));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// A single bad answer aborts building the whole request; upload catches this and
				// keeps the data.
				throw new IllegalStateException(e);
			}
		}
	}

	public static String[] pluckAllByCampaignIdAndDate(String attribute, long campaignId, Date date) {
		// Returns the given attribute for the user's appointments of one campaign on one day.
		return (new Appointment()).pluck(attribute, "(user_id = ?) AND (campaign_id = ?) AND (date(date) = ?)",
				new Object[] { Session.getUser().getId(), campaignId, new SimpleDateFormat("yyyy-MM-dd").format(date) });
	}

	public static void deleteByIds(String[] ids) {
		// A null or empty array does nothing. The ids are joined into the SQL and matched against
		// the id column, not against id_a.
		if ((ids != null) && (ids.length > 0)) {
			(new Appointment()).delete("(id IN (" + ApplicationHelper.join(", ", ids) + "))",
					new Object[0]);
		}
	}

	public void destroy() {
		// Answers are found through this record's device id, so they must be deleted before the
		// row itself.
		ActiveRecordBase[] answers = Answer.findAllRecordsByAppointmentIdDevice(getIdDevice());
		int i = 0;
		int count = answers.length;
		while (i < count) {
			answers[i].delete();
			i++;
		}

		// Apaga checks
        for(int j=0;j<ids_campaign.size();j++) {

            // Deletes the session user's checks for each campaign collected by
            // populateRequestParam.
            Check.deleteAllRecordsByUserId(Session.getUser().getId(),ids_campaign.get(j));

        }

		// The appointment row is deleted last, after its answers and checks.
		delete();
	}

    public static ActiveRecordBase[] findAllCategoryAppointmentsByCampaignIdAndQuestionnaireId(
            long mCampaignId, long mQuestionnaireId){
        return (new Appointment()).find("", new Object[] {
                mCampaignId, mQuestionnaireId
        });

	}

	public String getCategoryName() {
		String name;
        // A lookup that throws, or that returns null so that getAttribute throws
        // NullPointerException, gives the localized undefined text instead.
        try {
            ProductCategory category = ProductCategory.findRecordById(getLongAttribute("product_category_id"));
            name = category.getAttribute("name");
        }
        catch (Exception e){
            name = FurryRobot.getContext().getString(R.string.undefined);
        }
		return name;
	}

	public String getProductName() {
		String name;
        try {
            // Same fallback as getCategoryName: any exception gives the undefined string resource.
            Product product = Product.findRecordById(getLongAttribute("product_id"));
            name = product.getAttribute("name");
        }
        catch(Exception e){
           name = FurryRobot.getContext().getString(R.string.undefined);
        }
		return name;
	}

	public boolean hasAnswers() {
		// Counts answers across the whole related group, not only this record, and shortens this
		// record's date as getAllRelatedIdsDevice does.
		return Answer.countRecordsByAppointmentsIdsDevice(getAllRelatedIdsDevice()) > 0;
	}

	/**
	 * Counts appointments, not answers, for the session user at one sale point in one campaign.
	 * salePointId is bound as a String, and total begins at 0.
	 */
	public static int countHowManyAnswersSalePoints(long campaignId, String salePointId) {
		int total = 0;
		long userId = Session.getUser().getId();
		total += (new Appointment())
				.count("(appointments.user_id =? AND appointments.sale_point_id=? AND appointments.campaign_id =?)",
						new Object[] { userId, salePointId, campaignId });
		return total;
	}

	public boolean isStartSet() {
		return ApplicationHelper.present(getAttribute("date_start_at"), true);
	}

	/**
	 * Stamps the current time. The record is saved only when asked; the result is then the save
	 * outcome, otherwise true.
	 */
	private boolean setStart(boolean save) {
		setAttribute("date_start_at", new Date());
		if (save) {
			return save().booleanValue();
		}
		return true;
	}

	public boolean setStartIfNotSet() {
		return setStartIfNotSet(false);
	}

	/**
	 * Keeps the first stamp: if a start is already set it returns true without saving, even when
	 * save is true.
	 */
	public boolean setStartIfNotSet(boolean save) {
		if (isStartSet()) {
			return true;
		}
		return setStart(save);
	}

	public boolean isEndSet() {
		return ApplicationHelper.present(getAttribute("date_end_at"), true);
	}

	private boolean setEnd(boolean save) {
		setAttribute("date_end_at", new Date());
		if (save) {
			return save().booleanValue();
		}
		return true;
	}

	public boolean setEndIfNotSet() {
		return setEndIfNotSet(false);
	}

	/**
	 * Same rule as setStartIfNotSet: an end already set is kept, and nothing is saved.
	 */
	public boolean setEndIfNotSet(boolean save) {
		if (isEndSet()) {
			return true;
		}
		return setEnd(save);
	}

	public boolean isLatitudeSet() {
		return ApplicationHelper.present(getAttribute("latitude"));
	}

	public boolean setLatitude(boolean save) {
		// Overwrites the latitude with the app-wide value every time. Use setLatitudeIfNotSet to
		// keep the first reading.
		setAttribute("latitude", FurryRobot.getLatitude());
		if (save) {
			return save().booleanValue();
		}
		return true;
	}

	public boolean setLatitudeIfNotSet() {
		return setLatitudeIfNotSet(false);
	}

	/**
	 * A present latitude is kept and true is returned without saving.
	 */
	public boolean setLatitudeIfNotSet(boolean save) {
		if (isLatitudeSet()) {
			return true;
		}
		return setLatitude(save);
	}

	public boolean isLongitudeSet() {
		return ApplicationHelper.present(getAttribute("longitude"));
	}

	public boolean setLongitude(boolean save) {
		// Overwrites the longitude with the app-wide value every time, like setLatitude.
		setAttribute("longitude", FurryRobot.getLongitude());
		if (save) {
			return save().booleanValue();
		}
		return true;
	}

	public boolean setLongitudeIfNotSet() {
		return setLongitudeIfNotSet(false);
	}

	/**
	 * A present longitude is kept and true is returned without saving.
	 */
	public boolean setLongitudeIfNotSet(boolean save) {
		if (isLongitudeSet()) {
			return true;
		}
		return setLongitude(save);
	}

    public JSONObject toJSONObject(){
        JSONObject jsonData = new JSONObject();
        // Arquivos
        JSONArray arquivos = new JSONArray();
        try {

            // Uses the same split as populateRequestParam. A record with a server id sends
            // appointment_id and only the location and time fields; a new record also sends date,
            // user id and the foreign keys that are greater than 0.
            if (ApplicationHelper.present(this.getId()) && this.getId() > 0) {
                jsonData.put("appointment_id", this.getId());
                JSONObject agenda = new JSONObject();
                agenda.put("latitude", getAttribute("latitude"));
                agenda.put("longitude", getAttribute("longitude"));
                agenda.put("date_start_at", getAttribute("date_start_at"));
                agenda.put("date_end_at", getAttribute("date_end_at"));
                agenda.put("date_sent_at", new Date());
                jsonData.put("appointment", agenda);
            } else{
                JSONObject agenda = new JSONObject();
                agenda.put("date", getAttribute("date"));
                agenda.put("user_id", Session.getUser().getId());
                agenda.put("latitude", getAttribute("latitude"));
                agenda.put("longitude", getAttribute("longitude"));
                agenda.put("date_start_at", getAttribute("date_start_at"));
                agenda.put("date_end_at", getAttribute("date_end_at"));
                agenda.put("date_sent_at", new Date());
                if(getLongAttribute("campaign_id")>0) {
                    agenda.put("campaign_id", getLongAttribute("campaign_id"));
                }
                if(getLongAttribute("sale_point_id")>0){
                    agenda.put("sale_point_id",getLongAttribute("sale_point_id"));
                }
                if(getLongAttribute("product_id")>0){
                    agenda.put("product_id",getLongAttribute("product_id"));
                }
                if(getLongAttribute("product_category_id")>0){
                    agenda.put("product_category_id",getLongAttribute("product_category_id"));
                }
                if(getLongAttribute("questionnaire_id")>0){
                    agenda.put("questionnaire_id",getLongAttribute("questionnaire_id"));
                }
                jsonData.put("appointment", agenda);
            }

            // respostas maps each question_id to one object. Answers to the same question merge
            // into that object, array types append to "value", single-value types overwrite it,
            // and the location and timing fields come from the last answer processed.
            JSONObject respostas = new JSONObject();
            ActiveRecordBase[] answers = getAllAnswers();
            Answer answer;
            for (int i = 0; i < answers.length; i++) {
                answer = (Answer) answers[i];
                Question question = Question.findRecordById(answer.getAttribute("question_id"));
                // A question no longer on the device gives only the location and timing fields.
                if (question == null)
                    question = new Question();
                JSONObject resposta;
                // Example: two MULTIPLE_CHOICE answers for question 12 with alternatives 3 and 5
                // give "12": {"value":[3,5], ...}.
                if(respostas.has(answer.getAttribute("question_id"))){
                    resposta = respostas.getJSONObject(answer.getAttribute("question_id"));
                }else{
                    resposta = new JSONObject();
                }
                resposta.put("latitude", answer.getAttribute("latitude"));
                resposta.put("longitude", answer.getAttribute("longitude"));
                resposta.put("date_start_at", answer.getAttribute("date_start_at"));
                resposta.put("date_end_at", answer.getAttribute("date_end_at"));
                switch (question.getQuestionType()) {
                    case Question.SINGLE_CHOICE:
                        resposta.put("value",answer.getAttribute("alternative_id"));
                        Alternative alternative = Alternative.findRecordById(answer.getAttribute("alternative_id"));
                        if (alternative == null)
                            break;
                        // Unlike the form request, the option value is put here whenever the
                        // alternative takes a number or text, even if the answer field is empty.
                        // It is keyed by the alternative's string id inside the question's object.
                        if(alternative.isOptionWithNumber()){
                            resposta.put(alternative.getStringId(),answer.getAttribute("answer_numeric"));
                        }
                        else if(alternative.isOptionWithText()){
                            resposta.put(alternative.getStringId(),answer.getAttribute("answer_string"));
                        }
                        break;
                    case Question.MULTIPLE_CHOICE:
                        JSONArray alternativas;
                        // If "value" is not already a JSONArray, a new array is started and
                        // replaces it.
                        if(resposta.has("value") && resposta.get("value") instanceof JSONArray){
                            alternativas = resposta.getJSONArray("value");
                        }else{
                            alternativas = new JSONArray();
                        }
                        alternativas.put(answer.getAttribute("alternative_id"));
                        resposta.put("value",alternativas);
                        Alternative multipleAlternative = Alternative.findRecordById(answer
                                .getAttribute("alternative_id"));
                        if (multipleAlternative == null)
                            break;
                        if(multipleAlternative.isOptionWithNumber()){
                            resposta.put(multipleAlternative.getStringId(),answer.getAttribute("answer_numeric"));
                        }
                        else if(multipleAlternative.isOptionWithText()){
                            resposta.put(multipleAlternative.getStringId(),answer.getAttribute("answer_string"));
                        }
                        break;
                    case Question.STRING:
                    case Question.CNPJ:
                        JSONArray caixaTextoCurto;
                        if(resposta.has("value") && resposta.get("value") instanceof JSONArray){
                            caixaTextoCurto = resposta.getJSONArray("value");
                        }else{
                            caixaTextoCurto = new JSONArray();
                        }
                        caixaTextoCurto.put(answer.getAttribute("answer_string"));
                        resposta.put("value",caixaTextoCurto);
                        break;
                    case Question.TEXT:
                        resposta.put("value",answer.getAttribute("answer_text"));
                        break;
                    case Question.NUMERIC:
                        resposta.put("value",answer.getAttribute("answer_numeric"));
                        break;
                    case Question.DECIMAL:
                        JSONArray campoDecimalLongo;
                        if(resposta.has("value") && resposta.get("value") instanceof JSONArray){
                            campoDecimalLongo = resposta.getJSONArray("value");
                        }else{
                            campoDecimalLongo = new JSONArray();
                        }
                        campoDecimalLongo.put(answer.getAttribute("answer_numeric"));
                        resposta.put("value",campoDecimalLongo);
                        break;
                    case Question.DATE:
                    case Question.DATE_TIME:
                        resposta.put("value",new SimpleDateFormat("yyyy-MM-dd HH:mm").format
                                (new Date(Long.parseLong(answer.getAttribute("answer_date")))));
                        break;
                    case Question.PICTURE:
                        // The stored image string goes both into value and into the arquivos list;
                        // no file is read here.
                        arquivos.put(answer.getAttribute("answer_url_image"));
                        resposta.put("value",answer.getAttribute("answer_url_image"));
                        break;
                    case Question.SERIALIZED:
                        JSONArray caixaAbertaLonga;
                        if(resposta.has("value") && resposta.get("value") instanceof JSONArray){
                            caixaAbertaLonga = resposta.getJSONArray("value");
                        }else{
                            caixaAbertaLonga = new JSONArray();
                        }
                        caixaAbertaLonga.put(answer.getAttribute("answer_string"));
                        resposta.put("value",caixaAbertaLonga);
                        break;
                    case Question.SERIALIZED_PICTURE:
                        JSONArray fotoLonga;
                        if(resposta.has("value") && resposta.get("value") instanceof JSONArray){
                            fotoLonga = resposta.getJSONArray("value");
                        }else{
                            fotoLonga = new JSONArray();
                        }
                        fotoLonga.put(answer.getAttribute("answer_url_image"));
                        arquivos.put(answer.getAttribute("answer_url_image"));
                        resposta.put("value",fotoLonga);
                        break;
                    case Question.SERIALIZED_DATE:
                    case Question.SERIALIZED_DATE_TIME:
                        JSONArray dataLonga;
                        if(resposta.has("value") && resposta.get("value") instanceof JSONArray){
                            dataLonga = resposta.getJSONArray("value");
                        }else{
                            dataLonga = new JSONArray();
                        }
                        dataLonga.put(new SimpleDateFormat("yyyy-MM-dd HH:mm").format
                                (new Date(Long.parseLong(answer.getAttribute("answer_date")))));
                        resposta.put("value",dataLonga);
                        break;
                    case Question.TIME:
                        resposta.put("value",new SimpleDateFormat("HH:mm").format
                                (new Date(Long.parseLong(answer.getAttribute("answer_date")))));
                        break;
                    case Question.BARCODE:
                        resposta.put("value",answer.getAttribute("answer_text"));
                        break;
                    // Unknown question types get only the location and timing fields.
                    default:
                        break;
                }
                // Puts the same merged object back under its question id, replacing the earlier
                // entry.
                respostas.put(answer.getAttribute("question_id"),resposta);
            }

            // arquivos collects the image strings from PICTURE and SERIALIZED_PICTURE answers in
            // processing order.
            jsonData.put("arquivos", arquivos);
            jsonData.put("respostas",respostas);
        }catch(JSONException e){}
        return jsonData;
    }
}
