/*
 * Brings one campaign's data from the API into local tables. fetchInfo stores only the record
 * count the server reports. fetchCampaign wipes the campaign's related rows through destroyRelated
 * and rebuilds them by streaming a JSON document, all inside one transaction. Both requests carry
 * the token of the user found through Session, so a user must be logged in and saved locally
 * first. mFetched records whether a full download succeeded on this instance.
 */
package com.privavel.furryrobot.models.base;

import com.privavel.framework.actionrequest.ActionRequestBase;
import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.privavel.furryrobot.api.Api;
import com.privavel.furryrobot.models.Alternative;
import com.privavel.furryrobot.models.Campaign;
import com.privavel.furryrobot.models.CampaignProduct;
import com.privavel.furryrobot.models.CampaignProductCategory;
import com.privavel.furryrobot.models.CampaignQuestionnaire;
import com.privavel.furryrobot.models.CampaignQuestionnaireRule;
import com.privavel.furryrobot.models.CampaignSalePoint;
import com.privavel.furryrobot.models.CampaignSalePointProduct;
import com.privavel.furryrobot.models.CampaignSalePointProductCategory;
import com.privavel.furryrobot.models.CampaignUser;
import com.privavel.furryrobot.models.CampaignUserSalePoint;
import com.privavel.furryrobot.models.Goal;
import com.privavel.furryrobot.models.GoalItem;
import com.privavel.furryrobot.models.Product;
import com.privavel.furryrobot.models.ProductCategory;
import com.privavel.furryrobot.models.Question;
import com.privavel.furryrobot.models.Questionnaire;
import com.privavel.furryrobot.models.SalePoint;
import com.privavel.furryrobot.models.Session;
import com.privavel.furryrobot.models.TipoJustificativa;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public abstract class CampaignBase extends ActiveRecordBase {

  /**
   * Return codes of fetchInfo and fetchCampaign. INTERNAL_SERVER_ERROR stands for every failure,
   * not just HTTP 500.
   */
  public static final int INTERNAL_SERVER_ERROR = 45915;
  public static final int FETCHED = 52598;
  
  /**
   * True only after a fetchCampaign on this instance finished with every save succeeding. Nothing
   * here sets it back to false.
   */
  private boolean mFetched;
  
  public CampaignBase() {
    super();
    mFetched = false;
  }
  
  public CampaignBase(JSONObject jsonObject) {
    super(jsonObject);
    mFetched = false;
  }
  
  public CampaignBase(JsonReader jsonReader) {
    super(jsonReader);
    mFetched = false;
  }
  
  @Override
  protected void defineAttributesAccessors() {
    defineAttribute("id");
    defineAttribute("code");
    defineAttribute("name");
    defineAttribute("records_to_download");
    defineAttribute("gps_required");
    defineAttribute("checkin_checkout_required");
    defineAttribute("checkout_required");
    defineAttribute("instances_allowed");
    defineAttribute("allow_justificativa");
  }
  
  /**
   * Copies counts.total into records_to_download and saves. For example, a 200 body
   * {"responseObject":{"counts":{"total":"120"}}} stores "120". Only a 200 with a successful save
   * returns FETCHED; other codes or a JSON error keep the default.
   */
  public int fetchInfo() {
    int fetched = INTERNAL_SERVER_ERROR;
    
    ActionRequestBase actionRequest = new ActionRequestBase(Api.V1.getCampaignInfoURL(getId()));
    // Session.getUser() must find a stored user here to supply the token.
    actionRequest.setGetParam("api_authentication_token", Session.getUser().getApiAuthenticationToken());
    actionRequest.setGetParam("version_mobile", FurryRobot.getVersionName());
    JSONObject actionResponse = actionRequest.get();
    try {
      JSONObject campaignInfo = actionResponse.getJSONObject("responseObject");
      
      switch(actionRequest.getResponseCode()) {
        case 200:
          this.setAttribute("records_to_download", campaignInfo.getJSONObject("counts").getString("total"));
          if(this.save()) {
            fetched = FETCHED;
          }
          break;
        case 422:
          fetched = INTERNAL_SERVER_ERROR;
          break;
        case 500:
          fetched = INTERNAL_SERVER_ERROR;
          break;
      }
    } catch (JSONException jsone) {
    }
    // A swallowed JSONException arrives here with fetched still INTERNAL_SERVER_ERROR.
    return fetched;
  }
  
  /**
   * Deletes this campaign's dependent rows so that fetchCampaign can rebuild them; the campaign
   * row itself is not deleted here. Ids are read from join tables before those join rows are
   * removed.
   */
  public void destroyRelated() {
    // Questionnaire ids are plucked before the CampaignQuestionnaire rows are deleted below, since
    // afterwards they could no longer be found.
    String[] questionnaireIds = new CampaignQuestionnaire().pluck("questionnaire_id", "(campaign_id = ?)", new Object[] {this.getId()});
    // The non-empty check keeps the IN list from being empty. For example, ids 4 and 9 joined with
    // ", " build (id IN (4, 9)).
    if(questionnaireIds != null && questionnaireIds.length > 0) {
      ActiveRecordBase[] questionnaires = new Questionnaire().find("(id IN (" + ApplicationHelper.join(", ", questionnaireIds) + "))", new Object[0]);
      for (int j = 0; j < questionnaires.length; j++) {
        Questionnaire questionnaire = (Questionnaire)questionnaires[j];
        
        questionnaire.destroyRelated();
     
      }
    }
    // These tables carry campaign_id, so they are deleted directly by it.
    new CampaignQuestionnaire().delete("(campaign_id = ?)", new Object[] {this.getId()});
    new CampaignProduct().delete("(campaign_id = ?)", new Object[] {this.getId()});
    new CampaignProductCategory().delete("(campaign_id = ?)", new Object[] {this.getId()});
    // Both id lists are read before their parent rows go, because the child tables are keyed by
    // campaign_sale_point_id and campaign_user_id, not by campaign_id.
    String[] campaignSalePointIds = new CampaignSalePoint().pluck("id", "(campaign_id = ?)", new Object[] {this.getId()});
    String[] campaignUserIds = new CampaignUser().pluck("id", "(campaign_id = ?)", new Object[] {this.getId()});
    if(campaignSalePointIds != null && campaignSalePointIds.length > 0) {
      new CampaignSalePointProduct().delete("(campaign_sale_point_id IN (" + ApplicationHelper.join(", ", campaignSalePointIds) + "))", new Object[0]);
      new CampaignSalePointProductCategory().delete("(campaign_sale_point_id IN (" + ApplicationHelper.join(", ", campaignSalePointIds) + "))", new Object[0]);
    }
    // Runs after the child rows keyed by its ids were removed above; the same holds for
    // CampaignUser below.
    new CampaignSalePoint().delete("(campaign_id = ?)", new Object[] {this.getId()});
    if(campaignUserIds != null && campaignUserIds.length > 0)
      new CampaignUserSalePoint().delete("(campaign_user_id IN (" + ApplicationHelper.join(", ", campaignUserIds) + "))", new Object[0]);
    new CampaignUser().delete("(campaign_id = ?)", new Object[] {this.getId()});
    // This delete has no campaign filter and clears every TipoJustificativa row. The download
    // inserts the rows it receives.
    new TipoJustificativa().deleteAll();
  }
  
  /**
   * Streams the full campaign and replaces the local data inside one transaction. It returns
   * FETCHED and sets mFetched only when parsing finished and every save succeeded; otherwise it
   * returns INTERNAL_SERVER_ERROR.
   */
  public int fetchCampaign() {
    int fetched = INTERNAL_SERVER_ERROR;
    
    ActionRequestBase actionRequest = new ActionRequestBase(Api.V1.getCampaignURL(getId()));
    actionRequest.setGetParam("api_authentication_token", Session.getUser().getApiAuthenticationToken());
    actionRequest.setGetParam("version_mobile", FurryRobot.getVersionName());
    // The body is taken as a stream and parsed piece by piece with JsonReader, not built into one
    // JSONObject as fetchInfo does.
    InputStream actionResponse = actionRequest.getFile();
    try {
      boolean problemFound = false;
      // The transaction begins before destroyRelated, so the wipe and the inserts end in the same
      // transaction.
      FurryRobot.beginTransaction();
      this.destroyRelated();
      JsonReader jsonReader = new JsonReader(new InputStreamReader(actionResponse));
      // The document is one top-level object whose keys name tables. Keys are matched
      // case-insensitively and may arrive in any order.
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String currentName = jsonReader.nextName();
        
        System.out.println("MAS QUE CARALHO: " + jsonReader.toString());
        if("campaign".equalsIgnoreCase(currentName)) {
          // "campaign" and "campaign_user" hold single objects; every other recognised key holds
          // an array.
          Campaign campaign = new Campaign(jsonReader);
        
          // A failed save only sets problemFound. Parsing continues so the reader stays aligned,
          // and the transaction is later ended without being marked successful.
          if(!campaign.save()) {
            problemFound = true;
          }
          
        } else if("campaign_user".equalsIgnoreCase(currentName)) {
          CampaignUser cu = new CampaignUser(jsonReader);
        
          if(!cu.save()) {
            problemFound = true;
          }
          
       
        } else if("campaign_products".equalsIgnoreCase(currentName)) {
          // Each loop builds one model per array element and relies on the JsonReader constructor
          // consuming exactly one element, or hasNext would never turn false.
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            CampaignProduct campaignProduct = new CampaignProduct(jsonReader);
       
            if(!campaignProduct.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("campaign_product_categories".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            CampaignProductCategory campaignProductCategory = new CampaignProductCategory(jsonReader);
           
            if(!campaignProductCategory.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("campaign_questionnaires".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            CampaignQuestionnaire campaignQuestionnaire = new CampaignQuestionnaire(jsonReader);
          
            if(!campaignQuestionnaire.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("campaign_questionnaires_rules".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            CampaignQuestionnaireRule campaignQuestionnaireRule = new CampaignQuestionnaireRule(jsonReader);
            
            if(!campaignQuestionnaireRule.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("campaign_sale_points".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            CampaignSalePoint campaignSalePoint = new CampaignSalePoint(jsonReader);
            if(campaignSalePoint.save()) {
              System.out.println(campaignSalePoint.getAttribute("sale_point_id"));
              System.out.println(campaignSalePoint.getAttribute("id"));
            } else {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("campaign_sale_point_products".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            CampaignSalePointProduct campaignSalePointProduct = new CampaignSalePointProduct(jsonReader);
            
            if(!campaignSalePointProduct.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("campaign_sale_point_product_categories".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            CampaignSalePointProductCategory campaignSalePointProductCategory = new CampaignSalePointProductCategory(jsonReader);
           
            if(!campaignSalePointProductCategory.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("campaign_user_sale_points".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            CampaignUserSalePoint cusp = new CampaignUserSalePoint(jsonReader);
            
           if(!cusp.save()) {
              problemFound = true;
           }
          }
          jsonReader.endArray();
        } else if("goals".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            Goal campaignGoal = new Goal(jsonReader);
            
            if(!campaignGoal.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("goal_items".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            GoalItem goalItem = new GoalItem(jsonReader);
            
            if(!goalItem.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("products".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            Product product = new Product(jsonReader);
            
            if(!product.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("product_categories".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            ProductCategory productCategory = new ProductCategory(jsonReader);
            
            if(!productCategory.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("questionnaires".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            Questionnaire questionnaire = new Questionnaire(jsonReader);
            
            if(!questionnaire.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("questions".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            Question question = new Question(jsonReader);
            
            if (!question.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("alternatives".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            Alternative alternative = new Alternative(jsonReader);
            
            if(!alternative.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else if("sale_points".equalsIgnoreCase(currentName)) {
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            SalePoint salePoint = new SalePoint(jsonReader);
            
            if(!salePoint.save()) {
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } 
        else if("tipos_justificativas".equalsIgnoreCase(currentName)) {
         
          jsonReader.beginArray();
          while (jsonReader.hasNext()) {
            TipoJustificativa tipojustificativa = new TipoJustificativa(jsonReader);
           
            if(!tipojustificativa.save()) {
             
              problemFound = true;
            }
          }
          jsonReader.endArray();
        } else {
          // An unrecognised key has its whole value skipped, so the next nextName call starts at
          // the following key.
          jsonReader.skipValue();
        }
          
      }
      jsonReader.endObject();
      // Closing the Gson reader also closes the wrapped InputStreamReader and the response stream.
      jsonReader.close();
      // setTransactionSuccessful runs only when no save failed, while endTransaction runs in both
      // cases.
      if(!problemFound) {
        fetched = FETCHED;
        mFetched = true;
        FurryRobot.setTransactionSuccessful();
      }
      FurryRobot.endTransaction();
    } catch (Exception e) {
      e.printStackTrace();
      fetched = INTERNAL_SERVER_ERROR;
      FurryRobot.endTransaction();
      IOUtils.closeQuietly(actionResponse);
    }
    return fetched;
  }
  
  /**
   * Reflects only fetchCampaign on this object; another instance loaded for the same campaign
   * starts false.
   */
  public boolean isFetched() {
    return mFetched;
  }
  
}
