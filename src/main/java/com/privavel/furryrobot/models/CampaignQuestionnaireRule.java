/*
 * Models campaign_questionnaire_rules rows, which point a questionnaire at a sale point, a product
 * or a product category, and offers three pairs of static queries over them. Within each pair, a
 * count and a pluck build the same SQL text. That text joins rules to their questionnaire and then
 * to that questionnaire's campaign_questionnaires links, filters by campaign, by one target column
 * and by questionnaire_type, and orders by questionnaire name. The category pair requires type
 * code 3, the product pair accepts 2 or 4, and the sale point pair requires 1. Keep the two texts
 * in a pair identical, so the count describes the same rows the pluck reads.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignQuestionnaireRule extends ActiveRecordBase {

    public CampaignQuestionnaireRule () { }

    public CampaignQuestionnaireRule (JSONObject data) { super(data); }
    public CampaignQuestionnaireRule (JsonReader reader) { super(reader); }

    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignQuestionnaireRule();
    }

    @Override
    protected String getTableName () {
        return "campaign_questionnaire_rules";
    }

    /**
     * Each target appears twice: as a direct id (sale_point_id, product_id, product_category_id)
     * and as the id of a campaign link row. The static queries below filter only on the direct
     * ids.
     */
    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_id");
        this.defineAttribute("sale_point_id");
        this.defineAttribute("campaign_sale_point_id");
        this.defineAttribute("product_id");
        this.defineAttribute("campaign_product_id");
        this.defineAttribute("product_category_id");
        this.defineAttribute("campaign_product_category_id");
        this.defineAttribute("questionnaire_id");
    }

    /**
     * Counts rules aimed at categoryId whose questionnaire has type code 3 and is attached to
     * campaignId. rawCount's long result is narrowed to int.
     */
    public static int countByCampaignIdAndCategoryId (long campaignId, long categoryId) {
        StringBuilder rawQuery = new StringBuilder();
            rawQuery.append("SELECT ");
            rawQuery.append("    campaign_questionnaire_rules.* ");
            rawQuery.append("FROM ");
            rawQuery.append("    campaign_questionnaire_rules ");
            rawQuery.append("JOIN ");
            rawQuery.append("    questionnaires ON ");
            rawQuery.append("        (questionnaires.id = campaign_questionnaire_rules.questionnaire_id) ");
            rawQuery.append("JOIN ");
            rawQuery.append("    campaign_questionnaires ON ");
            // If a questionnaire is linked to the same campaign in two rows, each of its rules
            // matches twice.
            rawQuery.append("        (campaign_questionnaires.questionnaire_id = questionnaires.id) ");
            rawQuery.append("WHERE ");
            // The campaign is tested on campaign_questionnaires, reached through the
            // questionnaire, and not on the rule's own campaign_id column.
            rawQuery.append("    (campaign_questionnaires.campaign_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (campaign_questionnaire_rules.product_category_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (questionnaires.questionnaire_type = ?) ");
            rawQuery.append("ORDER BY ");
            rawQuery.append("    questionnaires.name ASC ");

        // The bound values fill the ? placeholders in text order: campaignId, then categoryId,
        // then the literal 3. Reordering the WHERE clauses means reordering this array too.
        int count = (int) (new Questionnaire())
                .rawCount(
                        rawQuery.toString(),
                        new Object[] { campaignId, categoryId, 3 }
                );

        return count;
    }

    /**
     * Runs the same query as countByCampaignIdAndCategoryId and returns, as strings in
     * questionnaire-name order, the values rawPluck reads for pluckAttribute. Only
     * campaign_questionnaire_rules columns are selected, so pluckAttribute has to be one of them.
     */
    public static String[] pluckRecordsByCampaignIdAndCategoryId (String pluckAttribute, long campaignId, long categoryId) {
        StringBuilder rawQuery = new StringBuilder();
            rawQuery.append("SELECT ");
            rawQuery.append("    campaign_questionnaire_rules.* ");
            rawQuery.append("FROM ");
            rawQuery.append("    campaign_questionnaire_rules ");
            rawQuery.append("JOIN ");
            rawQuery.append("    questionnaires ON ");
            rawQuery.append("        (questionnaires.id = campaign_questionnaire_rules.questionnaire_id) ");
            rawQuery.append("JOIN ");
            rawQuery.append("    campaign_questionnaires ON ");
            rawQuery.append("        (campaign_questionnaires.questionnaire_id = questionnaires.id) ");
            rawQuery.append("WHERE ");
            rawQuery.append("    (campaign_questionnaires.campaign_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (campaign_questionnaire_rules.product_category_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (questionnaires.questionnaire_type = ?) ");
            rawQuery.append("ORDER BY ");
            rawQuery.append("    questionnaires.name ASC ");

        // These are the same three values in the same order as in the count, so both methods see
        // the same rows.
        String[] recordsIds = (new Questionnaire())
                .rawPluck(
                        pluckAttribute,
                        rawQuery.toString(),
                        new Object[] { campaignId, categoryId, 3 }
                );

        return recordsIds;
    }

    /**
     * Counts rules aimed at productId in the campaign whose questionnaire type code is either 2 or
     * 4.
     */
    public static int countByCampaignIdAndProductId (long campaignId, long productId) {
        StringBuilder rawQuery = new StringBuilder();
            rawQuery.append("SELECT ");
            rawQuery.append("    campaign_questionnaire_rules.* ");
            rawQuery.append("FROM ");
            rawQuery.append("    campaign_questionnaire_rules ");
            rawQuery.append("JOIN ");
            rawQuery.append("    questionnaires ON ");
            rawQuery.append("        (questionnaires.id = campaign_questionnaire_rules.questionnaire_id) ");
            rawQuery.append("JOIN ");
            rawQuery.append("    campaign_questionnaires ON ");
            rawQuery.append("        (campaign_questionnaires.questionnaire_id = questionnaires.id) ");
            rawQuery.append("WHERE ");
            rawQuery.append("    (campaign_questionnaires.campaign_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (campaign_questionnaire_rules.product_id = ?) ");
            rawQuery.append("    AND ");
            // These parentheses make the OR group bind before the ANDs. Without them, A AND B AND
            // C OR D reads as (A AND B AND C) OR D, so any type-4 questionnaire would match
            // whatever its campaign or product.
            rawQuery.append("    ( ");
            rawQuery.append("      (questionnaires.questionnaire_type = ?)");
            rawQuery.append("      OR ");
            rawQuery.append("      (questionnaires.questionnaire_type = ?)");
            rawQuery.append("    ) ");
            rawQuery.append("ORDER BY ");
            rawQuery.append("    questionnaires.name ASC ");

        // There are four placeholders, so four values are bound in text order: campaignId,
        // productId, 2, 4.
        int count = (int) (new Questionnaire())
                .rawCount(
                        rawQuery.toString(),
                        new Object[] {
                                campaignId,
                                productId,
                                2,
                                4
                        }
                );

        return count;
    }

    /**
     * Plucks pluckAttribute from the same rows that countByCampaignIdAndProductId counts, ordered
     * by questionnaire name.
     */
    public static String[] pluckRecordsByCampaignIdAndProductId (String pluckAttribute, long campaignId, long productId) {
        StringBuilder rawQuery = new StringBuilder();
            rawQuery.append("SELECT ");
            rawQuery.append("    campaign_questionnaire_rules.* ");
            rawQuery.append("FROM ");
            rawQuery.append("    campaign_questionnaire_rules ");
            rawQuery.append("JOIN ");
            rawQuery.append("    questionnaires ON ");
            rawQuery.append("        (questionnaires.id = campaign_questionnaire_rules.questionnaire_id) ");
            rawQuery.append("JOIN ");
            rawQuery.append("    campaign_questionnaires ON ");
            rawQuery.append("        (campaign_questionnaires.questionnaire_id = questionnaires.id) ");
            rawQuery.append("WHERE ");
            rawQuery.append("    (campaign_questionnaires.campaign_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (campaign_questionnaire_rules.product_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    ( ");
            rawQuery.append("      (questionnaires.questionnaire_type = ?)");
            rawQuery.append("      OR ");
            rawQuery.append("      (questionnaires.questionnaire_type = ?)");
            rawQuery.append("    ) ");
            rawQuery.append("ORDER BY ");
            rawQuery.append("    questionnaires.name ASC ");

        // The binding order must mirror the count above exactly, including the 2 before the 4.
        String[] recordsIds = (new Questionnaire())
                .rawPluck(
                        pluckAttribute,
                        rawQuery.toString(),
                        new Object[] {
                                campaignId,
                                productId,
                                2,
                                4
                        }
                );

        return recordsIds;
    }

    /**
     * Counts rules aimed at salePointId in the campaign whose questionnaire type code is 1.
     */
    public static int countByCampaignIdAndSalePointId (long campaignId, long salePointId) {
        StringBuilder rawQuery = new StringBuilder();
            rawQuery.append("SELECT ");
            rawQuery.append("    campaign_questionnaire_rules.* ");
            rawQuery.append("FROM ");
            rawQuery.append("    campaign_questionnaire_rules ");
            rawQuery.append("JOIN ");
            rawQuery.append("    questionnaires ON ");
            rawQuery.append("        (questionnaires.id = campaign_questionnaire_rules.questionnaire_id) ");
            rawQuery.append("JOIN ");
            rawQuery.append("    campaign_questionnaires ON ");
            rawQuery.append("        (campaign_questionnaires.questionnaire_id = questionnaires.id) ");
            rawQuery.append("WHERE ");
            rawQuery.append("    (campaign_questionnaires.campaign_id = ?) ");
            rawQuery.append("    AND ");
            // This tests the rule's direct sale_point_id and not campaign_sale_point_id.
            rawQuery.append("    (campaign_questionnaire_rules.sale_point_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (questionnaires.questionnaire_type = ?) ");
            rawQuery.append("ORDER BY ");
            rawQuery.append("    questionnaires.name ASC ");

        // The values bound are campaignId, salePointId and the literal 1, in placeholder order.
        int count = (int) (new Questionnaire())
                .rawCount(
                        rawQuery.toString(),
                        new Object[] { campaignId, salePointId, 1 }
                );

        return count;
    }

    /**
     * Returns the pluckAttribute values of the rows counted by countByCampaignIdAndSalePointId, as
     * strings sorted by questionnaire name.
     */
    public static String[] pluckRecordsByCampaignIdAndSalePointId (String pluckAttribute, long campaignId, long salePointId) {
        StringBuilder rawQuery = new StringBuilder();
            rawQuery.append("SELECT ");
            rawQuery.append("    campaign_questionnaire_rules.* ");
            rawQuery.append("FROM ");
            rawQuery.append("    campaign_questionnaire_rules ");
            rawQuery.append("JOIN ");
            rawQuery.append("    questionnaires ON ");
            rawQuery.append("        (questionnaires.id = campaign_questionnaire_rules.questionnaire_id) ");
            rawQuery.append("JOIN ");
            rawQuery.append("    campaign_questionnaires ON ");
            rawQuery.append("        (campaign_questionnaires.questionnaire_id = questionnaires.id) ");
            rawQuery.append("WHERE ");
            rawQuery.append("    (campaign_questionnaires.campaign_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (campaign_questionnaire_rules.sale_point_id = ?) ");
            rawQuery.append("    AND ");
            rawQuery.append("    (questionnaires.questionnaire_type = ?) ");
            rawQuery.append("ORDER BY ");
            rawQuery.append("    questionnaires.name ASC ");

        String[] recordsIds = (new Questionnaire())
                .rawPluck(
                        pluckAttribute,
                        rawQuery.toString(),
                        new Object[] { campaignId, salePointId, 1 }
                );

        return recordsIds;
    }

}
