package com.privavel.framework.export.actionrequest;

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

public class ActionRequestBase
{

	// *** CONSTANTS
	private static final int HTTP_GET = 90984;
	/**
	 * Request-type selectors compared only in the switch of request(); any int that matches none
	 * of them leaves the response null.
	 */
	private static final int HTTP_POST = 16353;
	private static final int HTTP_MULTIPART_POST = 14176;

	/**
	 * Milliseconds, used as both connect and read timeout by request() and getFile().
	 */
	public static final int TIMEOUT = 16000;

	// *** INTERNAL VARS
	private List<NameValuePair> getParams;
	/**
	 * Sent as form fields for a plain POST, or as UTF-8 string parts for a multipart POST.
	 */
	private List<NameValuePair> postParams;
	/**
	 * Values are file system paths, only opened and read when a multipart request is built.
	 */
	private List<NameValuePair> filePathParams;
	/**
	 * File objects with a MIME type, sent as file parts under the file's own name.
	 */
	private List<BasicNameFilePair> fileParams;
	/**
	 * Streams are read to the end when a multipart request is built, so each one can be sent only
	 * once.
	 */
	private List<BasicNameInputStreamPair> inputStreamParams;

	private String url;

	/**
	 * Pairs a part name with a File; the two-argument constructor defaults the MIME type to
	 * application/octet-stream.
	 */
	class BasicNameFilePair
	{
		private String name;
		private File file;
		private String mimeType;

		public BasicNameFilePair ( String name, File file )
		{
			this.setName(name);
			this.setFile(file);
			this.setMimeType("application/octet-stream");
		}

		public BasicNameFilePair ( String name, File file, String mimeType )
		{
			this.setName(name);
			this.setFile(file);
			this.setMimeType(mimeType);
		}

		public String getName ()
		{
			return name;
		}

		public File getFile ()
		{
			return file;
		}

		public String getMimeType ()
		{
			return mimeType;
		}

		public void setName ( String name )
		{
			this.name = name;
		}

		public void setFile ( File file )
		{
			this.file = file;
		}

		public void setMimeType ( String mimeType )
		{
			this.mimeType = mimeType;
		}

	}

	class BasicNameInputStreamPair
	{
		private String name;
		private InputStream inputStream;

		public BasicNameInputStreamPair ( String name, InputStream inputStream )
		{
			this.setName(name);
			this.setInputStream(inputStream);
		}

		public String getName ()
		{
			return name;
		}

		public InputStream getInputStream ()
		{
			return inputStream;
		}

		public void setName ( String name )
		{
			this.name = name;
		}

		public void setInputStream ( InputStream inputStream )
		{
			this.inputStream = inputStream;
		}

	}

	/**
	 * Overwritten by each get(), post() or getFile() call and read back through the getters below.
	 */
	private Integer responseCode;
	private String responseMessage;
	private String responseBody;
	private Integer contentLength;
	private String contentType;

	// *** CONSTRUCTOR
	public ActionRequestBase (String url)
	{
		// All parameter lists start empty; url is used as given, with the query string appended at
		// send time.
		this.getParams = new ArrayList<NameValuePair>();
		this.postParams = new ArrayList<NameValuePair>();
		this.filePathParams = new ArrayList<NameValuePair>();
		this.fileParams = new ArrayList<BasicNameFilePair>();
		this.inputStreamParams = new ArrayList<BasicNameInputStreamPair>();
		this.url = url;
	}

	// *** BASE INTERNAL FUNCTIONS
	private JSONObject parseResponse(Integer responseCode, String responseBody)
	{
		// Both parses are tried and their failures ignored, so a body that is not JSON still
		// yields a result with the raw text.
		JSONObject jsonObjectBody = null;
		JSONArray jsonArrayBody = null;
		JSONObject parsedResponse = null;

		try
		{
			jsonObjectBody = new JSONObject(responseBody);
		}
		catch (Exception e)
		{
		}

		try
		{
			jsonArrayBody = new JSONArray(responseBody);
		}
		catch (Exception e)
		{
		}

		try
		{
			parsedResponse = new JSONObject();
			parsedResponse.put("status", responseCode);
			parsedResponse.put("response", responseBody);

			// An object body takes precedence; for example "[1,2]" fails as an object and lands
			// under responseArray, while "" sets neither key.
			if (jsonObjectBody != null)
				parsedResponse.put("responseObject", jsonObjectBody);
			else
			if (jsonArrayBody != null)
				parsedResponse.put("responseArray", jsonArrayBody);
		}
		catch (Exception e)
		{
			// If building the wrapper itself fails, the caller gets null instead of a partial
			// object.
			parsedResponse = null;
		}

		return parsedResponse;
	}

