/*
 * Reads typed members out of Gson JsonObjects for subclasses. Each getter goes through
 * getJsonElement, so a missing member throws JsonParsingException when required. When optional, a
 * missing member yields null for objects and arrays, an empty string for strings, or an empty list
 * for string arrays.
 */
package com.gallarel.istudio.comm.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.gallarel.istudio.comm.exception.JsonParsingException;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class JsonUtil {
	
	/**
	 * Malformed input surfaces as Gson's JsonSyntaxException, and a root that is not an object
	 * makes Gson throw IllegalStateException.
	 */
	public JsonObject getRootObject(String inputJson) throws JsonSyntaxException {
		JsonObject jsonObject = new JsonParser().parse(inputJson).getAsJsonObject();
		return jsonObject;
	}

	public JsonObject getJsonObject(JsonObject inputJsonObject, String memberName, boolean required) throws JsonParsingException {
		JsonElement jsonElement = getJsonElement(inputJsonObject, memberName, required);
		if(jsonElement == null) return null;
		return jsonElement.getAsJsonObject();
	}

	public JsonArray getJsonArray(JsonObject jsonObject, String memberName, boolean required) throws JsonParsingException {
		JsonElement jsonElement = getJsonElement(jsonObject, memberName, required);
		if(jsonElement == null) return null;
		return jsonElement.getAsJsonArray();
	}
	
	public String getAsString(JsonObject jsonObject, String memberName, boolean required) throws JsonParsingException {
		JsonElement jsonElement = getJsonElement(jsonObject, memberName, required);
		if(jsonElement == null) return "";
		return jsonElement.getAsString();
	}

	public ArrayList<String> getAsArray(JsonObject jsonObject, String memberName,
			boolean required) throws JsonParsingException {
		//
		// Gets the specified array type member from the json object.
		//
		ArrayList<String> rtnArray = new ArrayList<String>();
		JsonArray jsonArray = getJsonArray(jsonObject, memberName, required);
		if(jsonArray == null) return rtnArray;
		
		Iterator<JsonElement> iter = jsonArray.iterator();
		JsonElement jsonElement = null;
		while(iter.hasNext()) {
			jsonElement = (JsonElement)iter.next();
			// JSON null entries are skipped, so the list can be shorter than the array; other
			// elements are read with getAsString.
			if(jsonElement.isJsonNull()) continue;
			rtnArray.add("" + jsonElement.getAsString());
		}
		return rtnArray;
	}

	private JsonElement getJsonElement(JsonObject inputJsonObject, String memberName, boolean required) throws JsonParsingException {
		// Only an absent member counts as missing; a member present with a JSON null value comes
		// back as JsonNull.
		JsonElement jsonElement = inputJsonObject.get(memberName);
		if(required && jsonElement == null) throw new JsonParsingException("Member not found : " + memberName);
		return jsonElement;
	}
}
