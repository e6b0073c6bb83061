/*
 * Maps rows of the sale_points table and formats them for display. Lookups by campaign and user
 * first resolve the CampaignUser record, then join campaign_user_sale_points on its id, optionally
 * narrowing by a search term. getDescription merges the row's columns with extra key/value pairs
 * stored as JSON in the description attribute into a labeled multi-line text. getAddress and
 * getSmallDescription give one-line forms, and the latter adds the current session user's goal.
 * Occurrence counts and lists are delegated to Extract for this sale point's id.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.google.gson.stream.JsonReader;

import java.util.Enumeration;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class SalePoint extends ActiveRecordBase {

    public int ocurrences;

    public SalePoint () {
    }

    public SalePoint(JSONObject jsonObj) {
        super(jsonObj);
    }

    public SalePoint(JsonReader jsonReader) {
        super(jsonReader);
    }

    @Override
    protected ActiveRecordBase getNewInstance() {
        return new SalePoint();
    }

    @Override
    protected String getTableName() {
        return "sale_points";
    }

    @Override
    protected void defineAttributesAccessors() {
        defineAttribute("id");
        defineAttribute("name");
        defineAttribute("code");
        defineAttribute("cnpj");
        defineAttribute("unity_id");
        defineAttribute("salechannel_id");
        defineAttribute("network_id");
        defineAttribute("active");
        defineAttribute("state");
        defineAttribute("address");
        defineAttribute("neighborhood");
        defineAttribute("number");
        defineAttribute("complement");
        defineAttribute("cep");
        defineAttribute("city_id");
        defineAttribute("city_name");
        defineAttribute("latitude");
        defineAttribute("longitude");
        defineAttribute("description");
    }

    public static SalePoint findRecordById (long _id) {
        return ((SalePoint)new SalePoint().findById(_id));
    }

    public static ActiveRecordBase [] findAllRecordsByCampaignIdAndUserId (long campaign_id, Long user_id) {
        StringBuilder queryBuilder;
        CampaignUser campaign_user;

        // Resolves the campaign-user link first, because campaign_user_sale_points is keyed by
        // campaign_user_id rather than by campaign and user separately.
        campaign_user = CampaignUser.findByCampaignIdAndUserId(campaign_id, user_id);

        queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ");
        queryBuilder.append("	sale_points.* ");
        queryBuilder.append("FROM ");
        queryBuilder.append("	sale_points ");
        queryBuilder.append("JOIN ");
        queryBuilder.append("	campaign_user_sale_points ON ");
        queryBuilder.append("		(campaign_user_sale_points.sale_point_id = sale_points.id)");
        queryBuilder.append("WHERE ");
        queryBuilder.append("	(campaign_user_sale_points.campaign_user_id = ?) ");
        queryBuilder.append("ORDER BY ");
        queryBuilder.append("	sale_points.name ASC ");

        return new SalePoint().rawFind(queryBuilder.toString(), new Object[]{campaign_user.getId()});
    }

    public String getDescription () {
        JSONObject description_json;
        StringBuilder description;

        // The description attribute is parsed as JSON. If it is absent or does not parse,
        // description_json stays null and every JSON-based section below is skipped.
        description_json = null;

        if (ApplicationHelper.present(getAttribute("description"))) {
            try {
                description_json = new JSONObject(getAttribute("description"));
            } catch (Exception e) {}
        }

        // The name line is written even when the name is empty; the code and cnpj lines follow
        // only when present.
        description = new StringBuilder();
        description.append("Nome: ");
        description.append(getAttribute("name"));

        if (ApplicationHelper.present(getAttribute("code"))) {
            description.append("\n");
            description.append("Código: ");
            description.append(getAttribute("code"));
        }

        if (ApplicationHelper.present(getAttribute("cnpj"))) {
            description.append("\n");
            description.append("CNPJ: ");
            description.append(getAttribute("cnpj"));
        }

        try {
            // network_name and sale_channel_name get fixed labels here and are excluded from the
            // generic loop at the end, so each appears only once.
            if (ApplicationHelper.present(description_json) && description_json.has("network_name") && ApplicationHelper.present(description_json.getString("network_name"))) {
                description.append("\n");
                description.append("Rede: ");
                description.append(description_json.getString("network_name"));
            }
        } catch (JSONException e) {}

        try {
            if (ApplicationHelper.present(description_json) && description_json.has("sale_channel_name") && ApplicationHelper.present(description_json.getString("sale_channel_name"))) {
                description.append("\n");
                description.append("Canal de Venda: ");
                description.append(description_json.getString("sale_channel_name"));
            }
        } catch (JSONException e) {}

        // Adds an extra break to separate the identification lines from the location lines; each
        // following section also starts with its own break.
        description.append("\n");

        if (ApplicationHelper.present(getAttribute("city_name"))) {
            description.append("\n");
            description.append("Cidade: ");
            description.append(getAttribute("city_name"));
        }

        if (ApplicationHelper.present(getAttribute("neighborhood"))) {
            description.append("\n");
            description.append("Bairro: ");
            description.append(getAttribute("neighborhood"));
        }

        if (ApplicationHelper.present(getAttribute("address"))) {
            description.append("\n");
            description.append("Endereço: ");
            description.append(getAttribute("address"));
        }

        if (ApplicationHelper.present(getAttribute("number"))) {
            description.append("\n");
            description.append("Número: ");
            description.append(getAttribute("number"));
        }

        if (ApplicationHelper.present(getAttribute("complement"))) {
            description.append("\n");
            description.append("Complemento: ");
            description.append(getAttribute("complement"));
        }

        // Remaining JSON pairs are written as "key: value" in the order keys() yields them. For
        // example, {"network_name":"N1","area":"North"} gives "Rede: N1" above and "area: North"
        // here. A JSONException on one key skips only that key.
        if (ApplicationHelper.present(description_json)) {
            description.append("\n");

            for(Enumeration<String> e = description_json.keys(); e.hasMoreElements(); ) {
                String element = e.nextElement();

                // Both reserved keys are matched ignoring case.
                if (!"network_name".equalsIgnoreCase(element) && !"sale_channel_name".equalsIgnoreCase(element)) {
                    try {
                        if (description_json.has(element) && ApplicationHelper.present(description_json.getString(element))) {
                            description.append("\n");
                            description.append(element);
                            description.append(": ");
                            description.append(description_json.getString(element));
                        }
                    } catch (JSONException ex) {}
                }
            }
        }

        return description.toString();
    }


    public String getAddress () {
        StringBuilder description;

        // Gives "address, number", so "Rua A" and "10" give "Rua A, 10". A number without an
        // address yields ", 10", and when neither is present the result is an empty string.
        description = new StringBuilder();

        if (ApplicationHelper.present(getAttribute("address"))) {
            description.append(getAttribute("address"));
        }

        if (ApplicationHelper.present(getAttribute("number"))) {
            description.append(", ");
            description.append(getAttribute("number"));
        }

        return description.toString();
    }

    public String getSmallDescription (Long campaign_id) {
        CampaignUserSalePoint camp_sp_goal;
        StringBuilder description;

        // Starts with the same address and number text that getAddress builds.
        description = new StringBuilder();

        if (ApplicationHelper.present(getAttribute("address"))) {
            description.append(getAttribute("address"));
        }

        if (ApplicationHelper.present(getAttribute("number"))) {
            description.append(", ");
            description.append(getAttribute("number"));
        }

        // Session.getUser() must return a user, since getId is called on it directly. The goal is
        // appended only when a matching CampaignUserSalePoint exists and its goal attribute is
        // present.
        camp_sp_goal = CampaignUserSalePoint.findByCampaignIdAndSalePointIdAndUserId(campaign_id, getId(), Session.getUser().getId());

        if (ApplicationHelper.present(camp_sp_goal) && ApplicationHelper.present(camp_sp_goal.getAttribute("goal"))) {
            description.append(" - Meta: ");
            description.append(camp_sp_goal.getAttribute("goal"));
        }

        return description.toString();
    }

    public int countOcurrencesByCampaignIdAndMonthAndYear (long campaign_id, long month, long year) {
        // Delegates to Extract, passing this sale point's id as the last filter.
        return Extract.countByCampaignIdAndMonthAndYearAndSalePointId(campaign_id, month, year, getId());
    }

    public ActiveRecordBase [] findAllOcurrencesByCampaignIdAndMonthAndYear (long campaign_id, long month, long year) {
        // Uses the same filters as the count method but returns the Extract records themselves.
        return Extract.findAllByCampaignIdAndMonthAndYearAndSalePointId(campaign_id, month, year, getId());
    }

    public static ActiveRecordBase[] findAllRecordsByCampaignIdAndUserIdAndNome(long campaign_id, Long user_id, String pesquisa) {
        StringBuilder queryBuilder;
        CampaignUser campaign_user;

        // Uses the same campaign-user resolution and join as findAllRecordsByCampaignIdAndUserId.
        campaign_user = CampaignUser.findByCampaignIdAndUserId(campaign_id, user_id);

        queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ");
        queryBuilder.append("	sale_points.* ");
        queryBuilder.append("FROM ");
        queryBuilder.append("	sale_points ");
        queryBuilder.append("JOIN ");
        queryBuilder.append("	campaign_user_sale_points ON ");
        queryBuilder.append("		(campaign_user_sale_points.sale_point_id = sale_points.id)");
        queryBuilder.append("WHERE ");
        queryBuilder.append("	(campaign_user_sale_points.campaign_user_id = ?) AND (name LIKE ? OR code LIKE ? OR address LIKE ? OR city_name LIKE ? OR neighborhood LIKE ?) ");
        queryBuilder.append("ORDER BY ");
        queryBuilder.append("	sale_points.name ASC ");

        // pesquisa is wrapped in % on both sides and bound five times, once per LIKE column, so
        // "abc" becomes "%abc%" and matches anywhere in name, code, address, city_name or
        // neighborhood. An empty pesquisa becomes "%%", which matches any non-null value.
        return new SalePoint().rawFind(queryBuilder.toString(), new Object[]{campaign_user.getId(), "%"+pesquisa+"%", "%"+pesquisa+"%", "%"+pesquisa+"%", "%"+pesquisa+"%", "%"+pesquisa+"%"});
    }

}