	private String urlWithGetParams (String requestURL)
	{
		// The "?" is appended even when there are no GET params, so "A" with none becomes "A?",
		// and with a=1, c=2 becomes "A?a=1&c=2".
		String result = requestURL + "?";

		NameValuePair nameValue;

		int paramCount = this.getParams.size();

		//  A?a=1&c=2&b=3

		for (int i = 0; i < paramCount; i++)
		{
			nameValue = getParams.get(i);
			if (i > 0)
				result += "&";

            // Names and values are encoded with the platform default charset, unlike POST bodies,
            // which use UTF-8.
            try {
                result += URLEncoder.encode(nameValue.getName(), Charset.defaultCharset().name()) + "=" + URLEncoder.encode(nameValue.getValue(), Charset.defaultCharset().name());
            }
            catch (UnsupportedEncodingException e)
            {
                result += nameValue.getName() + "=" + nameValue.getValue();
            }
		}

		return result;
	}

	// *** GENERAL INTERNAL FUNCTIONS
	public boolean isGetParamSet(String key)
	{
		Integer paramCount = getParams.size();

		for (int i = 0; i < paramCount; i++)
		{
			if (getParams.get(i).getName().equals(key))
				return true;
		}

		return false;
	}

	public boolean isPostParamSet(String key)
	{
		Integer paramCount = postParams.size();

		for (int i = 0; i < paramCount; i++)
		{
			if (postParams.get(i).getName().equals(key))
				return true;
		}

		return false;
	}

	public boolean isFileParamSet(String key)
	{
		// Only path-based file params are checked; File objects added through the File overloads
		// are not seen here.
		Integer paramCount = filePathParams.size();

		for (int i = 0; i < paramCount; i++)
		{
			if (filePathParams.get(i).getName().equals(key))
				return true;
		}

		return false;
	}

	public boolean isInputStreamParamSet(String key)
	{
		Integer paramCount = inputStreamParams.size();

		for (int i = 0; i < paramCount; i++)
		{
			if (inputStreamParams.get(i).getName().equals(key))
				return true;
		}

		return false;
	}

	public void unsetGetParam(String key)
	{
		try
		{
			// Keys ending in "[]" are never removed, which is what lets the array overloads add
			// several entries under one key.
			if (key.endsWith("[]")) return;

			Integer paramCount = getParams.size();

			for (int i = 0; i < paramCount; i++)
			{
				if (getParams.get(i).getName().equals(key))
					getParams.remove(i);
			}
		}
		catch (Exception e)
		{
			// Do Nothing
		}
	}

	public void unsetPostParam(String key)
	{
		try
		{
			if (key.endsWith("[]")) return;

			Integer paramCount = postParams.size();

			for (int i = 0; i < paramCount; i++)
			{
				if (postParams.get(i).getName().equals(key))
					postParams.remove(i);
			}
		}
		catch (Exception e)
		{
			// do nothing
		}
	}

	public void unsetFileParam(String key)
	{
		try
		{
			if (key.endsWith("[]")) return;

			Integer paramCount = filePathParams.size();

			for (int i = 0; i < paramCount; i++)
			{
				if (filePathParams.get(i).getName().equals(key))
					filePathParams.remove(i);
			}

			// Clears both path-based and File-based entries, so a key holds only one kind of file
			// param at a time.
			for (int i = 0; i < fileParams.size(); i++)
			{
				if (fileParams.get(i).getName().equals(key))
					fileParams.remove(i);
			}
		}
		catch (Exception e)
		{
			// do nothing
		}
	}

	public void unsetInputStreamParam(String key)
	{
		try
		{
			if (key.endsWith("[]")) return;

			Integer paramCount = inputStreamParams.size();

			for (int i = 0; i < paramCount; i++)
			{
				if (inputStreamParams.get(i).getName().equals(key))
					inputStreamParams.remove(i);
			}
		}
		catch (Exception e)
		{
			// do nothing
		}
	}

