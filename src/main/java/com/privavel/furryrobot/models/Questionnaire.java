/*
 * Maps rows of the questionnaires table and finds which questionnaires and questions apply within
 * a campaign. Question lookups for a questionnaire order by number cast to an integer, so
 * getFirstQuestionId gives the start of the flow that Question.nextQuestionIdByAppointmentIdDevice
 * continues. Campaign listings join through campaign_questionnaires. The count and first-id
 * helpers instead consult CampaignQuestionnaireRule by category, product or sale point, in that
 * priority. destroyRelated removes the questions and alternatives attached to a questionnaire.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class Questionnaire extends ActiveRecordBase {
    public final static int SALE_POINT          = 1;
    public final static int PRODUCT             = 2;
    public final static int PRODUCT_CATEGORY    = 3;
    public final static int RIVAL_PRODUCT       = 4;

    public Questionnaire () {
    }

    public Questionnaire(JSONObject jsonObj) {
        super(jsonObj);
    }

    public Questionnaire(JsonReader jsonReader) {
        super(jsonReader);
    }

    @Override
    protected ActiveRecordBase getNewInstance() {
        return new Questionnaire();
    }

    @Override
    protected String getTableName() {
        return "questionnaires";
    }

    @Override
    protected void defineAttributesAccessors() {
        defineAttribute("id");
        defineAttribute("code");
        defineAttribute("name");
        defineAttribute("unity_id");
        defineAttribute("active");
        defineAttribute("questionnaire_type");
    }

    public static Questionnaire findRecordById (long _id) {
        return ((Questionnaire)new Questionnaire().findById(_id));
    }

    public static String [] pluckRecordsByIds (String attributeName, String [] ids) {
        // An empty id array returns an empty result without querying. Otherwise the ids are joined
        // with ", " into the IN list, so {"3", "7"} gives (id IN (3, 7)) with no bound parameters.
        return ids.length > 0 ? new Questionnaire().pluck(attributeName, "(id IN (" + ApplicationHelper.join(", ", ids) + "))", new Object[]{}) : new String [] {};
    }

    public long getFirstQuestionId () {
        // Casting number to INTEGER sorts "10" after "9", whereas a plain text sort would put "10"
        // first.
        return (new Question().first("(questionnaire_id = ?)", new Object[]{getId()}, "CAST(number AS INTEGER) ASC").getId());
    }

    public ActiveRecordBase [] getAllQuestions () {
        return new Question().find("(questionnaire_id = ?)", new Object[] {getId()}, "CAST(number AS INTEGER) ASC");
    }

    public String [] getAllQuestionsIds () {
        return new Question().pluck("id", "(questionnaire_id = ?)", new Object[] {getId()}, "CAST(number AS INTEGER) ASC");
    }

    public static ActiveRecordBase[] findAllRecordsByCampaignId(long campaign_id) {
        StringBuilder queryBuilder;

        // Selects every questionnaire linked to the campaign through campaign_questionnaires,
        // sorted by name; the campaign id is the only bound parameter.
        queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ");
        queryBuilder.append("	questionnaires.* ");
        queryBuilder.append("FROM ");
        queryBuilder.append("	questionnaires ");
        queryBuilder.append("JOIN ");
        queryBuilder.append("	campaign_questionnaires ON ");
        queryBuilder.append("		(campaign_questionnaires.questionnaire_id = questionnaires.id)");
        queryBuilder.append("WHERE ");
        queryBuilder.append("	(campaign_questionnaires.campaign_id = ?) ");
        queryBuilder.append("ORDER BY ");
        queryBuilder.append("	questionnaires.name ASC ");

        return new Questionnaire().rawFind(queryBuilder.toString(), new Object[]{campaign_id});
    }

    /**
     * Plucks the column named by attributeName from the campaign's questionnaires, ordered by name.
     */
    public static String[] pluckRecordsByCampaignIdAndQuestionnaireType(String attributeName, long campaign_id, int _questionnaire_type) {
        StringBuilder queryBuilder;

        // Uses the same join as findAllRecordsByCampaignId plus a bound questionnaire_type filter.
        // The query selects questionnaires.*, and the column to return is handed to rawPluck by
        // name.
        queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ");
        queryBuilder.append("    questionnaires.* ");
        queryBuilder.append("FROM ");
        queryBuilder.append("    questionnaires ");
        queryBuilder.append("JOIN ");
        queryBuilder.append("    campaign_questionnaires ON ");
        queryBuilder.append("        (campaign_questionnaires.questionnaire_id = questionnaires.id)");
        queryBuilder.append("WHERE ");
        queryBuilder.append("    (campaign_questionnaires.campaign_id = ?) AND (questionnaires.questionnaire_type = ?) ");
        queryBuilder.append("ORDER BY ");
        queryBuilder.append("    questionnaires.name ASC ");

        return new Questionnaire().rawPluck(attributeName, queryBuilder.toString(), new Object[]{campaign_id, _questionnaire_type});
    }

    /**
     * Only the first positive id among category, product and sale point is used. For example,
     * category 0, product 12 and sale point 5 counts the rules for product 12 and ignores the sale
     * point. When all three are zero or below, the result is 0.
     */
    public static int countRecordsByCampaignIdAndCategoryIdAndProductIdAndSalePointId(long campaign_id, long category_id, long product_id, long sale_point_id) {
        int count;

        count = 0;

        if (category_id > 0) {
            count = CampaignQuestionnaireRule.countByCampaignIdAndCategoryId(campaign_id, category_id);
        } else if (product_id > 0) {
            count = CampaignQuestionnaireRule.countByCampaignIdAndProductId(campaign_id, product_id);
        } else if (sale_point_id > 0) {
            count = CampaignQuestionnaireRule.countByCampaignIdAndSalePointId(campaign_id, sale_point_id);
        }

        return count;
    }

    /**
     * Uses the same priority as the count method and checks the count before plucking, so index 0
     * exists; that questionnaire_id is then parsed. The result stays -1 when no id is positive,
     * when no rule matches, or on any exception such as a non-numeric value.
     */
    public static long firstRecordIdByCampaignIdAndCategoryIdAndProductIdAndSalePointId(long campaign_id, long category_id, long product_id, long sale_point_id) {
        long questionnaire_id;

        questionnaire_id = -1;

        try {
            if (category_id > 0) {
                if (CampaignQuestionnaireRule.countByCampaignIdAndCategoryId(campaign_id, category_id) > 0) {
                    questionnaire_id = Long.parseLong((CampaignQuestionnaireRule.pluckRecordsByCampaignIdAndCategoryId("questionnaire_id", campaign_id, category_id))[0]);
                } else {
                    questionnaire_id = -1;
                }
            } else if (product_id > 0) {
                if (CampaignQuestionnaireRule.countByCampaignIdAndProductId(campaign_id, product_id) > 0) {
                    questionnaire_id = Long.parseLong((CampaignQuestionnaireRule.pluckRecordsByCampaignIdAndProductId("questionnaire_id", campaign_id, product_id))[0]);
                } else {
                    questionnaire_id = -1;
                }
            } else if (sale_point_id > 0) {
                if (CampaignQuestionnaireRule.countByCampaignIdAndSalePointId(campaign_id, sale_point_id) > 0) {
                    questionnaire_id = Long.parseLong((CampaignQuestionnaireRule.pluckRecordsByCampaignIdAndSalePointId("questionnaire_id", campaign_id, sale_point_id))[0]);
                } else {
                    questionnaire_id = -1;
                }
            }
        } catch (Exception e) {}

        return questionnaire_id;
    }

    public void destroyRelated() {
        String [] question_ids;
        String [] alternative_ids;

        // Both id lists are collected before anything is deleted, because the alternative query
        // needs the question ids. Alternatives are deleted first, then questions, and the
        // questionnaire row itself is left in place.
        question_ids = new Question().pluck("id", "(questionnaire_id = ?)", new Object[]{getId()});
        alternative_ids = new Alternative().pluck("id", "(question_id IN (" + ApplicationHelper.join(", ", question_ids) + "))", new Object[]{});
        new Alternative().delete("(id IN ("+ApplicationHelper.join(", ", alternative_ids)+"))", new Object[]{});
        new Question().delete("(id IN (" + ApplicationHelper.join(", ", question_ids) + "))", new Object[]{});
    }
}
