/*
 * Maps the products table as an active record and runs raw SQL queries that join products to
 * campaigns and to campaign sale points. The methods keyed by sale point first resolve the
 * CampaignSalePoint for the campaign and sale point, then bind its id into the query. Listings
 * share one order, the campaign_products number cast to a number and then the product name.
 * returnCategoriesThatHasProductsInSomeSalePoint returns ProductCategory records rather than
 * products.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class Product extends ActiveRecordBase {
    public Product() {
        super();
    }

    public Product(JSONObject jsonObject) {
        super(jsonObject);
    }

    public Product(JsonReader jsonReader) {
        super(jsonReader);
    }

    @Override
    protected ActiveRecordBase getNewInstance() {
        return new Product();
    }

    @Override
    protected String getTableName() {
        return "products";
    }

    @Override
    protected void defineAttributesAccessors() {
        defineAttribute("id");
        defineAttribute("code");
        defineAttribute("name");
        defineAttribute("base_value");
        defineAttribute("amount");
        defineAttribute("description");
        defineAttribute("product_category_id");
        defineAttribute("rival_id");
        defineAttribute("active");
        defineAttribute("unity_id");
    }

    /**
     * Returns -1 when product_category_id does not parse, e.g. "12" gives 12 while "" or "abc"
     * give -1; Long.parseLong also throws NumberFormatException on null, so a missing value gives
     * -1 as well.
     */
    public long getProductCategoryId() {
        long flagValue = -1;

        try {
            flagValue = Long.parseLong(getAttribute("product_category_id"));
        } catch (NumberFormatException nfEx) {

        }

        return flagValue;
    }

    public static Product findRecordById(long id) {
        return (Product) new Product().findById(id);
    }

    /**
     * Find all products filtered by campaign_id and category_id using pure SQL.
     * 
     * @param campaignId
     * @param categoryId
     * @return ActiveRecordBase[]
     */
    public static ActiveRecordBase[] findAllRecordsByCampaignIdAndCategoryId(
            long campaignId, long categoryId) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("	products.* ");
        sql.append("FROM ");
        sql.append("	products ");
        sql.append("JOIN ");
        sql.append("	campaign_products ON ");
        sql.append("		(campaign_products.product_id = products.id)");
        sql.append("WHERE ");
        sql.append("	(campaign_products.campaign_id = ?) ");
        sql.append("	AND ");
        sql.append("	(products.product_category_id = ?) ");
        sql.append("ORDER BY ");
        // The cast makes position numbers sort by value, so 2 comes before 10, where text order
        // would put "10" first; equal numbers fall back to the product name.
        sql.append("	CAST(campaign_products.number AS NUMBER) ASC, products.name ASC ");

        return new Product().rawFind(sql.toString(), new Object[] { campaignId,
                categoryId });
    }

    /**
     * Find all products filtered by campaign_id, category_id and sale_point_id
     * using pure SQL.
     * 
     * @param campaignId
     * @param categoryId
     * @param salePointId
     * @return ActiveRecordBase[]
     */
    public static ActiveRecordBase[] findAllRecordsByCampaignIdAndCategoryIdAndSalePointId(
            long campaignId, long categoryId, long salePointId) {
        // The campaign and sale point must have a CampaignSalePoint record, since its getId()
        // supplies the first bound value below.
        CampaignSalePoint campaignSalePoint = CampaignSalePoint
                .findRecordByCampaignIdAndSalePointId(campaignId, salePointId);

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("	products.* ");
        sql.append("FROM ");
        sql.append("	products ");
        sql.append("JOIN ");
        sql.append("	campaign_sale_point_products ON ");
        sql.append("		(campaign_sale_point_products.product_id = products.id)");
        sql.append("JOIN ");
        sql.append("	campaign_products ON ");
        sql.append("		(campaign_products.product_id = products.id) ");
        sql.append("WHERE ");
        sql.append("	(campaign_sale_point_products.campaign_sale_point_id = ?) ");
        sql.append("	AND ");
        sql.append("	(products.product_category_id = ?) AND campaign_products.campaign_id = ? ");
        sql.append("ORDER BY ");
        sql.append("	CAST(campaign_products.number AS NUMBER) ASC, products.name ASC ");

        // The bound values follow the placeholder order: campaign sale point id, then category id,
        // then campaign id.
        return new Product().rawFind(sql.toString(), new Object[] {
                campaignSalePoint.getId(), categoryId, campaignId });
    }

    /**
     * Return all categories with at least a product in a campaign and sale
     * point.
     * 
     * @param campaignId
     * @param salePointId
     * @return ActiveRecordBase[]
     */
    public static ActiveRecordBase[] returnCategoriesThatHasProductsInSomeSalePoint(
            long campaignId, long salePointId) {
        CampaignSalePoint campaignSalePoint = CampaignSalePoint
                .findRecordByCampaignIdAndSalePointId(campaignId, salePointId);

        StringBuilder sql = new StringBuilder();

        // DISTINCT keeps one row per category when several products of that category are linked to
        // the sale point.
        sql.append("SELECT DISTINCT ");
        sql.append("	product_categories.* ");
        sql.append("FROM ");
        sql.append("	products ");
        sql.append("JOIN ");
        sql.append("	campaign_sale_point_products ON ");
        sql.append("		(campaign_sale_point_products.product_id = products.id)");
        sql.append("JOIN ");
        sql.append("	product_categories ON ");
        sql.append("		(products.product_category_id = product_categories.id) ");
        sql.append("JOIN ");
        sql.append("	campaign_products ON ");
        sql.append("		(campaign_products.product_id = products.id) ");
        sql.append("WHERE ");
        sql.append("	(campaign_sale_point_products.campaign_sale_point_id = ?) ");
        sql.append("ORDER BY ");
        sql.append(" product_categories.name ASC, CAST(campaign_products.number AS NUMBER) ASC ");

        // Built through a ProductCategory instance so the rows come back as category records
        // instead of products.
        return new ProductCategory().rawFind(sql.toString(), new Object[] { campaignSalePoint.getId() });
    }

    /**
     * @param attribute
     * @param campaignId
     * @param salePointId
     * @return String[]
     */
    public static String[] pluckAllRecordsByCampaignIdAndSalePointId(
            String attribute, long campaignId, long salePointId) {
        // Same lookup and precondition as the other sale-point queries.
        CampaignSalePoint campaignSalePoint = CampaignSalePoint
                .findRecordByCampaignIdAndSalePointId(campaignId, salePointId);

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("	products.* ");
        sql.append("FROM ");
        sql.append("	products ");
        sql.append("JOIN ");
        sql.append("	campaign_sale_point_products ON ");
        sql.append("		(campaign_sale_point_products.product_id = products.id)");
        sql.append("JOIN ");
        sql.append("	campaign_products ON ");
        sql.append("		(campaign_products.product_id = products.id) ");
        sql.append("WHERE ");
        sql.append("	(campaign_sale_point_products.campaign_sale_point_id = ?) AND campaign_products.campaign_id = ? ");
        sql.append("ORDER BY ");
        sql.append("	CAST(campaign_products.number AS NUMBER) ASC, products.name ASC ");

        // The attribute name and the query go to rawPluck, which returns a String[]; the rows
        // follow the same ordering as the product listings.
        return new Product().rawPluck(attribute, sql.toString(),
                new Object[] { campaignSalePoint.getId(), campaignId });
    }
}
