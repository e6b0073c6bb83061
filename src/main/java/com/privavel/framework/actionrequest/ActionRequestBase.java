/*
 * Builds one HTTP request from name/value parameters, sends it with Apache HttpClient or a plain
 * URLConnection, and keeps the last status, body and content headers on the instance. Callers fill
 * the GET, POST, file-path, File and InputStream lists through the set and unset methods, then
 * call get, post or getFile. Every path adds the GET list to the URL as a query string; the
 * POST-side lists are used only by the POST variants. get and post turn the outcome into a
 * JSONObject via parseResponse, while getFile hands back the raw stream and records type and
 * length.
 */
package com.privavel.framework.actionrequest;

import com.privavel.framework.helpers.ApplicationHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class ActionRequestBase {
	
	/**
	 * Base address; query parameters are added per call by urlWithGetParams and never stored back
	 * here.
	 */
	private String url;
	
	/**
	 * Set by get and post on every call, with 500 standing in for any exception; getFile only
	 * writes it when a FileNotFoundException occurs.
	 */
	private Integer responseCode;
	private String responseMessage;
	private String responseBody;
	private String contentType;
	private Integer contentLength;
	
	/**
	 * The five lists are kept in insertion order, which is also the order in which parameters
	 * appear in the query string or request body.
	 */
	private List<NameValuePair> getParams = new ArrayList<NameValuePair>();
	private List<NameValuePair> postParams = new ArrayList<NameValuePair>();
	/**
	 * Paths given as strings; during a multipart post each existing file is read fully into
	 * memory, and a path that does not exist is skipped without error.
	 */
	private List<NameValuePair> filePathParams = new ArrayList<NameValuePair>();
	/**
	 * File objects sent as streamed file parts carrying their own MIME type; setFileParam picks
	 * this list over filePathParams only when the argument's static type is File.
	 */
	private List<BasicNameFilePair> fileParams = new ArrayList<BasicNameFilePair>();
	/**
	 * Streams are read to the end while a multipart body is built, so one request consumes them.
	 */
	private List<BasicNameInputStreamPair> inputStreamParams = new ArrayList<BasicNameInputStreamPair>();
	
	/**
	 * These three values only tag which branch of request runs; any other int passed to request
	 * matches no case and gives a null response.
	 */
	private static final int HTTP_GET = 90984;
	private static final int HTTP_POST = 16353;
	private static final int HTTP_MULTIPART_POST = 14176;
	
	/**
	 * Milliseconds; each new instance starts with this value until setTimeout changes it.
	 */
	public static final int TIMEOUT = 16000;
	/**
	 * Applied to both the connect and the read timeout in request and getFile.
	 */
	private int currentTimeout;
	
	public ActionRequestBase(String url) {
		this.url = url;
		this.currentTimeout = TIMEOUT;
	}
	
	/**
	 * Wraps the outcome as {status, response} and adds responseObject or responseArray when the
	 * body parses. For example, the body "[1,2]" fails as an object but parses as an array, so
	 * responseArray is added; a plain-text or empty body adds neither key.
	 */
	private JSONObject parseResponse(Integer responseCode, String responseBody) {
		JSONObject jsonObjectBody = null, parsedResponse;
		JSONArray jsonArrayBody = null; 
		try {
			parsedResponse = new JSONObject();
			
			// Parse failures are expected for non-JSON bodies and are swallowed, leaving the
			// variable null.
			try { jsonObjectBody= new JSONObject(responseBody); } catch(Exception xe) { }
			try { jsonArrayBody = new JSONArray(responseBody); } catch(Exception xa) { }
			
			parsedResponse.put("status", responseCode);
			parsedResponse.put("response", responseBody);
			
			// An object parse takes precedence, so at most one of the two parsed keys is ever
			// added.
			if(jsonObjectBody != null) {
				parsedResponse.put("responseObject", jsonObjectBody);
			}
			else if(jsonArrayBody != null) {
				parsedResponse.put("responseArray", jsonArrayBody);
			}
		}
		catch(Exception e) {
			parsedResponse = null;
		}
		
		return parsedResponse;
	}
	
	private String urlWithGetParams(String requestURL) {
		String original = requestURL + "?";
		NameValuePair nameValue;
		int getParamsSize = getParams.size();
		for(int i = 0; i < getParamsSize; i++) {
			nameValue = getParams.get(i);
			if(i > 0) {
				original += "&";
			}
			try {
				// Names and values are encoded with the platform default charset, whereas POST
				// bodies use UTF-8.
				original += URLEncoder.encode(nameValue.getName(), Charset.defaultCharset().name()) + "=" + URLEncoder.encode(nameValue.getValue(), Charset.defaultCharset().name());
			}
			catch(UnsupportedEncodingException ue) {
				original += nameValue.getName() + "=" + nameValue.getValue();
			}
		}
		return original;
	}
	
	/**
	 * Exact, case-sensitive name match; array keys must be checked with their "[]" suffix, e.g.
	 * "ids[]".
	 */
	public boolean isGetParamSet(String key) {
		Integer i, getParamsSize = getParams.size();
		for(i = 0; i < getParamsSize; i++) {
			if(getParams.get(i).getName().equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isPostParamSet(String key) {
		Integer i, getParamsSize = postParams.size();
		for(i = 0; i < getParamsSize; i++) {
			if(postParams.get(i).getName().equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isFileParamSet(String key) {
		Integer i, getParamsSize = filePathParams.size();
		for(i = 0; i < getParamsSize; i++) {
			if(filePathParams.get(i).getName().equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isInputStreamParamSet(String key) {
		Integer i, getParamsSize = inputStreamParams.size();
		for(i = 0; i < getParamsSize; i++) {
			if(inputStreamParams.get(i).getName().equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	// Array keys ("name[]") may repeat, so they are never removed
	public void unsetGetParam(String key) {
	    try {
			// Removes only entries whose name matches exactly; any exception during the scan is
			// swallowed, so this method never throws.
			if(!key.endsWith("[]")) {
				Integer getParamsSize = getParams.size();
				for(int i = 0; i < getParamsSize; i++) {
					if(getParams.get(i).getName().equals(key)) {
						getParams.remove(i);
					}
				}
			}
	    } catch(Exception e) { }
	}
	
	public void unsetPostParam(String key) {
	    try {
			if(!key.endsWith("[]")) {
				Integer postParamsSize = postParams.size();
				for(int i = 0; i < postParamsSize; i++) {
					if(postParams.get(i).getName().equals(key)) {
						postParams.remove(i);
					}
				}
			}
	    } catch(Exception e) { }
	}
	
	/**
	 * Clears the key from both the path list and the File list, so a path and a File never stay
	 * registered under the same non-array key.
	 */
	public void unsetFileParam(String key) {
	    try {
			if(!key.endsWith("[]")) {
				Integer fileParamsSize = filePathParams.size();
				for(int i = 0; i < fileParamsSize; i++) {
					if(filePathParams.get(i).getName().equals(key)) {
						filePathParams.remove(i);
					}
				}
				// Re-reads size() on each pass, unlike the first loop, which uses the size
				// captured before any removal.
				for(int i = 0; i < fileParams.size(); i++) {
					if(fileParams.get(i).getName().equals(key)) {
						fileParams.remove(i);
					}
				}
			}
	    } catch(Exception e) { }
	}
	
	public void unsetInputStreamParam(String key) {
	    try {
			if(!key.endsWith("[]")) {
				Integer fileParamsSize = inputStreamParams.size();
				for(int i = 0; i < fileParamsSize; i++) {
					if(inputStreamParams.get(i).getName().equals(key)) {
						inputStreamParams.remove(i);
					}
				}
			}
	    } catch(Exception e) { }
	}
	
	/**
	 * Replaces any earlier value for a plain key; String.valueOf turns a null value into the text
	 * "null".
	 */
	public void setGetParam(String key, Object value) {
		this.unsetGetParam(key);
		getParams.add(new BasicNameValuePair(key, String.valueOf(value)));
	}
	
	public void setPostParam(String key, Object value) {
		this.unsetPostParam(key);
		postParams.add(new BasicNameValuePair(key, String.valueOf(value)));
	}
	
	/**
	 * Chosen for String and other non-File arguments, so the value is treated as a filesystem path
	 * rather than file content.
	 */
	public void setFileParam(String key, Object value) {
		this.unsetFileParam(key);
		filePathParams.add(new BasicNameValuePair(key, String.valueOf(value)));
	}
	
	/**
	 * Uses the default MIME type application/octet-stream set in BasicNameFilePair.
	 */
	public void setFileParam(String key, File value) {
		this.unsetFileParam(key);
		fileParams.add(new BasicNameFilePair(key, value));
	}
	
	public void setFileParam(String key, File value, String mimeType) {
		this.unsetFileParam(key);
		fileParams.add(new BasicNameFilePair(key, value, mimeType));
	}
	
	public void setInputStreamParam(String key, InputStream value) {
		this.unsetInputStreamParam(key);
		inputStreamParams.add(new BasicNameInputStreamPair(key, value));
	}
	
	public void setTimeout(int timeout) {
		this.currentTimeout = timeout;
	}
	
	/**
	 * Every element goes under key + "[]", and since unset skips "[]" keys they accumulate: ids
	 * with {"1","2"} yields ids[]=1&ids[]=2. Calling it again adds more entries and does not
	 * replace the old ones.
	 */
	public void setGetParam(String key, String[] values) {
		Integer i, valuesSize = values.length;
		for(i = 0; i < valuesSize; i++) {
			setGetParam(key + "[]", values[i]);
		}
	}
	
	public void setPostParam(String key, String[] values) {
		Integer i, valuesSize = values.length;
		for(i = 0; i < valuesSize; i++) {
			setPostParam(key + "[]", values[i]);
		}
	}
	
	public void setFileParam(String key, String[] values) {
		Integer i, valuesSize = values.length;
		for(i = 0; i < valuesSize; i++) {
			setFileParam(key + "[]", values[i]);
		}
	}
	
	public void setFileParam(String key, File[] values) {
		Integer i, valuesSize = values.length;
		for(i = 0; i < valuesSize; i++) {
			setFileParam(key + "[]", values[i]);
		}
	}
	
	public void setInputStreamParam(String key, InputStream[] values) {
		Integer i, valuesSize = values.length;
		for(i = 0; i < valuesSize; i++) {
			setInputStreamParam(key + "[]", values[i]);
		}
	}
	
	/**
	 * Each pair becomes key[name]; for instance "user" with (name, Bob) gives user[name]=Bob.
	 * These keys do not end in "[]", so a later call with the same pair name replaces the earlier
	 * value.
	 */
	public void setGetParam(String key, List<NameValuePair> values) {
		Integer i, valuesSize = values.size();
		for(i = 0; i < valuesSize; i++) {
			setGetParam(key + "[" + values.get(i).getName() + "]", values.get(i).getValue());
		}
	}
	
	public void setPostParam(String key, List<NameValuePair> values) {
		Integer i, valuesSize = values.size();
		for(i = 0; i < valuesSize; i++) {
			setPostParam(key + "[" + values.get(i).getName() + "]", values.get(i).getValue());
		}
	}
	
	public void setFileParam(String key, List<NameValuePair> values) {
		Integer i, valuesSize = values.size();
		for(i = 0; i < valuesSize; i++) {
			setFileParam(key + "[" + values.get(i).getName() + "]", values.get(i).getValue());
		}
	}
	
	public void setInputStreamParam(String key, List<BasicNameInputStreamPair> values) {
		Integer i, valuesSize = values.size();
		for(i = 0; i < valuesSize; i++) {
			setInputStreamParam(key + "[" + values.get(i).getName() + "]", values.get(i).getInputStream());
		}
	}
	
	/**
	 * Flattens one level of the object through getString and then delegates to the List overload;
	 * a key whose value getString rejects is printed and left out rather than stopping the loop.
	 */
	public void setGetParam(String key, JSONObject values) {
		Enumeration<String> enumeration = values.keys();
		String elementKey;
		List<NameValuePair> valuesList = new ArrayList<NameValuePair>();
		while(enumeration.hasMoreElements()) {
			elementKey = enumeration.nextElement();
			try {
				valuesList.add(new BasicNameValuePair(elementKey, values.getString(elementKey)));
			}
			catch(JSONException jsone) {
				jsone.printStackTrace();
			}
		}
		setGetParam(key, valuesList);
	}
	
	public void setPostParam(String key, JSONObject values) {
		Enumeration<String> enumeration = values.keys();
		String elementKey;
		List<NameValuePair> valuesList = new ArrayList<NameValuePair>();
		while(enumeration.hasMoreElements()) {
			elementKey = enumeration.nextElement();
			try {
				valuesList.add(new BasicNameValuePair(elementKey, values.getString(elementKey)));
			}
			catch(JSONException jsone) {
				jsone.printStackTrace();
			}
		}
		setPostParam(key, valuesList);
	}
	
	/**
	 * Sends the request chosen by requestType and returns the raw response, or null when an
	 * IOException occurs or the type is unknown. It also records the response Content-Type when
	 * one is present.
	 */
	public HttpResponse request(int requestType) {
		HttpResponse httpResponse = null;
		String requestURL = url;
		
		// GET parameters go on the URL for POST requests as well, so a parameter may reach the
		// server both in the query and in the body.
		requestURL = urlWithGetParams(requestURL);
		
		// A new client is created for each call, so no connection or cookie state is shared
		// between requests.
		HttpClient httpClient = new DefaultHttpClient();
		
		switch(requestType) {
			case HTTP_MULTIPART_POST:
				try {
					// Part order in the body follows the code: text fields first, then streams,
					// then File objects, then file paths.
					MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					int i;
					for(i = 0; i < postParams.size(); i++) {
						NameValuePair postParam = postParams.get(i);
						multipartEntity.addPart(
							postParam.getName(),
							new StringBody(postParam.getValue(), Charset.forName("UTF-8"))
						);
					}
					for(i = 0; i < inputStreamParams.size(); i++) {
						BasicNameInputStreamPair inputStreamParam = inputStreamParams.get(i);
						// The whole stream is buffered in memory, and the part's file name is the
						// parameter name.
						byte[] bytes = IOUtils.toByteArray(inputStreamParam.getInputStream());
						ByteArrayBody byteArrayBody = new ByteArrayBody(bytes, inputStreamParam.getName());
						multipartEntity.addPart(
							inputStreamParam.getName(),
							byteArrayBody
						);
					}
					for(i = 0; i < fileParams.size(); i++) {
						BasicNameFilePair fileParam = fileParams.get(i);
						File file = fileParam.getFile();
						String fileName = file.getName();
						String mimeType = fileParam.getMimeType();
						FileBody fileBody = new FileBody(file, fileName, mimeType, "UTF-8");
						multipartEntity.addPart(
							fileParam.getName(),
							fileBody
						);
					}
					// Reads the file by hand, because a single read may return fewer bytes than
					// asked; the loop continues until the buffer is full or read returns -1.
					for(i = 0; i < filePathParams.size(); i++) {
						NameValuePair fileParam = filePathParams.get(i);
						File file = new File(fileParam.getValue());
						if(file.exists()) {
							InputStream is = new FileInputStream(file);
							int length = (int)file.length();
							byte[] bytes = new byte[length];
							
							int offset = 0;
							int numRead = 0;
							while (offset < bytes.length
								   && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
								offset += numRead;
							}

							is.close();
							ByteArrayBody byteArrayBody = new ByteArrayBody(bytes, fileParam.getName());
							multipartEntity.addPart(
								fileParam.getName(),
								byteArrayBody
							);
						}
					}
					HttpPost httpPost = new HttpPost(requestURL);
					httpPost.setEntity(multipartEntity);
					
					// The same timeout value is used for connecting and for waiting on socket
					// data, in this branch and in the two below.
					HttpParams httpParameters = httpPost.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, this.currentTimeout);
					HttpConnectionParams.setSoTimeout(httpParameters, this.currentTimeout);
					httpPost.setParams(httpParameters);
					
					httpResponse = httpClient.execute(httpPost);
				}
				catch(IOException ioException) {
					httpResponse = null;
				}
				break;
			case HTTP_POST:
				try {
					HttpPost httpPost = new HttpPost(requestURL);
					// Form-encodes postParams as UTF-8; the file and stream lists are not sent by
					// this branch.
					httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
					
					HttpParams httpParameters = httpPost.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, this.currentTimeout);
					HttpConnectionParams.setSoTimeout(httpParameters, this.currentTimeout);
					httpPost.setParams(httpParameters);

					httpResponse = httpClient.execute(httpPost);
				}
				catch(IOException ioException) {
					httpResponse = null;
				}
				break;
			case HTTP_GET:
				try {
					HttpGet httpGet = new HttpGet(requestURL);
					
					HttpParams httpParameters = httpGet.getParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, this.currentTimeout);
					HttpConnectionParams.setSoTimeout(httpParameters, this.currentTimeout);
					httpGet.setParams(httpParameters);
					
					httpResponse = httpClient.execute(httpGet);
				}
				catch(IOException ioException) {
					httpResponse = null;
				}
				break;
		}
		
		// Left unchanged when the response has no entity or no Content-Type header, so it may
		// still hold a value from an earlier call.
		if(httpResponse != null && httpResponse.getEntity() != null && httpResponse.getEntity().getContentType() != null) {
			this.contentType = httpResponse.getEntity().getContentType().getValue();
		}
		
		return httpResponse;
	}
	
	/**
	 * Runs a GET and always returns a parsed result rather than throwing.
	 */
	public JSONObject get() {
		JSONObject response = new JSONObject();
		
		this.logRequest();
		
		try {
			HttpResponse httpResponse = request(HTTP_GET);
			
			// If request returned null, this call throws, and the catch below records the failure
			// as status 500 with an empty body.
			responseCode = httpResponse.getStatusLine().getStatusCode();
			// The body is read only for 200 and 422; for example, a 404 reaches parseResponse with
			// an empty body and so has no parsed keys.
			if(responseCode != 200 && responseCode != 422) {
				responseBody = "";
			}
			else {
				responseBody = EntityUtils.toString(httpResponse.getEntity());				
			}
		}
		catch(Exception e) {
			responseCode = 500;
			responseBody = "";
		}
		response = parseResponse(responseCode, responseBody);
		
		this.logResponse();
		
		return response;
	}
	
	public JSONObject post() {
		return this.post(false);
	}
	
	/**
	 * Follows the same flow as get; true sends a multipart body with every list, false sends only
	 * the form-encoded postParams.
	 */
	public JSONObject post(Boolean multipart) {
		JSONObject response = new JSONObject();
		
		this.logRequest();
		
		try {
			HttpResponse httpResponse;
			if(multipart) {
				httpResponse = request(HTTP_MULTIPART_POST);
			}
			else {
				httpResponse = request(HTTP_POST);
			}
			
			responseCode = httpResponse.getStatusLine().getStatusCode();
			if(responseCode != 200 && responseCode != 422) {
				responseBody = "";
			}
			else {
				responseBody = EntityUtils.toString(httpResponse.getEntity());				
			}
		}
		catch(Exception e) {
			responseCode = 500;
			responseBody = "";
		}
		response = parseResponse(responseCode, responseBody);
		
		this.logResponse();
		
		return response;
	}
	
	/**
	 * Fetches the URL through URLConnection rather than HttpClient and returns a buffered stream
	 * that the caller must read and close. On any caught failure it returns null.
	 */
	public InputStream getFile() {
		this.logStreamRequest();
		
		InputStream response = null;
		
		try {
			String requestURL = url;
			
			requestURL = urlWithGetParams(requestURL);
			
			// The local url shadows the field; from here on it refers to the full address with its
			// query string.
			URL url = new URL(requestURL);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(this.currentTimeout);
			urlConnection.setReadTimeout(this.currentTimeout);
			
			// Reading these headers opens the connection; URLConnection reports the length as -1
			// when the server sends none.
			this.contentType = urlConnection.getContentType();
			this.contentLength = urlConnection.getContentLength();
			response = new BufferedInputStream(urlConnection.getInputStream());
		}
		catch(MalformedURLException murle) {
			murle.printStackTrace();
		}
		catch(FileNotFoundException e) {
			// Only this exception updates responseCode; other IO failures are printed and leave
			// the previous code in place.
			this.responseCode = 404;
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
		}
		
		this.logStreamResponse();
		
		return response;
	}
	
	/**
	 * Null until get, post or a 404 in getFile has set it.
	 */
	public Integer getResponseCode() {
		return this.responseCode;
	}
	
	public String getContentType() {
		return this.contentType;
	}
	
	public Integer getContentLength() {
		return this.contentLength;
	}
	
	/**
	 * Prints the parameter lists through their toString form, which is the same content that
	 * logRequest prints.
	 */
	public void logStreamRequest() {
		ApplicationHelper.println("");
		ApplicationHelper.println("STREAM REQUEST:");
		ApplicationHelper.println("  Address: " + this.url);
		ApplicationHelper.println("  GET Params: " + this.getParams);
		ApplicationHelper.println("  POST Params: " + this.postParams);
		ApplicationHelper.println("  FILE Params: " + this.filePathParams);
	}
	
	public void logStreamResponse() {
		ApplicationHelper.println("");
		ApplicationHelper.println("STREAM RESPONSE:");
		ApplicationHelper.println("  Address: " + this.url);
		ApplicationHelper.println("  Type: " + this.contentType);
		ApplicationHelper.println("  Length: " + this.contentLength);
	}
	
	public void logRequest() {
		ApplicationHelper.println("");
		ApplicationHelper.println("REQUEST:");
		ApplicationHelper.println("  Address: " + this.url);
		ApplicationHelper.println("  GET Params: " + this.getParams);
		ApplicationHelper.println("  POST Params: " + this.postParams);
		ApplicationHelper.println("  FILE Params: " + this.filePathParams);
	}
	
	/**
	 * Prints the fields stored by get and post, so it reflects the most recent call.
	 */
	public void logResponse() {
		ApplicationHelper.println("");
		ApplicationHelper.println("RESPONSE:");
		ApplicationHelper.println("  Code: " + this.responseCode);
		ApplicationHelper.println("  Message: " + this.responseMessage);
		ApplicationHelper.println("  Body: " + this.responseBody);
	}
	
	/**
	 * Pairs a parameter name with a File and the MIME type sent for its multipart part; it is an
	 * inner class, so each instance belongs to an ActionRequestBase.
	 */
	class BasicNameFilePair {
		private String name;
		private File file;
		private String mimeType;

        /**
         * The MIME type falls back to application/octet-stream when none is given.
         */
        public BasicNameFilePair(String name, File file) {
        	this.setName(name);
        	this.setFile(file);
        	this.setMimeType("application/octet-stream");
    	}

        public BasicNameFilePair(String name, File file, String mimeType) {
        	this.setName(name);
        	this.setFile(file);
        	this.setMimeType(mimeType);
    	}

        public String getName() {
    		return name;
    	}
        
        public File getFile() {
    		return file;
    	}
        
        public String getMimeType() {
    		return mimeType;
    	}

    	public void setName(String name) {
    		this.name = name;
    	}

    	public void setFile(File file) {
    		this.file = file;
    	}
    	
    	public void setMimeType(String mimeType) {
    		this.mimeType = mimeType;
    	}

    }
	
	/**
	 * Pairs a parameter name with a stream. Callers can also pass instances to the List overload
	 * of setInputStreamParam, which re-keys each one as key[name].
	 */
	class BasicNameInputStreamPair {
		private String name;
		private InputStream inputStream;

        public BasicNameInputStreamPair(String name, InputStream inputStream) {
        	this.setName(name);
        	this.setInputStream(inputStream);
    	}

        public String getName() {
    		return name;
    	}
        
        public InputStream getInputStream() {
    		return inputStream;
    	}

    	public void setName(String name) {
    		this.name = name;
    	}

    	public void setInputStream(InputStream inputStream) {
    		this.inputStream = inputStream;
    	}

    }
	
}
