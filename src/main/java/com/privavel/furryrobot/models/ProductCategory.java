/*
 * Maps the product_categories table as an active record, with raw SQL queries for counts and
 * listings. Categories reach a campaign in two ways, directly through campaign_product_categories
 * or through the products linked in campaign_products; findAllRecordsByCampaignId accepts both.
 * The queries keyed by sale point first resolve the CampaignSalePoint for the campaign and sale
 * point, then join campaign_sale_point_product_categories on its id. Listings are ordered by
 * category name, and findAllRecordsByIds builds its IN list with one placeholder for each id
 * passed in.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.google.gson.stream.JsonReader;

import java.util.Arrays;

import org.json.me.JSONObject;

public class ProductCategory extends ActiveRecordBase {
    public ProductCategory() {
        super();
    }

    public ProductCategory(JSONObject jsonObject) {
        super(jsonObject);
    }

    public ProductCategory(JsonReader jsonReader) {
        super(jsonReader);
    }

    @Override
    protected ActiveRecordBase getNewInstance() {
        return new ProductCategory();
    }

    @Override
    protected String getTableName() {
        return "product_categories";
    }

    @Override
    protected void defineAttributesAccessors() {
        defineAttribute("id");
        defineAttribute("code");
        defineAttribute("name");
        defineAttribute("description");
        defineAttribute("unity_id");
        defineAttribute("unity_of_measure");
        defineAttribute("active");
        defineAttribute("product_category_id");
    }

    public static ProductCategory findRecordById(long id) {
        return (ProductCategory) new ProductCategory().findById(id);
    }

    /**
     * Counts rows in products with the given product_category_id, through rawCount on a
     * ProductCategory instance.
     */
    public static int countProductsByCategory(long category_id) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("	products.* ");
        sql.append("FROM ");
        sql.append("	products ");
        sql.append("WHERE ");
        sql.append("	(product_category_id = ?) ");

        // The query selects products, not categories, so the number reflects how many products
        // carry the category.
        return new ProductCategory().rawCount(sql.toString(),
                new Object[] { category_id });
    }

    /**
     * Arguments run category id, then campaign id, then sale point id. The count is the number of
     * link rows that pair the category with that campaign sale point, so 0 means the category is
     * not assigned there.
     */
    public static int countRecordsByCampaignIdAndSalePointId(long categoryId,
            long campaignId, long salePointId) {
        // The campaign and sale point must have a CampaignSalePoint record, since its getId()
        // supplies the second bound value.
        CampaignSalePoint campaignSalePoint = CampaignSalePoint
                .findRecordByCampaignIdAndSalePointId(campaignId, salePointId);

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("	product_categories.* ");
        sql.append("FROM ");
        sql.append("	product_categories ");
        sql.append("JOIN ");
        sql.append("	campaign_sale_point_product_categories ON ");
        sql.append("		(campaign_sale_point_product_categories.product_category_id = product_categories.id)");
        sql.append("WHERE ");
        sql.append("	(product_categories.id = ?) ");
        sql.append("	AND ");
        sql.append("	(campaign_sale_point_product_categories.campaign_sale_point_id = ?) ");
        sql.append("ORDER BY ");
        sql.append("	product_categories.name ASC ");

        return new ProductCategory().rawCount(sql.toString(), new Object[] {
                categoryId, campaignSalePoint.getId() });
    }

    /**
     * Find all product categories by campaign
     * 
     * @param campaignId
     * @return ActiveRecordBase[]
     */
    public static ActiveRecordBase[] findAllRecordsByCampaignId(long campaignId) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("    product_categories.* ");
        sql.append("FROM ");
        sql.append("    product_categories ");
        sql.append("WHERE ");
        sql.append("    (product_categories.id IN (");
        sql.append("        SELECT ");
        sql.append("            campaign_product_categories.product_category_id ");
        sql.append("        FROM ");
        sql.append("            campaign_product_categories ");
        sql.append("        WHERE ");
        sql.append("            (campaign_product_categories.campaign_id = ?) ");
        sql.append("    )) ");
        sql.append("    OR ");
        sql.append("    (product_categories.id IN (");
        sql.append("        SELECT ");
        sql.append("            products.product_category_id ");
        sql.append("        FROM ");
        sql.append("            products ");
        sql.append("        JOIN ");
        sql.append("            campaign_products ON ");
        sql.append("                campaign_products.product_id = products.id ");
        sql.append("        WHERE ");
        sql.append("            (campaign_products.campaign_id = ?) ");
        sql.append("    )) ");
        sql.append("ORDER BY ");
        sql.append("    product_categories.name ASC ");

        // campaignId is passed twice because each subquery has its own placeholder.
        return new ProductCategory().rawFind(sql.toString(), new Object[] {
                campaignId, campaignId });
    }

    /**
     * Return all product categories assigned to a campaign and sale point.
     * 
     * @param campaignId
     * @param salePointId
     * @return ActiveRecordBase[]
     */
    public static ActiveRecordBase[] findAllRecordsByCampaignIdAndSalePointId(
            long campaignId, long salePointId) {
        // Same lookup and precondition as countRecordsByCampaignIdAndSalePointId; its id is the
        // only bound value.
        CampaignSalePoint campaignSalePoint = CampaignSalePoint
                .findRecordByCampaignIdAndSalePointId(campaignId, salePointId);

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("	product_categories.* ");
        sql.append("FROM ");
        sql.append("	product_categories ");
        sql.append("JOIN ");
        sql.append("	campaign_sale_point_product_categories ON ");
        sql.append("		(campaign_sale_point_product_categories.product_category_id = product_categories.id)");
        sql.append("WHERE ");
        sql.append("	(campaign_sale_point_product_categories.campaign_sale_point_id = ?) ");
        sql.append("ORDER BY ");
        sql.append("	product_categories.name ASC ");

        return new ProductCategory().rawFind(sql.toString(),
                new Object[] { campaignSalePoint.getId() });
    }

    /**
     * @param attribute
     * @param campaignId
     * @param salePointId
     * @return String[]
     */
    public static String[] pluckAllRecordsByCampaignIdAndSalePointId(
            String attribute, long campaignId, long salePointId) {
        // Runs the same join as findAllRecordsByCampaignIdAndSalePointId, but passes the attribute
        // name to rawPluck, which returns a String[] in category name order.
        CampaignSalePoint campaignSalePoint = CampaignSalePoint
                .findRecordByCampaignIdAndSalePointId(campaignId, salePointId);

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("	product_categories.* ");
        sql.append("FROM ");
        sql.append("	product_categories ");
        sql.append("JOIN ");
        sql.append("	campaign_sale_point_product_categories ON ");
        sql.append("		(campaign_sale_point_product_categories.product_category_id = product_categories.id)");
        sql.append("WHERE ");
        sql.append("	(campaign_sale_point_product_categories.campaign_sale_point_id = ?) ");
        sql.append("ORDER BY ");
        sql.append("	product_categories.name ASC ");

        return new ProductCategory().rawPluck(attribute, sql.toString(),
                new Object[] { campaignSalePoint.getId() });
    }

    /**
     * Find all product categories with the given ids
     * 
     * @param ids
     *            product category ids
     * @return ActiveRecordBase[]
     */
    public static ActiveRecordBase[] findAllRecordsByIds(
            String[] ids) {
        // one bound placeholder per id
        String[] placeholders = new String[ids == null ? 0 : ids.length];
        // For ids {"4", "9"} the array becomes {"?", "?"}, giving two placeholders in the IN list;
        // a null ids array is handled like an empty one.
        Arrays.fill(placeholders, "?");
        // The separator is given as the first argument of ApplicationHelper.join, between the
        // placeholders.
        String conditions = "	(product_categories.id IN ("+ApplicationHelper.join(", ", placeholders)+")) ";

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("	product_categories.* ");
        sql.append("FROM ");
        sql.append("	product_categories ");
        sql.append("WHERE ");
        sql.append(conditions);
        sql.append("ORDER BY ");
        sql.append("	product_categories.name ASC ");

        // The ids are bound as strings in the same order as the placeholders; when ids is null an
        // empty array is bound instead.
        return new ProductCategory().rawFind(sql.toString(),
                ids == null ? new Object[0] : ids);
    }
}