	public void setGetParam(String key, Object value)
	{
		// Removing first makes a plain key behave as a replace: setGetParam("a", 1) then
		// setGetParam("a", 2) leaves only a=2.
		unsetGetParam(key);
		getParams.add(new BasicNameValuePair(key, String.valueOf(value)));
	}

	public void setPostParam(String key, Object value)
	{
		unsetPostParam(key);
		postParams.add(new BasicNameValuePair(key, String.valueOf(value)));
	}

	public void setFileParam(String key, Object value)
	{
		unsetFileParam(key);
		// The value is stored as its string form and later treated as a path; the Object overload
		// is also what the String[] and List overloads reach.
		filePathParams.add(new BasicNameValuePair(key, String.valueOf(value)));
	}

	public void setFileParam(String key, File value)
	{
		unsetFileParam(key);
		fileParams.add(new BasicNameFilePair(key, value));
	}

	public void setFileParam(String key, File value, String mimeType)
	{
		unsetFileParam(key);
		fileParams.add(new BasicNameFilePair(key, value, mimeType));
	}

	public void setInputStreamParam(String key, InputStream value)
	{
		unsetInputStreamParam(key);
		inputStreamParams.add(new BasicNameInputStreamPair(key, value));
	}

	public void setGetParam(String key, String[] values)
	{
		// Each value goes under key + "[]", which unset* skips, so setGetParam("ids", {"1","2"})
		// adds ids[]=1 and ids[]=2 and keeps any earlier ids[] entries.
		Integer valuesSize = values.length;

		for (int i = 0; i < valuesSize; i++)
			setGetParam(key + "[]", values[i]);
	}

	public void setPostParam(String key, String[] values)
	{
		Integer valuesSize = values.length;

		for (int i = 0; i < valuesSize; i++)
			setPostParam(key + "[]", values[i]);
	}

	public void setFileParam(String key, String[] values)
	{
		Integer valuesSize = values.length;

		for (int i = 0; i < valuesSize; i++)
			setFileParam(key + "[]", values[i]);
	}

	public void setFileParam(String key, File[] values)
	{
		Integer valuesSize = values.length;

		for (int i = 0; i < valuesSize; i++)
			setFileParam(key + "[]", values[i]);
	}

	public void setInputStreamParam(String key, InputStream[] values)
	{
		Integer valuesSize = values.length;

		for (int i = 0; i < valuesSize; i++)
			setInputStreamParam(key + "[]", values[i]);
	}

	public void setGetParam(String key, List<NameValuePair> values)
	{
		// Each pair becomes key[name]=value, for example user[name]=bob; these keys do not end in
		// "[]", so repeated calls replace earlier entries.
		Integer valuesSize = values.size();

		for (int i = 0; i < valuesSize; i++)
			setGetParam(key + "[" + values.get(i).getName() + "]", values.get(i).getValue());
	}

	public void setPostParam(String key, List<NameValuePair> values)
	{
		Integer valuesSize = values.size();

		for (int i = 0; i < valuesSize; i++)
			setPostParam(key + "[" + values.get(i).getName() + "]", values.get(i).getValue());
	}

	public void setFileParam(String key, List<NameValuePair> values)
	{
		Integer valuesSize = values.size();

		for (int i = 0; i < valuesSize; i++)
			setFileParam(key + "[" + values.get(i).getName() + "]", values.get(i).getValue());
	}

	public void setInputStreamParam(String key, List<BasicNameInputStreamPair> values)
	{
		Integer valuesSize = values.size();

		for (int i = 0; i < valuesSize; i++)
			setInputStreamParam(key + "[" + values.get(i).getName() + "]", values.get(i).getInputStream());
	}

	public void setGetParam(String key, JSONObject values)
	{
		// Flattens one level of the object through getString into key[name] pairs; a key whose
		// value getString rejects is printed and skipped.
		Enumeration<String> enumeration = values.keys();

		String elementKey;

		List<NameValuePair> valuesList = new ArrayList<NameValuePair>();

		while (enumeration.hasMoreElements())
		{
			elementKey = enumeration.nextElement();

			try
			{
				valuesList.add(new BasicNameValuePair(elementKey, values.getString(elementKey)));
			}
			catch (JSONException jsone) { jsone.printStackTrace(); }
		}

		this.setGetParam(key, valuesList);
	}

