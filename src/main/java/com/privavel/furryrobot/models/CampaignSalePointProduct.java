/*
 * Maps campaign_sale_point_products rows, each tying a product to one campaign sale point link,
 * and counts them for a campaign and sale point. The count first resolves the pair to its
 * CampaignSalePoint row through CampaignSalePoint.findRecordByCampaignIdAndSalePointId. It then
 * counts products whose campaign_sale_point_id equals that row's id.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class CampaignSalePointProduct extends ActiveRecordBase {

    public CampaignSalePointProduct () {
    }

    public CampaignSalePointProduct (JSONObject data) {
        super(data);
    }

    public CampaignSalePointProduct (JsonReader reader) {
        super(reader);
    }

    /**
     * Recebe o ID da campanha e do ponto de venda e retorna o total de produtos chamando o model de CampaignSalePointProduct
     */

    public static int countRecordsByCampaignIdAndSalePointId (long campaignId, long salePointId) {

        // total starts at 0, and that is the value returned if any step below throws.
        int total = 0;
        try {
            //Log
            System.out.println("Sale Point:" + salePointId);
            System.out.println("Campaign Id:" + campaignId);
            //Tentando pegar do CampaignSalePoint
            CampaignSalePoint campaignSalePoint = CampaignSalePoint.findRecordByCampaignIdAndSalePointId(campaignId, salePointId);
            // This found or not-found check only prints, and execution goes on in both cases.
            if (campaignSalePoint != null){
                System.out.println("Verdadeeeee");
            } else {
                System.out.println("Mentiraaaaaaaaa");
            }
            StringBuilder rawQuery = new StringBuilder();
            //Montando a query
            rawQuery.append("SELECT ");
            rawQuery.append("\tcampaign_sale_point_products.* ");
            rawQuery.append("FROM ");
            rawQuery.append("\tcampaign_sale_point_products ");

            rawQuery.append("WHERE ");
            // The filter is on campaign_sale_point_id alone, which is why the campaign and sale
            // point ids were first resolved to the link row's id.
            rawQuery.append("\t(campaign_sale_point_products.campaign_sale_point_id = ?) ");

            //Log
            System.out.println("asduifhasuidfhauisdhfuiahdfiuahsdiufhasdiufhasiufhaisudhfs Id:" + campaignSalePoint.getId());


            //Contando Registros
            total = (int) new CampaignSalePointProduct().rawCount(
                    rawQuery.toString(),
                    new Object[]{
                            campaignSalePoint.getId()

                    });
        } catch (Exception e){
            // Any exception is caught here and its stack trace printed, leaving total at 0. That
            // includes a failure at getId when no CampaignSalePoint was found, so callers cannot
            // tell 0 products apart from an error.
            System.out.println("Erro de Contagem:" + java.util.Arrays.toString(e.getStackTrace()));
        }

            return total;

    }


    @Override
    protected ActiveRecordBase getNewInstance () {
        return new CampaignSalePointProduct();
    }

    @Override
    protected String getTableName () {
        return "campaign_sale_point_products";
    }

    /**
     * The product is reached only through campaign_sale_point_id, with no campaign_id column of
     * its own.
     */
    @Override
    protected void defineAttributesAccessors () {
        this.defineAttribute("id");
        this.defineAttribute("campaign_sale_point_id");
        this.defineAttribute("product_id");
    }

}
