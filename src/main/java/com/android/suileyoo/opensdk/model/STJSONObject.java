package com.android.suileyoo.opensdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose object-valued put and putOpt store an empty string in place of null, so the
 * key is always written; the primitive overloads only delegate.
 */
public class STJSONObject extends JSONObject {
	@Override
	public JSONObject put(String name, boolean value) throws JSONException {
		return super.put(name, value);
	}

	@Override
	public JSONObject put(String name, double value) throws JSONException {
		return super.put(name, value);
	}

	@Override
	public JSONObject put(String name, int value) throws JSONException {
		return super.put(name, value);
	}

	@Override
	public JSONObject put(String name, long value) throws JSONException {
		return super.put(name, value);
	}

	@Override
	public JSONObject put(String name, Object value) throws JSONException {
		return super.put(name, value == null ? "" : value);
	}

	@Override
	public JSONObject putOpt(String name, Object value) throws JSONException {
		// The plain putOpt skips a null value, but this one writes the key with an empty string.
		return super.putOpt(name, value == null ? "" : value);
	}
}
