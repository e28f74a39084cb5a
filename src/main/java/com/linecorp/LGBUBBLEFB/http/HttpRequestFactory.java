/*
 * Builds Apache HttpClient GET, POST, PUT and DELETE requests for a URL, attaching headers, form
 * parameters or a body. Default headers and default form parameters are shared static state, set
 * through setDefaultHeaders and setDefaultParams. setHeders puts the default headers ahead of each
 * call's headers and pins HTTP/1.1, and the form-encoded POST and PUT builders put the default
 * params ahead of the caller's. The multipart builder assembles its whole body in memory, using a
 * boundary fixed when the class loads.
 */
package com.linecorp.LGBUBBLEFB.http;

import com.linecorp.LGBUBBLEFB.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpRequestFactory {
	private static final String DOUBLE_HYPHEN = "--";
	private static final String CRLR = "\r\n";
	/**
	 * Initial capacity of the multipart body buffer, 128 KiB; the buffer grows past it when the
	 * body is larger.
	 */
	private static final int BUFFER_SIZE = 128 * 1024;
	/**
	 * Taken from the clock in milliseconds at class load, so every multipart request in the
	 * process shares this one boundary.
	 */
	private static final String MULTIPART_BOUNDARY = String.valueOf(System.currentTimeMillis());
	/**
	 * Delimiter written before each part: CRLF, "--", the boundary, then CRLF.
	 */
	public static final byte[] PRE_FACE = new StringBuilder(64).append(CRLR).append(DOUBLE_HYPHEN).append(MULTIPART_BOUNDARY).append(CRLR).toString().getBytes();
	/**
	 * Closing delimiter: the boundary followed by "--" marks the end of the multipart body.
	 */
	public static final byte[] POST_FACE = new StringBuilder(64).append(CRLR).append(DOUBLE_HYPHEN).append(MULTIPART_BOUNDARY).append("--").append(CRLR).toString().getBytes();
	
	/**
	 * Shared defaults that setHeders adds to every request it builds; setDefaultHeaders replaces
	 * them wholesale.
	 */
	private static ArrayList <Header> defaultHeaders = new ArrayList<Header>();
	/**
	 * Shared form parameters placed ahead of the caller's params in the form-encoded POST and PUT
	 * builders.
	 */
	private static ArrayList <BasicNameValuePair> defaultParams = new ArrayList<BasicNameValuePair>();
	
	public static HttpGet createHttpGetSingleHeader(String url,Header header)  {
		ArrayList <Header>headers = new ArrayList<Header>();
		headers.add(header);
		return createHttpGet(url, headers );
	}
	
	public static HttpGet createHttpGet(String url,List <Header> headers)  {

		
		HttpGet request = new HttpGet(url);
		setHeders(request,headers);

		return request;
	}
	
	/**
	 * A null params list leaves the URL unchanged. Params are appended after the "?", or after an
	 * "&" when the URL already has a query (e.g. "a?x=1" joins as "a?x=1&y=2").
	 */
	public static HttpGet createHttpGet(String url,List <Header> headers,List<NameValuePair> params)  {
			if (params != null) {
				if (!url.endsWith("?")) {
					url += url.contains("?") ? "&" : "?";
				}
				
				// Encodes as application/x-www-form-urlencoded in UTF-8; an empty list adds
				// nothing, so "a" becomes "a?".
				String paramString = URLEncodedUtils.format(params, "UTF-8");
				url += paramString;
			}

		
		HttpGet request = new HttpGet(url);
		setHeders(request,headers);

		return request;
	}
	public static HttpPost createHttpPost(String url,List <Header> headers, HttpEntity entity)  {
		HttpPost request = new HttpPost(url);
		setHeders(request,headers);
		
		if (entity != null) {
			request.setEntity(entity);
		}

		return request;
	}
	
	public static HttpPost createHttpPost(String url,List <Header> headers)  {
		HttpPost request = new HttpPost(url);
		setHeders(request,headers);

		return request;
	}

	public static HttpPut createHttpPut(String url,List <Header> headers, HttpEntity entity)  {
		HttpPut request = new HttpPut(url);
		setHeders(request,headers);

		// Sets whatever entity is passed, null included, unlike createHttpPost, which skips a null
		// entity.
		request.setEntity(entity);

		return request;
	}
	
	public static HttpPut createHttpPut(String url,List <Header> headers)  {
		HttpPut request = new HttpPut(url);
		setHeders(request,headers);

		return request;
	}
	
	public static HttpPost createHttpPost(String url,List <Header> headers, List <BasicNameValuePair>params)  {
		HttpPost request = new HttpPost(url);
		setHeders(request,headers);
		try {
			// Defaults go first, so a default "a=1" and a caller "b=2" produce the body "a=1&b=2".
			ArrayList <BasicNameValuePair>postParams = new ArrayList<BasicNameValuePair>(defaultParams);
			
			if (params != null) {
				postParams.addAll(params);
			}

			
		
			HttpEntity entity = new UrlEncodedFormEntity(postParams,HTTP.UTF_8);
			
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding is unavailable, the stack trace is printed and the request is
			// returned with no body.
			e.printStackTrace();
		}


		return request;
	}
	
	public static HttpPut createHttpPut(String url,List <Header> headers,ArrayList <BasicNameValuePair>params)  {
		HttpPut request = new HttpPut(url);
		setHeders(request,headers);
		try {
			ArrayList <BasicNameValuePair>putParams = new ArrayList<BasicNameValuePair>(defaultParams);
			
			if (params != null) {
				putParams.addAll(params);
			}

			
		
			HttpEntity entity = new UrlEncodedFormEntity(putParams,HTTP.UTF_8);
			
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return request;
	}

	public static HttpPost createHttpPostForMultipartFormData(String url, List <Header> headers, HashMap<String, String> additionalData, String fileName, InputStream is) throws IOException {
		HttpPost request = new HttpPost(url);
		
		// This builder does not call setHeders, so neither the default headers nor the HTTP/1.1
		// params are applied; caller headers are added afterwards, so a caller Content-type
		// becomes a second header.
		request.setHeader(new BasicHeader("Content-type", "multipart/form-data; boundary=" + MULTIPART_BOUNDARY));
		
		if (headers != null) {
			Iterator <Header>iter =  headers.iterator();
			
			while (iter.hasNext()) {
				request.addHeader(iter.next());
			}
		}

		// The whole body, file included, is held in memory before it becomes a ByteArrayEntity.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
		
		if (additionalData != null) {
			// Each map entry becomes its own text part; HashMap iteration gives no fixed part
			// order.
			Iterator <String> keys =  additionalData.keySet().iterator();
			
			while(keys.hasNext()) {
				String key = keys.next();
				String value = additionalData.get(key);
				
				baos.write(PRE_FACE);
				// The part text is encoded with the platform default charset by getBytes.
				byte[] content = new StringBuffer(100).append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(CRLR).append(CRLR)
						.append(value).append(CRLR).toString().getBytes();
				baos.write(content);
			}
		}
		
		baos.write(PRE_FACE);
		// The file part always declares image/jpeg, whatever fileName says.
		byte[] preFace = new StringBuilder(200).append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append('"').append(CRLR)
				.append("Content-Type: image/jpeg").append(CRLR).append(CRLR).toString().getBytes();
		baos.write(preFace);
		FileUtils.copy(is, baos);
		// Written after the file bytes to close the body.
		baos.write(POST_FACE);
		
		ByteArrayEntity entity = new ByteArrayEntity(baos.toByteArray());
		
		request.setEntity(entity);

		return request;
	}
	
	public static HttpDelete createHttpDelete(String url,List <Header> headers)  {

		
		HttpDelete request = new HttpDelete(url);
		setHeders(request,headers);

		return request;
	}
	
	public static HttpDelete createHttpDelete(String url,List <Header> headers,BasicHttpParams params)  {
		HttpDelete request = new HttpDelete(url);
		setHeders(request,headers);

		// Replaces the params that setHeders just set, so the request carries the caller's params
		// rather than the HTTP/1.1 default.
		request.setParams(params);

		return request;
	}
	
	public static void setDefaultHeaders(List <Header> headers) {
		// Clearing first makes each call a full replacement; passing null leaves no default
		// headers.
		defaultHeaders.clear();
		
		if (headers != null) {
			defaultHeaders.addAll(headers);
		}

	}
	
	public static void setDefaultParams(List<BasicNameValuePair> params) {
		defaultParams.clear();
		
		if (params != null) {
			defaultParams.addAll(params);
		}
	}
	
	private static void setHeders(HttpRequestBase request, List <Header> headers) {
		// Defaults come before the per-call headers, and addHeader keeps both headers when names
		// repeat instead of replacing one.
		ArrayList <Header> requestHeaders = new ArrayList<Header>(defaultHeaders);
		
		if ((headers != null) && (headers.size() > 0)){
			requestHeaders.addAll(headers);
		}
	
		Iterator <Header> iter =  requestHeaders.iterator();
		
		while (iter.hasNext()) {
			request.addHeader(iter.next());
		}
		
		// A fresh params object replaces any existing params on the request and carries only the
		// HTTP/1.1 protocol version.
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		
		request.setParams(httpParams);
	}

}
