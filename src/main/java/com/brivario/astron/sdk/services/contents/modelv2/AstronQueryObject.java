package com.brivario.astron.sdk.services.contents.modelv2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search condition of a v2 contents list: {"field": value, ...}, all of which must match. Null
 * means no condition.
 */
public interface AstronQueryObject {

	public abstract JSONObject getJSONObject() throws JSONException;
}