	public void setPostParam(String key, JSONObject values)
	{
		Enumeration<String> enumeration = values.keys();

		String elementKey;

		List<NameValuePair> valuesList = new ArrayList<NameValuePair>();

		while (enumeration.hasMoreElements())
		{
			elementKey = enumeration.nextElement();

			try
			{
				valuesList.add(new BasicNameValuePair(elementKey, values.getString(elementKey)));
			}
			catch (JSONException jsone) { jsone.printStackTrace(); }
		}

		this.setPostParam(key, valuesList);
	}

	public HttpResponse request(int requestType)
	{
		String requestURL = this.url;

		// GET params go into the URL for all three request types, not just GET.
		requestURL = urlWithGetParams(requestURL);

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;

		switch (requestType)
		{
			case HTTP_MULTIPART_POST:
				try {
					// Parts are added in a fixed order: string fields, then streams, then File
					// objects, then path-based files.
					MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

					int i;

					for (i = 0; i < postParams.size(); i++) {
						NameValuePair postParam = postParams.get(i);

						multipartEntity.addPart(postParam.getName(), new StringBody(postParam.getValue(), Charset.forName("UTF-8")));
					}

					for (i = 0; i < inputStreamParams.size(); i++) {
						BasicNameInputStreamPair inputStreamParam = inputStreamParams.get(i);
						// The whole stream is buffered in memory and its part is given the param
						// name as file name.
						byte[] bytes = IOUtils.toByteArray(inputStreamParam.getInputStream());
						ByteArrayBody byteArrayBody = new ByteArrayBody(bytes, inputStreamParam.getName());
						multipartEntity.addPart(inputStreamParam.getName(), byteArrayBody);
					}

					for (i = 0; i < fileParams.size(); i++) {
						BasicNameFilePair fileParam = fileParams.get(i);

						File file = fileParam.getFile();
						String fileName = file.getName();
						String mimeType = fileParam.getMimeType();

						// The part uses the File's own name and the MIME type stored with it,
						// UTF-8 being passed as the charset.
						FileBody fileBody = new FileBody(file, fileName, mimeType, "UTF-8");

						multipartEntity.addPart(fileParam.getName(), fileBody);
					}

					for (i = 0; i < filePathParams.size(); i++) {
						NameValuePair fileParam = filePathParams.get(i);

						File file = new File(fileParam.getValue());

						// Paths that do not exist are skipped silently, so the request is still
						// sent without that part.
						if (file.exists())
						{
							InputStream is = new FileInputStream(file);
							int numRead;

							// The buffer is sized from file.length() and filled in a loop, because
							// a single read may return fewer bytes than asked.
							byte[] bytes = new byte[(int) file.length()];

							int offset = 0;

							while (offset < bytes.length) {

								numRead = is.read(bytes, offset, bytes.length - offset);

								if (numRead < 0) break;

								offset += numRead;
							}

							is.close();

							ByteArrayBody byteArrayBody = new ByteArrayBody(bytes, fileParam.getName());

							multipartEntity.addPart(fileParam.getName(), byteArrayBody);
						}
					}

					HttpPost httpPost = new HttpPost(requestURL);
					httpPost.setEntity(multipartEntity);

					HttpParams httpParameters = httpPost.getParams();

					// The same TIMEOUT applies to connecting and to waiting for data on the
					// socket.
					HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);

					httpPost.setParams(httpParameters);

					httpResponse = httpClient.execute(httpPost);
				} catch (IOException e) {
					httpResponse = null;
				}
				break;

			case HTTP_POST:
				try {
					HttpPost httpPost = new HttpPost(requestURL);

					// Form fields are URL-encoded as UTF-8; any file or stream params are ignored
					// on this path.
					httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

					HttpParams httpParameters = httpPost.getParams();

					HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);

					httpPost.setParams(httpParameters);

					httpResponse = httpClient.execute(httpPost);
				} catch (IOException e) {
					httpResponse = null;
				}
				break;

			case HTTP_GET:
				try {
					HttpGet httpGet = new HttpGet(requestURL);

					HttpParams httpParameters = httpGet.getParams();

					HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);

					httpGet.setParams(httpParameters);

