/*
 * Maps rows of one SQLite table to in-memory records. Each subclass names its columns through
 * defineAttribute and defineBlobAttribute while it is being constructed. Values live in a
 * JSONObject keyed by those names, except id_a, which is kept as a Long. Records are filled from a
 * JSONObject, a JSON string or a streaming JsonReader, and each query that returns records turns a
 * cursor row into a JSONObject and passes it to updateAttributes on a fresh instance from
 * getNewInstance. Condition arguments are turned into strings, and save inserts or updates
 * depending on whether id_a holds a stored value.
 */
package com.privavel.framework.export.activerecord;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privavel.furryrobot.export.FurryRobotExport;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.util.ArrayList;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * A subclass supplies the table name, a factory for empty instances and its column list; the query
 * methods use these to build records of the subclass's own type.
 */
public abstract class ActiveRecordBase {
	/**
	 * Text marker with three uses: null condition arguments are bound as this text, save writes it
	 * for empty or missing values, and the JSONObject loader drops any value equal to it.
	 */
	public static final String NULL_KEYWORD = "NULL";
	/**
	 * Holds the id_a value and is never stored in attributes; -1 (or null) means the record has no
	 * stored row, which is what isNewRecord checks.
	 */
	private Long idDevice = -1L;
	/**
	 * Ordered list of defined non-blob names; the JSONObject loader, save and every cursor reader
	 * walk it, reading each entry as a text column.
	 */
	private JSONArray attributesAccessors = new JSONArray();
	/**
	 * Mirror of attributesAccessors kept for contains() lookups in the JsonReader loader and for
	 * the public getter; defineAttribute appends to both, so they stay in step.
	 */
	private ArrayList<String> attributesAccessorsArray = new ArrayList<String>();
	/**
	 * Current values: text columns as strings, blob columns as byte[], and booleans read by the
	 * JsonReader loader as Boolean. Both updateAttributes loaders replace this object rather than
	 * merging into it.
	 */
	private JSONObject attributes = new JSONObject();
	/**
	 * Blob names are kept apart from attributesAccessors, so they are read with getBlob, skipped
	 * by the JsonReader loader and left out of getAttributesAccessors.
	 */
	private JSONArray blobAttributesAccessors = new JSONArray();

	/**
	 * id_a is defined before the subclass's names, so it is always entry 0.
	 * defineAttributesAccessors runs during superclass construction, before the subclass's field
	 * initializers, so it must not depend on subclass instance fields.
	 */
	public ActiveRecordBase() {
		super();
		defineAttribute("id_a");
		defineAttributesAccessors();
	}

	/**
	 * The load has to come after the definitions, because the loader keeps only names that are
	 * already defined.
	 */
	public ActiveRecordBase(JsonReader jsonReader) {
		super();
		defineAttribute("id_a");
		defineAttributesAccessors();
		updateAttributes(jsonReader);
	}

	/**
	 * Same order as the other constructors: names are defined first, then values are copied from
	 * dataSource. Keys that are not defined are ignored.
	 */
	public ActiveRecordBase(JSONObject dataSource) {
		super();
		defineAttribute("id_a");
		defineAttributesAccessors();
		updateAttributes(dataSource);
	}

	/**
	 * Every query, insert, update and delete goes through this method, so overriding it redirects
	 * the whole record to another database.
	 */
	protected SQLiteDatabase getConnection() {
		return FurryRobotExport.getConnection();
	}

	/**
	 * Returns the internal list itself, not a copy. Adding names to it changes which fields the
	 * JsonReader loader accepts, but it does not change attributesAccessors.
	 */
	public ArrayList<String> getAttributesAccessors() {
		return attributesAccessorsArray;
	}

	/**
	 * Implementations are expected to call defineAttributes and defineBlobAttributes here to
	 * declare the table's columns.
	 */
	protected abstract void defineAttributesAccessors();

	public void initializeBlobAttribute(String attributeName) {
		setBlobAttribute(attributeName, null);
	}

	/**
	 * Nothing checks for duplicates, so a name defined twice is listed twice and its column is
	 * read twice on each load.
	 */
	public void defineBlobAttribute(String attributeName) {
		this.blobAttributesAccessors.put(attributeName);
		this.initializeBlobAttribute(attributeName);
	}

