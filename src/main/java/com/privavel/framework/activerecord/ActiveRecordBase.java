/*
 * Maps rows of one SQLite table, reached through FurryRobot.getConnection(), onto record objects
 * whose columns a subclass declares in defineAttributesAccessors. Plain values are kept as text in
 * a JSONObject keyed by column name, and blob values as byte arrays in the same object. The local
 * row id from column id_a is kept in a separate Long that starts at -1. find, rawFind, first and
 * last copy each cursor row into a JSONObject and pass it to updateAttributes on a fresh instance
 * from getNewInstance, which moves id_a into the Long and drops the text NULL. save writes back
 * with insert or update keyed on id_a, first adopting the row id of any stored row with the same
 * id attribute.
 */
package com.privavel.framework.activerecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privavel.framework.helpers.ApplicationHelper;
import com.privavel.furryrobot.FurryRobot;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.util.ArrayList;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * A subclass supplies the table name, declares its columns through defineAttribute and
 * defineBlobAttribute, and returns fresh instances. Overriding getConnection points every query
 * and write at another database.
 */
public abstract class ActiveRecordBase {
	/**
	 * Local row id, read from and written to the id_a column; -1 means not yet stored, which
	 * isExistingRecord checks and which a failed insert also produces.
	 */
	private Long idDevice = -1L;
	/**
	 * Text that save writes for missing values and that stands in for null query arguments;
	 * updateAttributes(JSONObject) drops values equal to it, so such a column reads back as
	 * absent.
	 */
	public static final String NULL_KEYWORD = "NULL";
	/**
	 * Declared column names in declaration order, kept in two forms that defineAttribute appends
	 * to together: this JSONArray drives the row-copy loops and save, and the list serves
	 * membership tests while reading JSON streams.
	 */
	private JSONArray attributesAccessors = new JSONArray();
	private ArrayList<String> attributesAccessorsArray = new ArrayList<String>();
	/**
	 * Current values keyed by accessor. These are strings for plain attributes, byte arrays for
	 * blobs, and Booleans when filled from a JsonReader; id_a normally lives in idDevice instead.
	 */
	private JSONObject attributes = new JSONObject();
	
	/**
	 * Blob column names, kept apart so rows are read with getBlob and the values are copied as raw
	 * objects rather than text.
	 */
	private JSONArray blobAttributesAccessors = new JSONArray();
	
	/**
	 * id_a is defined before the subclass hook, so it comes first in the accessor order and
	 * idDevice starts at -1. The hook runs from this constructor, before the subclass's own field
	 * initializers, so its implementation cannot rely on them.
	 */
	public ActiveRecordBase(){
		defineAttribute("id_a");
		this.defineAttributesAccessors();
	}
	
	/**
	 * Accessors are declared before reading because updateAttributes(JsonReader) keeps only keys
	 * already in the accessor list; the reader must be positioned at the start of an object.
	 */
	public ActiveRecordBase(JsonReader jsonReader){
		defineAttribute("id_a");
		this.defineAttributesAccessors();
		
		this.updateAttributes(jsonReader);
	}
	
	/**
	 * A null object leaves every attribute at its initial value.
	 */
	public ActiveRecordBase(JSONObject attributesObject){
		defineAttribute("id_a");
		this.defineAttributesAccessors();
		
		this.updateAttributes(attributesObject);
	}
	
	protected abstract String getTableName();
	
	/**
	 * Declared names must equal the table's column names, since rows are read by getColumnIndex
	 * and written as ContentValues keys.
	 */
	protected abstract void defineAttributesAccessors();
	
	protected SQLiteDatabase getConnection(){
		return FurryRobot.getConnection();
	}
	
	/**
	 * Each record returned by find, rawFind, first, last and the findBy methods comes from here,
	 * so results are new objects and this instance is not changed by a query.
	 */
	protected abstract ActiveRecordBase getNewInstance();
	
	/**
	 * Returns the field itself, so adding to it changes which keys the JsonReader path accepts but
	 * not the JSONArray-driven loops.
	 */
	public ArrayList<String> getAttributesAccessors(){
		return this.attributesAccessorsArray;
	}
	