					httpResponse = httpClient.execute(httpGet);
				} catch (IOException e) {
					httpResponse = null;
				}
				break;
		}

		// contentType is only updated when the response carries that header, so otherwise it keeps
		// the value from an earlier call.
		if (httpResponse != null && httpResponse.getEntity() != null && httpResponse.getEntity().getContentType() != null)
			contentType = httpResponse.getEntity().getContentType().getValue();

		return httpResponse;
	}

	// *** CALLING FUNCTIONS
	public JSONObject get()
	{
		JSONObject response = new JSONObject();

		this.logRequest();

		try
		{
			HttpResponse httpResponse = request(HTTP_GET);

			// If request() returned null after an IOException, this line throws, and the catch
			// below records it as status 500 with an empty body.
			responseCode = httpResponse.getStatusLine().getStatusCode();

			// Only 200 and 422 bodies are read; any other status is stored with an empty body, so
			// parseResponse sees "" and adds neither JSON key.
			if (responseCode == 200 || responseCode == 422)
				responseBody = EntityUtils.toString(httpResponse.getEntity());
			else
				responseBody = "";
		}
		catch (Exception e)
		{
			responseCode = 500;
			responseBody = "";
		}

		// Can return null if building the wrapper JSON fails.
		response = parseResponse(responseCode, responseBody);

		this.logResponse();

		return response;
	}

	public JSONObject post ()
	{
		return post(false);
	}

	public JSONObject post (Boolean multipart)
	{
		JSONObject response = new JSONObject();

		this.logRequest();

		try
		{
			HttpResponse httpResponse;

			// Multipart must be requested explicitly; post() with no argument sends URL-encoded
			// fields.
			if (multipart)
				httpResponse = request(HTTP_MULTIPART_POST);
			else
				httpResponse = request(HTTP_POST);

			responseCode = httpResponse.getStatusLine().getStatusCode();

			if (responseCode == 200 || responseCode == 422)
				responseBody = EntityUtils.toString(httpResponse.getEntity());
			else
				responseBody = "";
		}
		catch (Exception e)
		{
			responseCode = 500;
			responseBody = "";
		}

		response = parseResponse(responseCode, responseBody);

		this.logResponse();

		return response;
	}

	public InputStream getFile()
	{
		BufferedInputStream response = null;

		// Uses URLConnection rather than HttpClient, so only the URL and GET params are used here
		// and none of the POST or file params.
		this.logStreamRequest();

		try
		{
			String requestURL = this.url;

			requestURL = urlWithGetParams(requestURL);

			URL url = new URL(requestURL);

			URLConnection urlConnection = url.openConnection();

			urlConnection.setConnectTimeout(TIMEOUT);
			urlConnection.setReadTimeout(TIMEOUT);

			// Reading these headers opens the connection, so connection failures surface here and
			// are handled by the catches below.
			contentType = urlConnection.getContentType();
			contentLength = urlConnection.getContentLength();

			response = new BufferedInputStream(urlConnection.getInputStream());
		}
		catch (MalformedURLException murle)
		{
			murle.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			// A FileNotFoundException from the connection is recorded as 404; responseCode is left
			// as it was on success or on other failures.
			responseCode = 404;
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}

		this.logStreamResponse();

		// Null when any exception was caught; otherwise the caller owns the stream and must close
		// it.
		return response;
	}

	// *** INFORMATION FUNCTIONS
	public Integer getResponseCode()
	{
		return responseCode;
	}

	public String getContentType()
	{
		return contentType;
	}

	public Integer getContentLength()
	{
		return contentLength;
	}

	// *** REPORTING
	public void println(Object object)
	{
		// Every log line goes through this method, so overriding it redirects all request and
		// response logging.
		System.out.println(object);
	}

	public void logStreamRequest ()
	{
		println("");
		println("STREAM REQUEST:");
		println("  Address: " + url);
		println("  GET Params: " + getParams);
		println("  POST Params: " + postParams);
		println("  FILE Params: " + filePathParams);
	}

	public void logStreamResponse()
	{
		println("");
		println("STREAM RESPONSE:");
		println("  Address: " + url);
		println("  Type: " + contentType);
		println("  Length: " + contentLength);
	}

	public void logRequest ()
	{
		println("");
		println("REQUEST:");
		println("  Address: " + url);
		println("  GET Params: " + getParams);
		println("  POST Params: " + postParams);
		println("  FILE Params: " + filePathParams);
	}

	public void logResponse ()
	{
		println("");
		println("RESPONSE:");
		println("  Code: " + responseCode);
		println("  Message: " + responseMessage);
		println("  Body: " + responseBody);
	}
}