	public void defineBlobAttributes(String... attributesArray) {
		for (int i = 0; i < attributesArray.length; i++) {
			this.defineBlobAttribute(attributesArray[i]);
		}
	}

	/**
	 * The Integer -1 for id_a takes the Object overload of setAttribute, which sets idDevice to
	 * -1. The literal null for other names takes the more specific String overload, which passes
	 * null straight to attributes.put.
	 */
	public void initializeAttribute(String attributeName) {
		if (attributeName.equals("id_a")) {
			setAttribute(attributeName, Integer.valueOf(-1));
		} else {
			setAttribute(attributeName, null);
		}
	}

	/**
	 * Both name lists are updated together here; this is the only place either list grows within
	 * this class.
	 */
	public void defineAttribute(String attributeName) {
		this.attributesAccessors.put(attributeName);
		this.attributesAccessorsArray.add(attributeName);
		this.initializeAttribute(attributeName);
	}

	public void defineAttributes(String... attributesArray) {
		for (int i = 0; i < attributesArray.length; i++) {
			this.defineAttribute(attributesArray[i]);
		}
	}

	/**
	 * A byte[] value is returned as the same array, so a caller changing it also changes the
	 * record. Any other value is converted to bytes from its string form using the platform
	 * default charset. A missing name gives null, and any failure is printed and also gives null.
	 */
	public byte[] getBlobAttribute(String attributeName) {
		byte[] value = null;
		try {
			if (this.attributes.has(attributeName)) {
				Object stored = this.attributes.get(attributeName);
				// blobs loaded from the database or set directly are kept as byte arrays
				value = stored instanceof byte[] ? (byte[]) stored : this.attributes.getString(attributeName).getBytes();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * id_a is always answered from idDevice, so a new record gives "-1". Other names are read from
	 * attributes, and a missing name returns null.
	 */
	public String getAttribute(String attributeName) {
		String value = null;
		try {
			if (attributeName.equals("id_a")) {
				value = String.valueOf(this.idDevice);
			} else if (attributes.has(attributeName)) {
				value = this.attributes.getString(attributeName);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * Missing, null or unparsable values all give -1. For example, "3.5" gives 3.5, while an
	 * absent attribute makes parseDouble fail and gives -1.0.
	 */
	public Double getDoubleAttribute(String attributeName) {
		Double value = null;
		try {
			value = Double.parseDouble(this.getAttribute(attributeName));
		} catch (Exception ex) {
			value = -1D;
		}
		return value;
	}

	/**
	 * Same rule as getDoubleAttribute: "12" gives 12, and anything that fails to parse, including
	 * null, gives -1.
	 */
	public Long getLongAttribute(String attributeName) {
		Long value = null;
		try {
			value = Long.parseLong(this.getAttribute(attributeName));
		} catch (Exception ex) {
			value = -1L;
		}
		return value;
	}

	public Long getIdDevice() {
		return this.idDevice;
	}

	public String getStringIdDevice() {
		return String.valueOf(this.getIdDevice());
	}

	/**
	 * A value outside the int range fails parseInt and gives -1. For example, an idDevice of
	 * 3000000000 gives -1 here.
	 */
	public int getIntIdDevice() {
		int value = -1;
		try {
			value = Integer.parseInt(this.getStringIdDevice());
		} catch (NumberFormatException ex) {
		}
		return value;
	}

	/**
	 * Reads the "id" attribute, not id_a. A missing value makes parseLong throw
	 * NumberFormatException, which turns into -1.
	 */
	public Long getId() {
		Long value = null;
		try {
			value = Long.parseLong(this.getStringId());
		} catch (NumberFormatException ex) {
			value = -1L;
		}
		return value;
	}

	public String getStringId() {
		return getAttribute("id");
	}

	public int getIntId() {
		int value = -1;
		try {
			value = Integer.parseInt(this.getStringId());
		} catch (NumberFormatException ex) {
		}
		return value;
	}

	/**
	 * Returns the live object, so changes made through it show up in save. A later
	 * updateAttributes call replaces it, and the caller's reference is then detached.
	 */
	public JSONObject getAttributes() {
		return this.attributes;
	}

	public void setBlobAttribute(String attributeName, byte[] attributeValue) {
		try {
			this.attributes.put(attributeName, attributeValue);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null value is ignored and leaves the field unchanged. Anything else is stored as its
	 * String.valueOf form. For id_a, text that does not parse is printed and idDevice keeps its
	 * old value.
	 */
	public void setAttribute(String attributeName, Object attributeValue) {
		try {
			if (attributeValue != null) {
				if (attributeName.equals("id_a")) {
					this.idDevice = Long.parseLong(String.valueOf(attributeValue));
				} else {
					this.attributes.put(attributeName, String.valueOf(attributeValue));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Chosen over the Object overload whenever the argument's static type is String. Unlike that
	 * overload, a null value here is passed through to attributes.put instead of being ignored.
	 */
	public void setAttribute(String attributeName, String attributeValue) {
		try {
			if (attributeName.equals("id_a")) {
				this.idDevice = Long.parseLong(attributeValue);
			} else {
				this.attributes.put(attributeName, attributeValue);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Result positions match collection positions, and a missing attribute leaves null in its
	 * slot.
	 */
	public static String[] attributesCollect(ActiveRecordBase[] collection, String attribute) {
		String[] result = new String[collection.length];
		int i = 0;
		for (ActiveRecordBase current : collection) {
			result[i++] = current.getAttribute(attribute);
		}
		return result;
	}

	/**
	 * If the text is not valid JSON, the error is printed and the current attributes stay as they
	 * were.
	 */
	public void updateAttributes(String attributes) {
		try {
			this.updateAttributes(new JSONObject(attributes));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null source does nothing. Otherwise attributes is replaced, so names missing from the
	 * source become absent rather than keeping old values. Example: with names id_a, name, note
	 * and source {"id_a":"7","name":"Ann","note":"NULL","x":"1"}, idDevice becomes 7, attributes
	 * becomes {"name":"Ann"}, and x is ignored. If id_a is missing from the source, idDevice keeps
	 * its previous value.
	 */
	public void updateAttributes(JSONObject attributes) {
		try {
			if (attributes != null) {
				this.attributes = new JSONObject();
				for (int i = 0, limit = this.attributesAccessors.length(); i < limit; i++) {
					String field = this.attributesAccessors.getString(i);
					if (attributes.has(field)) {
						String value = attributes.getString(field);
						if (field.equals("id_a")) {
							this.idDevice = Long.parseLong(attributes.getString(field));
						} else {
							// Dropping NULL_KEYWORD makes a value that save wrote as the marker
							// read back as absent, so getAttribute returns null for it.
							if (!value.equals(NULL_KEYWORD)) {
								this.attributes.put(field, value);
							}
						}
					}
				}

				// Blob values are copied as they are, without string conversion, so the byte[]
				// from cursor.getBlob stays binary.
				for (int i = 0, limit = this.blobAttributesAccessors.length(); i < limit; i++) {
					String field = this.blobAttributesAccessors.getString(i);
					if (attributes.has(field)) {
						this.attributes.put(field, attributes.get(field));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The reader must be positioned at the start of an object, and endObject consumes its closing
	 * brace. Unlike the JSONObject overload, the NULL_KEYWORD text is kept as given, and blob
	 * names are skipped.
	 */
	public void updateAttributes(JsonReader reader) {
		this.attributes = new JSONObject();
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				String field = reader.nextName();
				boolean fieldExists = this.attributesAccessorsArray.contains(field);
				if (fieldExists) {
					try {
						// id_a lives in idDevice, never in the attributes object.
						if (field.equals("id_a")) {
							this.idDevice = Long.parseLong(reader.nextString());
							continue;
						}
						// Booleans are stored as Boolean. Numbers come back as strings from
						// nextString. A null, object or array makes nextString throw, and the
						// catch below skips that value so reading can continue.
						this.attributes.put(field, reader.peek().equals(JsonToken.BOOLEAN) ? reader.nextBoolean() : reader.nextString());
					} catch (Exception ex) {
						reader.skipValue();
					}
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected abstract String getTableName();

	protected abstract ActiveRecordBase getNewInstance();

	// queries

	public ActiveRecordBase[] all() {
		return all(null);
	}

	public ActiveRecordBase[] all(String orderBy) {
		return find(null, null, orderBy);
	}

	public ActiveRecordBase[] all(String orderBy, Integer limit) {
		return find(null, null, orderBy, limit, null);
	}

	public ActiveRecordBase[] all(String orderBy, Integer limit, Integer offset) {
		return find(null, null, orderBy, limit, offset);
	}

	public int count() {
		return count(null, null);
	}

	/**
	 * Reads every column of the matching rows just to count them. Null arguments are bound as the
	 * NULL_KEYWORD text, so they compare against that text rather than SQL NULL.
	 */
	public int count(String conditions, Object[] conditionsArguments) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		Cursor cursor = this.getConnection().query(this.getTableName(), null, conditions, stringConditionsArguments, null, null, null);
		int result = cursor.getCount();
		cursor.close();
		return result;
	}

	public ActiveRecordBase[] find() {
		return find(null, null);
	}

	public ActiveRecordBase[] find(String conditions, Object[] conditionsArguments) {
		return find(conditions, conditionsArguments, null);
	}

	public ActiveRecordBase[] find(String conditions, Object[] conditionsArguments, String orderBy) {
		return find(conditions, conditionsArguments, orderBy, null, null);
	}

	/**
	 * Offset and limit are applied in Java over the full cursor, not in SQL. The cursor starts
	 * before the first row, so move(offset) lands on row offset-1 and the first moveToNext reads
	 * row offset. Example: 10 rows, offset 3, limit 4 gives size 7, then 4, which returns rows 3
	 * to 6.
	 */
	public ActiveRecordBase[] find(String conditions, Object[] conditionsArguments, String orderBy, Integer limit, Integer offset) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		Cursor cursor = this.getConnection().query(this.getTableName(), null, conditions, stringConditionsArguments, null, null, orderBy);
		int size = cursor.getCount();
		if (offset != null) {
			size -= offset;
			cursor.move(offset);
		}

		if (limit != null && limit < size) {
			size = limit;
		}

		ActiveRecordBase[] result = new ActiveRecordBase[size];

		for (int i = 0; i < size; i++) {
			cursor.moveToNext();
			// Columns are read using this instance's name lists, but updateAttributes on the new
			// instance keeps only the names that instance defines.
			ActiveRecordBase instance = this.getNewInstance();

			JSONObject source = new JSONObject();
			for (int j = 0, length = this.attributesAccessors.length(); j < length; j++) {
				try {
					String attributeName = this.attributesAccessors.getString(j);
					// If a column cannot be read, for example because no column has that name, the
					// error is printed and the attribute is left out of the source.
					int index = cursor.getColumnIndex(attributeName);
					source.put(attributeName, cursor.getString(index));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			for (int j = 0, length = this.blobAttributesAccessors.length(); j < length; j++) {
				try {
					String attributeName = this.blobAttributesAccessors.getString(j);
					int index = cursor.getColumnIndex(attributeName);
					source.put(attributeName, cursor.getBlob(index));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			instance.updateAttributes(source);
			result[i] = instance;
		}
		cursor.close();
		return result;
	}

	public void execSQL(String query) {
		execSQL(query, null);
	}

	/**
	 * Errors are printed and not rethrown, so callers cannot tell whether the statement ran.
	 * Without arguments, the statement runs with no bindings.
	 */
	public void execSQL(String query, Object[] conditionsArguments) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		try {
			if (stringConditionsArguments != null) {
				this.getConnection().execSQL(query, stringConditionsArguments);
			} else {
				this.getConnection().execSQL(query);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	public Integer rawCount(String query) {
		return rawCount(query, null);
	}

	/**
	 * Returns the number of rows the raw query yields; the query text decides which table is read.
	 */
	public Integer rawCount(String query, Object[] conditionsArguments) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}
		Cursor cursor = this.getConnection().rawQuery(query, stringConditionsArguments);
		int result = cursor.getCount();
		cursor.close();
		return result;
	}

	public ActiveRecordBase[] rawFind(String query) {
		return rawFind(query, null);
	}

	public ActiveRecordBase[] rawFind(String query, Object[] conditionsArguments) {
		return rawFind(query, conditionsArguments, null, null);
	}

	public ActiveRecordBase[] rawFind(String query, Integer limit, Integer offset) {
		return rawFind(query, null, limit, offset);
	}

	/**
	 * Same paging and row mapping as find, but the columns come from the caller's query. Only
	 * selected columns whose names match a defined name reach the records.
	 */
	public ActiveRecordBase[] rawFind(String query, Object[] conditionsArguments, Integer limit, Integer offset) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		Cursor cursor = this.getConnection().rawQuery(query, stringConditionsArguments);
		int size = cursor.getCount();
		if (offset != null) {
			size -= offset;
			cursor.move(offset);
		}

		if (limit != null && limit < size) {
			size = limit;
		}

		ActiveRecordBase[] result = new ActiveRecordBase[size];

		for (int i = 0; i < size; i++) {
			cursor.moveToNext();
			ActiveRecordBase instance = this.getNewInstance();

			JSONObject source = new JSONObject();
			for (int j = 0, length = this.attributesAccessors.length(); j < length; j++) {
				try {
					String attributeName = this.attributesAccessors.getString(j);
					int index = cursor.getColumnIndex(attributeName);
					source.put(attributeName, cursor.getString(index));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			for (int j = 0, length = this.blobAttributesAccessors.length(); j < length; j++) {
				try {
					String attributeName = this.blobAttributesAccessors.getString(j);
					int index = cursor.getColumnIndex(attributeName);
					source.put(attributeName, cursor.getBlob(index));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			instance.updateAttributes(source);
			result[i] = instance;
		}
		cursor.close();
		return result;
	}

	public String[] rawPluck(String attribute, String query, Object[] conditionsArguments) {
		return rawPluck(attribute, query, conditionsArguments, null, null);
	}

	/**
	 * The attribute must be a column name in the raw query's result. Offset and limit work as in
	 * find.
	 */
	public String[] rawPluck(String attribute, String query, Object[] conditionsArguments, Integer limit, Integer offset) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		Cursor cursor = this.getConnection().rawQuery(query, stringConditionsArguments);
		int size = cursor.getCount();
		if (offset != null) {
			size -= offset;
			cursor.move(offset);
		}

		if (limit != null && limit < size) {
			size = limit;
		}

		String[] result = new String[size];

		for (int i = 0; i < size; i++) {
			cursor.moveToNext();
			int index = cursor.getColumnIndex(attribute);
			result[i] = cursor.getString(index);
		}
		cursor.close();
		return result;
	}

	/**
	 * Goes through first, so the Long is turned into text for binding. A null id becomes the
	 * NULL_KEYWORD text.
	 */
	public ActiveRecordBase findByIdDevice(Long idDevice) {
		return first("(id_a = ?)", new Object[] { idDevice }, null);
	}

	public ActiveRecordBase findByIdDevice(String idDevice) {
		return first("(id_a = ?)", new Object[] { idDevice }, null);
	}

	/**
	 * Matches the "id" column, not id_a; if several rows match, the first row the query returns is
	 * used.
	 */
	public ActiveRecordBase findById(Long id) {
		return first("(id = ?)", new Object[] { id }, null);
	}

	public ActiveRecordBase findById(String id) {
		return first("(id = ?)", new Object[] { id }, null);
	}

	public ActiveRecordBase first() {
		return first(null, null, null);
	}

	public ActiveRecordBase first(String orderBy) {
		return first(null, null, orderBy);
	}

	public ActiveRecordBase first(String conditions, Object[] conditionsArguments) {
		return first(conditions, conditionsArguments, null);
	}

	/**
	 * Returns null when nothing matches. Without orderBy, which row counts as first is left to
	 * SQLite.
	 */
	public ActiveRecordBase first(String conditions, Object[] conditionsArguments, String orderBy) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}
		ActiveRecordBase result = null;

		Cursor cursor = this.getConnection().query(this.getTableName(), null, conditions, stringConditionsArguments, null, null, orderBy);

		int size = cursor.getCount();

		if (size > 0) {
			cursor.moveToFirst();
			JSONObject source = new JSONObject();
			for (int j = 0, limit = this.attributesAccessors.length(); j < limit; j++) {
				try {
					String attributeName = this.attributesAccessors.getString(j);
					int index = cursor.getColumnIndex(attributeName);
					source.put(attributeName, cursor.getString(index));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			for (int j = 0, limit = this.blobAttributesAccessors.length(); j < limit; j++) {
				try {
					String attributeName = this.blobAttributesAccessors.getString(j);
					int index = cursor.getColumnIndex(attributeName);
					source.put(attributeName, cursor.getBlob(index));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			result = this.getNewInstance();
			result.updateAttributes(source);
		}
		cursor.close();
		return result;
	}

	public ActiveRecordBase last() {
		return last(null, null, null);
	}

	public ActiveRecordBase last(String orderBy) {
		return last(null, null, orderBy);
	}

	public ActiveRecordBase last(String conditions, Object[] conditionsArguments) {
		return last(conditions, conditionsArguments, null);
	}

	/**
	 * Reads the whole result and then moves to its last row, so the order given decides which
	 * record is returned.
	 */
	public ActiveRecordBase last(String conditions, Object[] conditionsArguments, String orderBy) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}
		ActiveRecordBase result = null;

		Cursor cursor = this.getConnection().query(this.getTableName(), null, conditions, stringConditionsArguments, null, null, orderBy);

		int size = cursor.getCount();

		if (size > 0) {
			cursor.moveToLast();
			JSONObject source = new JSONObject();
			for (int j = 0, limit = this.attributesAccessors.length(); j < limit; j++) {
				try {
					String attributeName = this.attributesAccessors.getString(j);
					int index = cursor.getColumnIndex(attributeName);
					source.put(attributeName, cursor.getString(index));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			for (int j = 0, limit = this.blobAttributesAccessors.length(); j < limit; j++) {
				try {
					String attributeName = this.blobAttributesAccessors.getString(j);
					int index = cursor.getColumnIndex(attributeName);
					source.put(attributeName, cursor.getBlob(index));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			result = this.getNewInstance();
			result.updateAttributes(source);
		}
		cursor.close();
		return result;
	}

	/**
	 * Every defined name except id_a is written, with missing or empty values written as the
	 * NULL_KEYWORD text. Blob columns are written only when a value is present. Returns true when
	 * the insert gives a row id other than -1, or when the update changes exactly one row.
	 */
	public Boolean save() {

		ContentValues contentValues = new ContentValues();
		for (int i = 0, limit = this.attributesAccessors.length(); i < limit; i++) {
			try {
				String attributeName = this.attributesAccessors.getString(i);
				if (!attributeName.equals("id_a")) {
					if (this.attributes.has(attributeName) && (this.attributes.getString(attributeName)) != null && (this.attributes.getString(
							attributeName)).length() > 0) {
						contentValues.put(attributeName, this.attributes.getString(attributeName));
					} else {
						contentValues.put(attributeName, NULL_KEYWORD);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		for (int i = 0, limit = this.blobAttributesAccessors.length(); i < limit; i++) {
			try {
				String attributeName = this.blobAttributesAccessors.getString(i);
				if (!attributeName.equals("id_a") && this.attributes.has(attributeName)) {
					// The cast requires a byte[]. A value of any other type makes the cast fail;
					// the error is printed and that blob is not written.
					contentValues.put(attributeName, (byte[]) this.attributes.get(attributeName));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		try {
			// A non-blank "id" that matches a stored row makes this record take that row's id_a,
			// so the save becomes an update. Example: id "42" stored with id_a 5 gives idDevice 5,
			// then an update where id_a = 5.
			if (this.getStringId() != null && !TextUtils.isEmpty(this.getStringId().trim())) {
				ActiveRecordBase currentRecord = findById(this.getStringId());
				if (currentRecord != null) {
					this.idDevice = currentRecord.idDevice;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Boolean result;
		if (this.isNewRecord()) {
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, so a failed insert
			// leaves the record new.
			this.idDevice = this.getConnection().insert(this.getTableName(), null, contentValues);
			result = this.idDevice != -1 ? true : false;
		} else {
			int rowsAffected = this.getConnection()
					.update(this.getTableName(), contentValues, "(id_a = ?)", new String[] { String.valueOf(this.idDevice) });
			result = rowsAffected == 1 ? true : false;
		}
		return result;
	}

	public boolean isNewRecord() {
		return !isExistingRecord();
	}

	/**
	 * -1 is the value initializeAttribute gives id_a, so a record is treated as existing only
	 * after a successful insert or a load that carried id_a.
	 */
	public boolean isExistingRecord() {
		return this.idDevice != null && this.idDevice != -1L;
	}

	/**
	 * Deletes by id_a and returns the number of rows SQLiteDatabase.delete reports.
	 */
	public int delete() {
		return delete("(id_a = ?)", new Object[] { this.idDevice });
	}

	public int delete(String conditions, Object[] conditionsArguments) {

		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		return this.getConnection().delete(this.getTableName(), conditions, stringConditionsArguments);
	}

	/**
	 * A null where-clause deletes every row in the table, and the count of deleted rows is not
	 * returned.
	 */
	public void deleteAll() {
		this.getConnection().delete(this.getTableName(), null, null);
	}

	public String[] pluck(String attribute) {
		return pluck(attribute, null, null);
	}

	public String[] pluck(String attribute, String orderBy) {
		return pluck(attribute, null, null, orderBy);
	}

	public String[] pluck(String attribute, String conditions, Object[] conditionsArguments) {
		return pluck(attribute, conditions, conditionsArguments, null);
	}

	public String[] pluck(String attribute, String conditions, Object[] conditionsArguments, String orderBy) {
		return pluck(attribute, conditions, conditionsArguments, orderBy, null, null);
	}

	/**
	 * Selects only the one column. Offset and limit are applied in Java as in find, and values are
	 * returned as strings.
	 */
	public String[] pluck(String attribute, String conditions, Object[] conditionsArguments, String orderBy, Integer limit, Integer offset) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		Cursor cursor = this.getConnection().query(this.getTableName(), new String[] { attribute }, conditions, stringConditionsArguments, null, null,
				orderBy);
		int size = cursor.getCount();
		if (offset != null) {
			size -= offset;
			cursor.move(offset);
		}

		if (limit != null && limit < size) {
			size = limit;
		}

		String[] result = new String[size];

		for (int i = 0; i < size; i++) {
			cursor.moveToNext();
			int index = cursor.getColumnIndex(attribute);
			result[i] = cursor.getString(index);
		}
		cursor.close();
		return result;
	}

	/**
	 * Serialises a copy of attributes with an added "id_device" key. If anything fails, the plain
	 * attributes text is returned without that key.
	 */
	public String toString() {
		JSONObject result;
		try {
			result = new JSONObject(this.attributes.toString());
			result.put("id_device", this.getIdDevice());
		} catch (Exception ex) {
			ex.printStackTrace();
			result = this.attributes;
		}
		return result.toString();
	}

	public Cursor cursorFind() {
		return cursorFind(null, null);
	}

	public Cursor cursorFind(String conditions, Object[] conditionsArguments) {
		return cursorFind(conditions, conditionsArguments, null);
	}

	/**
	 * Returns an open cursor over every column. The caller owns it and must close it; fromCursor
	 * can turn its rows into records.
	 */
	public Cursor cursorFind(String conditions, Object[] conditionsArguments, String orderBy) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		return this.getConnection().query(this.getTableName(), null, conditions, stringConditionsArguments, null, null, orderBy);
	}

	public Cursor cursorFindByQuery(String query) {
		return cursorFindByQuery(query, null);
	}

	/**
	 * Like cursorFind, but with a caller-written query; the caller must close the returned cursor.
	 */
	public Cursor cursorFindByQuery(String query, Object[] conditionsArguments) {
		String[] stringConditionsArguments = null;
		if (conditionsArguments != null) {
			stringConditionsArguments = new String[conditionsArguments.length];
			for (int i = 0; i < conditionsArguments.length; i++) {
				if (conditionsArguments[i] != null) {
					stringConditionsArguments[i] = String.valueOf(conditionsArguments[i]);
				} else {
					stringConditionsArguments[i] = NULL_KEYWORD;
				}
			}
		}

		return this.getConnection().rawQuery(query, stringConditionsArguments);
	}

	/**
	 * Moves the cursor to position without checking the result. Unlike find, columns that are
	 * absent (index below 0) are skipped without an error, so a cursor with only some columns
	 * still loads.
	 */
	public ActiveRecordBase fromCursor(Cursor cursor, int position) {
		JSONObject source = new JSONObject();
		cursor.moveToPosition(position);
		for (int j = 0, limit = this.attributesAccessors.length(); j < limit; j++) {
			try {
				String attributeName = this.attributesAccessors.getString(j);
				int index = cursor.getColumnIndex(attributeName);
				if (index >= 0) {
					source.put(attributeName, cursor.getString(index));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		for (int j = 0, limit = this.blobAttributesAccessors.length(); j < limit; j++) {
			try {
				String attributeName = this.blobAttributesAccessors.getString(j);
				int index = cursor.getColumnIndex(attributeName);
				if (index >= 0) {
					source.put(attributeName, cursor.getBlob(index));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		ActiveRecordBase result = this.getNewInstance();
		result.updateAttributes(source);
		return result;
	}
}