	public void initializeBlobAttribute(String accessor){
		this.setBlobAttribute(accessor, null);
	}
	
	public void defineBlobAttribute(String accessor){
		this.blobAttributesAccessors.put(accessor);					
		this.initializeBlobAttribute(accessor);
	}
	
	public void defineBlobAttributes(String... accessors){
		for(int i = 0; i < accessors.length; i++){
			this.defineBlobAttribute(accessors[i]);
		}
	}
	
	/**
	 * id_a goes through the Object overload, so the Integer -1 becomes the text "-1" and then -1L
	 * in idDevice. For other names a bare null selects the String overload, the more specific
	 * type.
	 */
	public void initializeAttribute(String accessor){
		if(accessor.equals("id_a")){
			this.setAttribute(accessor, -1);	
		}else{
			this.setAttribute(accessor, null);
		}
	}
	
	/**
	 * Defining a name twice leaves duplicate entries, so each loop visits that column twice.
	 */
	public void defineAttribute(String accessor){
		this.attributesAccessors.put(accessor);
		this.attributesAccessorsArray.add(accessor);
		this.initializeAttribute(accessor);
	}
	
	public void defineAttributes(String... accessors){
		for(int i = 0; i < accessors.length; i++){
			this.defineAttribute(accessors[i]);
		}
	}
		
