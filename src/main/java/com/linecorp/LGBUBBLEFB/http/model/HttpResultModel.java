/*
 * Mutable holder for the outcome of one HTTP call: the status code, the response type, the parsed
 * response object, the raw response text, the headers, an optional decoded image and an lb_ac
 * string. The static toString turns it into JSON with Gson and leaves out the transient raw text,
 * headers and bitmap.
 */
package com.linecorp.LGBUBBLEFB.http.model;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.linecorp.LGBUBBLEFB.http.HttpConstants.HTTP_RES_TYPE;

import java.lang.reflect.Modifier;

import org.apache.http.Header;

public class HttpResultModel {
	/**
	 * Starts at -1 until setResCode is called, so an unset code can be told apart from any real
	 * HTTP status.
	 */
	private int resCode = -1;
	private HTTP_RES_TYPE resType;
	private Object response;
	private transient String responseToString;
	private transient Header[] resHeaders;
	private String lb_ac;
	
	private transient Bitmap downloadImage = null;
	
	public HttpResultModel() {}
	
	public String getResponseToString() {
		return responseToString;
	}

	public void setResponseToString(String responseToString) {
		this.responseToString = responseToString;
	}

	public Bitmap getDownloadImage() {
		return downloadImage;
	}

	public void setDownloadImage(Bitmap downloadImage) {
		this.downloadImage = downloadImage;
	}

	public int getResCode() {
		return resCode;
	}
	
	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public HTTP_RES_TYPE getResType() {
		return resType;
	}

	public void setResType(HTTP_RES_TYPE resType) {
		this.resType = resType;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	public Header[] getResHeaders() {
		return resHeaders;
	}

	public void setResHeaders(Header[] resHeaders) {
		this.resHeaders = resHeaders;
	}
	
	public String getLb_ac() {
		return lb_ac;
	}

	public void setLb_ac(String lb_ac) {
		this.lb_ac = lb_ac;
	}

	public static String toString(HttpResultModel httpResultModel) {
		// Passing only TRANSIENT replaces Gson's default exclusion of transient and static fields,
		// so static fields would be written too; this class declares none.
		Gson gson = (new GsonBuilder()).excludeFieldsWithModifiers(Modifier.TRANSIENT).create();
		return gson.toJson(httpResultModel);
	}
}
