/*
 * Builds JSON reply strings, or objects, that carry a boolean result flag. Success replies set
 * result to true and can add a response value; error replies set it to false and add an error
 * message. Any variant may also carry an integer resCode. The overloads with a response value
 * start from getSuccessJsonObj and add fields in order, so keys come out as result, then response,
 * then resCode. Each string variant serializes with a new Gson instance.
 */
package com.linecorp.LGBUBBLEFB.cocos2dx;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NativeJsonResponseGenerator {

	public static String getSuccessJsonString() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("result", true);
		return new Gson().toJson(jsonObject);
	}
	
	public static String getSuccessJsonString(int resCode) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("result", true);
		jsonObject.addProperty("resCode", resCode);
		return new Gson().toJson(jsonObject);
	}
	
	/**
	 * Returns the object before serialization so callers can add more fields and convert it
	 * themselves; each call gives a new, independent object.
	 */
	public static JsonObject getSuccessJsonObj() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("result", true);
		return jsonObject;
	}
	
	public static JsonObject getSuccessJsonObj(int resCode) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("result", true);
		jsonObject.addProperty("resCode", resCode);
		return jsonObject;
	}
	
	public static String getSuccessJsonString(String item) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.addProperty("response", item);
		return new Gson().toJson(jsonObject);
	}
	
	/**
	 * Example: getSuccessJsonString("ok", 3) yields {"result":true,"response":"ok","resCode":3}.
	 */
	public static String getSuccessJsonString(String item, int resCode) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.addProperty("response", item);
		jsonObject.addProperty("resCode", resCode);
		return new Gson().toJson(jsonObject);
	}
	
	/**
	 * The element is nested as JSON rather than quoted, so a JsonObject passed here appears as an
	 * object under response, not as a string.
	 */
	public static String getSuccessJsonString(JsonElement item) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.add("response", item);
		return new Gson().toJson(jsonObject);
	}
	
	public static String getSuccessJsonString(JsonElement item, int resCode) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.add("response", item);
		jsonObject.addProperty("resCode", resCode);
		return new Gson().toJson(jsonObject);
	}
	
	public static String getSuccessJsonString(boolean item) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.addProperty("response", item);
		return new Gson().toJson(jsonObject);
	}
	
	public static String getSuccessJsonString(boolean item, int resCode) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.addProperty("response", item);
		jsonObject.addProperty("resCode", resCode);
		return new Gson().toJson(jsonObject);
	}
	
	/**
	 * A bare int argument binds to the single-int overload and becomes resCode, not response; only
	 * a boxed Integer, or a long or double, reaches this one.
	 */
	public static String getSuccessJsonString(Number item) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.addProperty("response", item);
		return new Gson().toJson(jsonObject);
	}
	
	public static String getSuccessJsonString(Number item, int resCode) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.addProperty("response", item);
		jsonObject.addProperty("resCode", resCode);
		return new Gson().toJson(jsonObject);
	}
	
	/**
	 * A primitive char widens to int and lands in the resCode overload, so 'a' gives resCode 97;
	 * only a boxed Character reaches this method.
	 */
	public static String getSuccessJsonString(Character item) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.addProperty("response", item);
		return new Gson().toJson(jsonObject);
	}
	
	public static String getSuccessJsonString(Character item, int resCode) {
		JsonObject jsonObject = getSuccessJsonObj();
		jsonObject.addProperty("response", item);
		jsonObject.addProperty("resCode", resCode);
		return new Gson().toJson(jsonObject);
	}
	
	/**
	 * Error replies never include a response key, only result false and the message under error.
	 */
	public static String getErrJsonString(String errMsg) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("result", false);
		jsonObject.addProperty("error", errMsg);
		return new Gson().toJson(jsonObject);
	}


	public static String getErrJsonString(String errMsg, int resCode) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("result", false);
		jsonObject.addProperty("error", errMsg);
		jsonObject.addProperty("resCode", resCode);
		return new Gson().toJson(jsonObject);
	}
}