	/**
	 * Returns null when the key is absent or holds something other than a byte array, because the
	 * failed cast is caught.
	 */
	public byte[] getBlobAttribute(String accessor){
		byte[] value = null;
		
		try {			
			if(this.attributes.has(accessor)){
				value = (byte[]) this.attributes.get(accessor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return value;
	}
	
	/**
	 * id_a is answered from idDevice, so an unsaved record gives "-1" rather than null. Other
	 * names give null when absent or when the read fails.
	 */
	public String getAttribute(String accessor){
		String value = null;
		
		try {			
			if(accessor.equals("id_a")){
				value = String.valueOf(this.idDevice);
			}else if(this.attributes.has(accessor)){
				value = this.attributes.getString(accessor);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return value;
	}
	
	/**
	 * Any failure, including a missing value reaching the parser as null, gives -1, which cannot
	 * be told apart from a stored -1.
	 */
	public Double getDoubleAttribute(String accessor){
		try{
			return Double.parseDouble(this.getAttribute(accessor));
		}catch(Exception e){
			return -1d;
		}		
	}
	
	/**
	 * Same -1 fallback; a stored "2.5" also fails Long parsing and gives -1.
	 */
	public Long getLongAttribute(String accessor){
		try{
			return Long.parseLong(this.getAttribute(accessor));
		}catch(Exception e){
			return -1L;
		}		
	}
	
	public Long getIdDevice(){
		return this.idDevice;
	}
	
	public String getStringIdDevice(){
		return String.valueOf(this.getIdDevice());
	}
	
	/**
	 * Narrows through text, so a row id beyond the int range, such as 3000000000, fails
	 * Integer.parseInt and returns -1 instead of wrapping.
	 */
	public int getIntIdDevice(){
		try{
			return Integer.parseInt(this.getStringIdDevice());
		}catch(NumberFormatException e){
			return -1;			
		}
	}
	
	/**
	 * Reads the "id" attribute, not idDevice. A missing value reaches parseLong as null, which
	 * throws NumberFormatException and yields -1.
	 */
	public Long getId(){
		try{
			return Long.parseLong(this.getStringId());
		}catch(NumberFormatException e){
			return -1L;			
		}
	}
	
	public String getStringId(){
		return this.getAttribute("id");
	}
	
	public int getIntId(){
		try{
			return Integer.parseInt(this.getStringId());
		}catch(NumberFormatException e){
			return -1;			
		}
	}
	
	/**
	 * Returns the live object, but every updateAttributes call replaces it, so a reference taken
	 * earlier stops following the record.
	 */
	public JSONObject getAttributes(){
		return this.attributes;
	}
	
	public void setBlobAttribute(String accessor, byte[] value){
		try {
			this.attributes.put(accessor, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null value is ignored, so this overload cannot clear anything. Other values are stored as
	 * their String.valueOf text, e.g. Integer 5 becomes "5". For id_a the text is parsed into
	 * idDevice; a non-numeric value is printed and leaves idDevice unchanged.
	 */
	public void setAttribute(String accessor, Object value){
		if(value != null){
			try {
				if(accessor.equals("id_a")){				
					this.idDevice = Long.parseLong(String.valueOf(value));
				}else{
					this.attributes.put(accessor, String.valueOf(value));
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike the Object overload, null is passed on. For id_a, Long.parseLong(null) throws and
	 * idDevice stays as it was; for other names the null goes to JSONObject.put.
	 */
	public void setAttribute(String accessor, String value){
		try {
			if(accessor.equals("id_a")){				
				this.idDevice = Long.parseLong(value);
			}else{
				this.attributes.put(accessor, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects one attribute across records in array order; a record lacking it contributes null.
	 */
	public static String[] attributesCollect(ActiveRecordBase[] readings, String accessor){
		String[] values = new String[readings.length];
		
		for(int i = 0; i < readings.length; i++){
			values[i] = readings[i].getAttribute(accessor);
		}
		
		return values;
	}
	
	/**
	 * A parse error is printed and leaves the record unchanged.
	 */
	public void updateAttributes(String attributesObjectString){
		try {
			this.updateAttributes(new JSONObject(attributesObjectString));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds attributes from scratch, so anything absent from the input becomes absent on the
	 * record, and undeclared keys are ignored. id_a is parsed into idDevice; if it is missing,
	 * idDevice keeps its old value. An exception part way through keeps only the keys copied so
	 * far.
	 */
	public void updateAttributes(JSONObject attributesObject){
		try{
			if(attributesObject != null){			
				String itemAccessor;
				this.attributes = new JSONObject();
				for(int i = 0, length = this.attributesAccessors.length(); i < length; i++){
					itemAccessor = this.attributesAccessors.getString(i);					
					if(attributesObject.has(itemAccessor)){
						String value = attributesObject.getString(itemAccessor);

						if(itemAccessor.equals("id_a")){
							this.idDevice = Long.parseLong(attributesObject.getString(itemAccessor));
						}else if(!value.equals(ActiveRecordBase.NULL_KEYWORD)){
							this.attributes.put(itemAccessor, value);
						}						
					}
				}
				// Blob values are copied as whatever object the input holds, such as the byte[]
				// from Cursor.getBlob, without NULL filtering.
				for(int i = 0, length = this.blobAttributesAccessors.length(); i < length; i++){
					itemAccessor = this.blobAttributesAccessors.getString(i);
					if(attributesObject.has(itemAccessor)){						
						this.attributes.put(itemAccessor, attributesObject.get(itemAccessor));						
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the JSONObject overload, id_a is stored in attributes here and idDevice is left
	 * alone. Blob accessors are not read, because only attributesAccessorsArray is consulted.
	 */
	public void updateAttributes(JsonReader jsonReader){		
		String itemAccessor;

        this.attributes = new JSONObject();
        
        try {
        	jsonReader.beginObject();
	        while (jsonReader.hasNext()) {
	        	itemAccessor = jsonReader.nextName();
	            if(this.attributesAccessorsArray.contains(itemAccessor)){	            	
		            try{
		            	// Booleans keep their type, while strings and numbers come back as text
		            	// from nextString. A null, array or object value makes nextString throw,
		            	// and skipValue then consumes it so the loop can go on to the next name.
		            	this.attributes.put(itemAccessor, jsonReader.peek().equals(JsonToken.BOOLEAN) ? (Object) jsonReader.nextBoolean() : (Object) jsonReader.nextString());	
		            }catch(Exception e){
		            	jsonReader.skipValue();
		            }	            
	            }else{	            
	            	// Undeclared keys are consumed without being stored, which keeps the reader
	            	// aligned on name/value pairs.
	            	jsonReader.skipValue();
	            }
	        }
	        jsonReader.endObject();
        }catch(Exception e){
        	e.printStackTrace();
        }        
	}
	
	public ActiveRecordBase[] all(){		
		return this.all(null);
	}
	
	public ActiveRecordBase[] all(String orderBy){		
		return this.find(null, null, orderBy);
	}
	
	/**
	 * A limit without an offset keeps the first rows; find describes how the cursor is cut.
	 */
	public ActiveRecordBase[] all(String orderBy, Integer limit){		
		return this.find(null, null, orderBy, limit, null);
	}
	
	public ActiveRecordBase[] all(String orderBy, Integer limit, Integer offset){		
		return this.find(null, null, orderBy, limit, offset);
	}
	
	public int count(){
		return count(null, null);
	}
	
	/**
	 * Counts by fetching the matching rows and reading the cursor size. A null argument becomes
	 * the text NULL, the same text save writes for missing values, so "name = ?" with null matches
	 * rows saved without a name.
	 */
	public int count(String condition, final Object[] conditionArguments){
		
		String[] conditionArgumentsAux = null;
		if(conditionArguments != null){
			conditionArgumentsAux = new String[conditionArguments.length];
			for(int i = 0; i < conditionArguments.length; i++){
				conditionArgumentsAux[i] = conditionArguments[i] != null ? String.valueOf(conditionArguments[i]) : NULL_KEYWORD;
			}			
		}
		Cursor cursor = this.getConnection().query(this.getTableName(), null, condition, conditionArgumentsAux, null, null, null);		
		int count = cursor.getCount();
		cursor.close();
		
		return count;
	}
	
	public ActiveRecordBase[] find(){
		return this.find(null, null);
	}
	
	public ActiveRecordBase[] find(String condition, final Object[] conditionArguments){
		return this.find(condition, conditionArguments, null);
	}
	
	public ActiveRecordBase[] find(String condition, final Object[] conditionArguments, String orderBy){
		return this.find(condition, conditionArguments, orderBy, null, null);
	}
	
	/**
	 * Offset and limit are applied on the cursor, not in SQL. Each row becomes a new instance
	 * filled through updateAttributes(JSONObject).
	 */
	public ActiveRecordBase[] find(String condition, final Object[] conditionArguments, String orderBy, Integer limit, Integer offset){
		int count;		
		
		String[] conditionArgumentsAux = null;
		if(conditionArguments != null){
			conditionArgumentsAux = new String[conditionArguments.length];
			for(int i = 0; i < conditionArguments.length; i++){
				conditionArgumentsAux[i] = conditionArguments[i] != null ? String.valueOf(conditionArguments[i]) : NULL_KEYWORD;
			}
		}
		Cursor cursor = this.getConnection().query(this.getTableName(), null, condition, conditionArgumentsAux, null, null, orderBy);		
		count = cursor.getCount();
		// The cursor starts before the first row, so move(offset) leaves it on row offset-1 and
		// the first moveToNext reaches row offset. With 10 rows, offset 3 and limit 5, count drops
		// to 7 and then to 5, and rows 3 to 7 are returned.
		if(offset != null){
			count -= offset;
			cursor.move(offset);
		}
		if(limit != null && limit < count){
			count = limit;
		}		
		ActiveRecordBase array[] = new ActiveRecordBase[count];
		for(int i = 0; i < count; i++){
			cursor.moveToNext();
			ActiveRecordBase item = this.getNewInstance();
			
			JSONObject instanceAttributes = new JSONObject();
			
			for(int j = 0, length = this.attributesAccessors.length(); j < length; j++){
				try {
					String attributeModifiedString = this.attributesAccessors.getString(j);
					
					// Lookup is by accessor name; a column that cannot be read is printed and left
					// out of the new record.
					int columnIndex = cursor.getColumnIndex(attributeModifiedString);
					String retrievedString = cursor.getString(columnIndex);
					
					instanceAttributes.put(attributeModifiedString, retrievedString);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			for(int j = 0, length = this.blobAttributesAccessors.length(); j < length; j++){
				try {
					String blobAttributeAccessor = this.blobAttributesAccessors.getString(j);
					
					int columnIndex = cursor.getColumnIndex(blobAttributeAccessor);
					byte[] retrievedString = cursor.getBlob(columnIndex);
					
					instanceAttributes.put(blobAttributeAccessor, retrievedString);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
					
			item.updateAttributes(instanceAttributes);
			
			array[i] = item;
		}		
		cursor.close();
		
		return array;
	}
	
	public void execSQL(String sql){
		this.execSQL(sql, null);
	}
	
	/**
	 * With arguments the binding form of execSQL is used. SQL errors are printed rather than
	 * thrown, so the caller receives no failure.
	 */
	public void execSQL(String sql, final Object[] sqlArguments){
		String[] sqlArgumentsAux = null;
		if(sqlArguments != null){
			sqlArgumentsAux = new String[sqlArguments.length];
			for(int i = 0; i < sqlArguments.length; i++){
				sqlArgumentsAux[i] = sqlArguments[i] != null ? String.valueOf(sqlArguments[i]) : NULL_KEYWORD;
			}
		}
		try{
			if(sqlArgumentsAux != null){
				this.getConnection().execSQL(sql, sqlArgumentsAux);	
			}else{
				this.getConnection().execSQL(sql);
			}					
		}catch(SQLException e){
			e.printStackTrace();
		}		
	}
	
	public Integer rawCount(String sql){
		return this.rawCount(sql, null);
	}
	
	/**
	 * Counts the rows returned by arbitrary SQL, with the same NULL substitution for null
	 * arguments.
	 */
	public Integer rawCount(String sql, final Object[] sqlArguments){
		String[] sqlArgumentsAux = null;
		if(sqlArguments != null){
			sqlArgumentsAux = new String[sqlArguments.length];
			for(int i = 0; i < sqlArguments.length; i++){
				sqlArgumentsAux[i] = sqlArguments[i] != null ? String.valueOf(sqlArguments[i]) : NULL_KEYWORD;
			}
		}		
		Cursor cursor = this.getConnection().rawQuery(sql, sqlArgumentsAux);		
		int count = cursor.getCount();
		cursor.close();
		
		return count;
	}
	
	public ActiveRecordBase[] rawFind(String sql){
		return this.rawFind(sql, null);
	}
	
	public ActiveRecordBase[] rawFind(String sql, final Object[] sqlArguments){
		return rawFind(sql, sqlArguments, null, null);
	}
	
	public ActiveRecordBase[] rawFind(String sql, Integer limit, Integer offset){
		return rawFind(sql, null, limit, offset);
	}
	
	/**
	 * Rows are handled as in find, but over arbitrary SQL. Only result columns named like this
	 * class's accessors are copied, so the query must select id_a under that name for the records
	 * to carry a row id.
	 */
	public ActiveRecordBase[] rawFind(String sql, final Object[] sqlArguments, Integer limit, Integer offset){
		int count;		
		
		String[] sqlArgumentsAux = null;
		if(sqlArguments != null){
			sqlArgumentsAux = new String[sqlArguments.length];
			for(int i = 0; i < sqlArguments.length; i++){
				sqlArgumentsAux[i] = sqlArguments[i] != null ? String.valueOf(sqlArguments[i]) : NULL_KEYWORD;
			}
		}
		Cursor cursor = this.getConnection().rawQuery(sql, sqlArgumentsAux);		
		count = cursor.getCount();
		if(offset != null){
			count -= offset;
			cursor.move(offset);
		}
		if(limit != null && limit < count){
			count = limit;
		}		
		ActiveRecordBase array[] = new ActiveRecordBase[count];
		for(int i = 0; i < count; i++){
			cursor.moveToNext();
			ActiveRecordBase item = this.getNewInstance();
			
			JSONObject attributes = new JSONObject();
			
			for(int j = 0, length = this.attributesAccessors.length(); j < length; j++){
				try {
					String attributeModifiedString = this.attributesAccessors.getString(j);
					
					int columnIndex = cursor.getColumnIndex(attributeModifiedString);
					String retrievedString = cursor.getString(columnIndex);
					
					attributes.put(attributeModifiedString, retrievedString);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			for(int j = 0, length = this.blobAttributesAccessors.length(); j < length; j++){
				try {
					String blobAttributeAccessor = this.blobAttributesAccessors.getString(j);
					
					int columnIndex = cursor.getColumnIndex(blobAttributeAccessor);
					byte[] retrievedString = cursor.getBlob(columnIndex);
					
					attributes.put(blobAttributeAccessor, retrievedString);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
					
			item.updateAttributes(attributes);
			
			array[i] = item;
		}		
		cursor.close();
		
		return array;
	}
	
	public String[] rawPluck(String accessor, String sql, final Object[] sqlArguments){
		return rawPluck(accessor, sql, sqlArguments, null, null);
	}
	
	/**
	 * Returns the named result column as text for each row, applying offset and limit as find
	 * does.
	 */
	public String[] rawPluck(String accessor, String sql, final Object[] sqlArguments, Integer limit, Integer offset){
		int count;		
		
		String[] sqlArgumentsAux = null;
		if(sqlArguments != null){
			sqlArgumentsAux = new String[sqlArguments.length];
			for(int i = 0; i < sqlArguments.length; i++){
				sqlArgumentsAux[i] = sqlArguments[i] != null ? String.valueOf(sqlArguments[i]) : NULL_KEYWORD;
			}
		}
		Cursor cursor = this.getConnection().rawQuery(sql, sqlArgumentsAux);		
		count = cursor.getCount();
		if(offset != null){
			count -= offset;
			cursor.move(offset);
		}
		if(limit != null && limit < count){
			count = limit;
		}		
		String array[] = new String[count];
		for(int i = 0; i < count; i++){
			cursor.moveToNext();
			String item;
							
			int columnIndex = cursor.getColumnIndex(accessor);
			String retrievedString = cursor.getString(columnIndex);
			
			item = retrievedString;
			
			array[i] = item;
		}		
		cursor.close();
		
		return array;
	}
	
	/**
	 * Looks up by local row id; a Long is bound as its decimal text.
	 */
	public ActiveRecordBase findByIdDevice(Long idDevice){
		return this.first("(id_a = ?)", new Object[]{idDevice});
	}
	
	public ActiveRecordBase findByIdDevice(String idDevice){
		return this.first("(id_a = ?)", new Object[]{idDevice});
	}
	
	/**
	 * Looks up by the remote id column, which is how save finds an existing row; returns null when
	 * nothing matches.
	 */
	public ActiveRecordBase findById(Long id){
		return this.first("(id = ?)", new Object[]{id});
	}
	
	public ActiveRecordBase findById(String id){
		return this.first("(id = ?)", new Object[]{id});
	}
	
	public ActiveRecordBase first(){
		return this.first(null, null, null);
	}
	
	public ActiveRecordBase first(String orderBy){
		return this.first(null, null, orderBy);
	}
	
	public ActiveRecordBase first(String condition, final Object[] conditionArguments){
		return this.first(condition, conditionArguments, null);
	}
	
	/**
	 * Reads only the first row of the result, which without orderBy is whichever row SQLite
	 * returns first; returns null when nothing matches.
	 */
	public ActiveRecordBase first(String condition, final Object[] conditionArguments, String orderBy){
		ActiveRecordBase last = null;
		
		String[] conditionArgumentsAux = null;
		if(conditionArguments != null){
			conditionArgumentsAux = new String[conditionArguments.length];
			for(int i = 0; i < conditionArguments.length; i++){
				conditionArgumentsAux[i] = conditionArguments[i] != null ? String.valueOf(conditionArguments[i]) : NULL_KEYWORD;
			}
		}
		Cursor cursor = this.getConnection().query(this.getTableName(), null, condition, conditionArgumentsAux, null, null, orderBy);
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			
			JSONObject instanceAttributes = new JSONObject();
			
			for(int j = 0, length = this.attributesAccessors.length(); j < length; j++){
				try {
					String attributeModifiedString = this.attributesAccessors.getString(j);
					
					int columnIndex = cursor.getColumnIndex(attributeModifiedString);
					String retrievedString = cursor.getString(columnIndex);
					
					instanceAttributes.put(attributeModifiedString, retrievedString);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			for(int j = 0, length = this.blobAttributesAccessors.length(); j < length; j++){
				try {
					String blobAttributeAccessor = this.blobAttributesAccessors.getString(j);
					
					int columnIndex = cursor.getColumnIndex(blobAttributeAccessor);
					byte[] retrievedString = cursor.getBlob(columnIndex);
					
					instanceAttributes.put(blobAttributeAccessor, retrievedString);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			last = this.getNewInstance();
			
			last.updateAttributes(instanceAttributes);			
		}
		cursor.close();
		
		return last;	
	}
	
	public ActiveRecordBase last(){
		return this.last(null, null, null);
	}
	
	public ActiveRecordBase last(String orderBy){
		return this.last(null, null, orderBy);
	}
	
	public ActiveRecordBase last(String condition, final Object[] conditionArguments){
		return this.last(condition, conditionArguments, null);
	}
	
	/**
	 * Same as first, but takes the final row of the result; the query still selects every matching
	 * row.
	 */
	public ActiveRecordBase last(String condition, final Object[] conditionArguments, String orderBy){
		ActiveRecordBase last = null;
		
		String[] conditionArgumentsAux = null;
		if(conditionArguments != null){
			conditionArgumentsAux = new String[conditionArguments.length];
			for(int i = 0; i < conditionArguments.length; i++){
				conditionArgumentsAux[i] = conditionArguments[i] != null ? String.valueOf(conditionArguments[i]) : NULL_KEYWORD;
			}
		}
		Cursor cursor = this.getConnection().query(this.getTableName(), null, condition, conditionArgumentsAux, null, null, orderBy);
		if(cursor.getCount() > 0){
			cursor.moveToLast();
			
			JSONObject instanceAttributes = new JSONObject();
			
			for(int j = 0, length = this.attributesAccessors.length(); j < length; j++){
				try {
					String attributeModifiedString = this.attributesAccessors.getString(j);
					
					int columnIndex = cursor.getColumnIndex(attributeModifiedString);
					String retrievedString = cursor.getString(columnIndex);
					
					instanceAttributes.put(attributeModifiedString, retrievedString);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			for(int j = 0, length = this.blobAttributesAccessors.length(); j < length; j++){
				try {
					String blobAttributeAccessor = this.blobAttributesAccessors.getString(j);
					
					int columnIndex = cursor.getColumnIndex(blobAttributeAccessor);
					byte[] retrievedString = cursor.getBlob(columnIndex);
					
					instanceAttributes.put(blobAttributeAccessor, retrievedString);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			last = this.getNewInstance();
			
			last.updateAttributes(instanceAttributes);			
		}
		cursor.close();
		
		return last;	
	}
	
	/**
	 * Writes every declared column except id_a: present values as text and all others as the text
	 * NULL. Blob columns are written only when their key is set.
	 */
	public Boolean save(){
		ContentValues contentValues = new ContentValues();
		
		for(int i = 0, length = this.attributesAccessors.length(); i < length; i++){
			try {
				String attributeModifiedString = this.attributesAccessors.getString(i);
				
				if(!attributeModifiedString.equals("id_a")){				
					if(this.attributes.has(attributeModifiedString) && ApplicationHelper.present(this.attributes.getString(attributeModifiedString))){
						contentValues.put(attributeModifiedString, this.attributes.getString(attributeModifiedString));
					}else{
						contentValues.put(attributeModifiedString, ActiveRecordBase.NULL_KEYWORD);
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for(int i = 0, length = this.blobAttributesAccessors.length(); i < length; i++){
			try {
				String blobAttributeAccessor = this.blobAttributesAccessors.getString(i);
				
				if(!blobAttributeAccessor.equals("id_a")){				
					if(this.attributes.has(blobAttributeAccessor)){
						contentValues.put(blobAttributeAccessor, (byte[]) this.attributes.get(blobAttributeAccessor));
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Reuse the local row id when a record with the same remote id already exists
		try{
			// Runs only for a non-blank id attribute; a match replaces idDevice so the later
			// branch updates that row. A failed lookup is printed, and the record continues with
			// its own idDevice.
			if(this.getStringId() != null && !TextUtils.isEmpty(this.getStringId().trim())){
				ActiveRecordBase userInstance = this.findById(this.getStringId());
				
				if(userInstance != null){
					this.idDevice = userInstance.idDevice;
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		Boolean saved;		
		// insert returns -1 on failure, leaving the record new. An update counts as saved only
		// when exactly one row with this id_a changed; zero rows gives false without inserting.
		if(this.isNewRecord()){
			this.idDevice = this.getConnection().insert(this.getTableName(), null, contentValues);
			
			saved = idDevice != -1 ? true : false;
		}else{
			saved = this.getConnection().update(this.getTableName(), contentValues, "(id_a = ?)", new String[]{String.valueOf(idDevice)}) == 1 ? true : false;
		}
		
		return saved;
	}
	
	public boolean isNewRecord(){
		return !this.isExistingRecord();
	}
	
	/**
	 * Null and -1 both mean the record is not stored.
	 */
	public boolean isExistingRecord(){
		return (idDevice != null && idDevice != -1l);
	}
	
	/**
	 * idDevice is not reset after the delete, so the instance still counts as existing and a later
	 * save tries an update that changes no row.
	 */
	public int delete(){
		return this.delete("(id_a = ?)", new Object[]{this.idDevice});
	}
	
	public int delete(String condition, final Object[] conditionArguments){
		String[] conditionArgumentsAux = null;
		if(conditionArguments != null){
			conditionArgumentsAux = new String[conditionArguments.length];
			for(int i = 0; i < conditionArguments.length; i++){
				conditionArgumentsAux[i] = conditionArguments[i] != null ? String.valueOf(conditionArguments[i]) : NULL_KEYWORD;
			}
		}
		// Returns the number of rows removed; a null condition removes every row.
		return this.getConnection().delete(this.getTableName(), condition, conditionArgumentsAux);
	}
	
	public void deleteAll(){
		this.getConnection().delete(this.getTableName(), null, null);
	}
		
	public String[] pluck(String columns){
		return this.pluck(columns, null, null);
	}
	
	public String[] pluck(String columns, String orderBy){
		return this.pluck(columns, null, null, orderBy);
	}
	
	public String[] pluck(String columns, String condition, final Object[] conditionArguments){
		return this.pluck(columns, condition, conditionArguments, null);
	}
	
	public String[] pluck(String columns, String condition, final Object[] conditionArguments, String orderBy){
		return this.pluck(columns, condition, conditionArguments, orderBy, null, null);
	}
	
	/**
	 * The columns string is both the only projection entry and the name given to getColumnIndex,
	 * so it must be a single column whose result name equals the text, e.g. "name". Offset and
	 * limit behave as in find.
	 */
	public String[] pluck(String columns, String condition, final Object[] conditionArguments, String orderBy, Integer limit, Integer offset){
		int count;		
		
		String[] conditionArgumentsAux = null;
		if(conditionArguments != null){
			conditionArgumentsAux = new String[conditionArguments.length];
			for(int i = 0; i < conditionArguments.length; i++){
				conditionArgumentsAux[i] = conditionArguments[i] != null ? String.valueOf(conditionArguments[i]) : NULL_KEYWORD;
			}
		}
		Cursor cursor = this.getConnection().query(this.getTableName(), new String[]{columns}, condition, conditionArgumentsAux, null, null, orderBy);		
		count = cursor.getCount();
		if(offset != null){
			count -= offset;
			cursor.move(offset);
		}
		if(limit != null && limit < count){
			count = limit;
		}		
		String array[] = new String[count];
		for(int i = 0; i < count; i++){
			cursor.moveToNext();
			String item;
			
			int columnIndex = cursor.getColumnIndex(columns);
			String retrievedString = cursor.getString(columnIndex);
			
			item = retrievedString;
			
			array[i] = item;
		}		
		cursor.close();
		
		return array;
	}
		
	@Override
	public String toString() {
		String json;
		
		try {			
			JSONObject jsonObject;
			// Copies attributes through their text form so that adding the row id under the key
			// id_device leaves the record unchanged. If the copy fails, the attributes are
			// returned without the row id.
			jsonObject = new JSONObject(this.attributes.toString());
				
			jsonObject.put("id_device", this.getIdDevice());
			
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			
			json = this.attributes.toString();
		}		
		
		return json;
	}
}
