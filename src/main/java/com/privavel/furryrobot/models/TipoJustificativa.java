/*
 * ActiveRecord model for the tipo_justificativas table, with id, name and unidade_id. Instances
 * are built empty, from a JSONObject, or from a Gson JsonReader, one per array element, as
 * fetchCampaign does when streaming a campaign download.
 */
package com.privavel.furryrobot.models;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.google.gson.stream.JsonReader;

import org.json.me.JSONObject;

public class TipoJustificativa extends ActiveRecordBase {

  public TipoJustificativa() {
  }

  public TipoJustificativa(JSONObject jsonObject) {
    super(jsonObject);
  }

  public TipoJustificativa(JsonReader jsonReader) {
    super(jsonReader);
  }

  @Override
  protected void defineAttributesAccessors() {
    defineAttribute("id");
    defineAttribute("name");
    defineAttribute("unidade_id");
  }

  @Override
  protected String getTableName() {
    return "tipo_justificativas";
  }

  @Override
  protected ActiveRecordBase getNewInstance() {
    return new TipoJustificativa();
  }
  
}
