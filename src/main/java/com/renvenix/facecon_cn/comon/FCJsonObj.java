/*
 * A JSONObject whose getters return defaults instead of throwing when a key is missing or holds
 * JSON null.
 */
package com.renvenix.facecon_cn.comon;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCJsonObj extends JSONObject {
	public FCJsonObj() {
	}
	
	public FCJsonObj(Map<?, ?> map) {
		super(map);
	}
	
	public FCJsonObj(String str) throws JSONException {
		super(str);
	}
	
	@Override
	public Object get(String name) throws JSONException {
		// A present value of the wrong type still throws through super.
		return super.has(name) && !super.isNull(name)
				? super.get(name)
				: null;
	}

	@Override
	public boolean getBoolean(String name) throws JSONException {
		return super.has(name) && !super.isNull(name)
				? super.getBoolean(name)
				: false;
	}

    @Override
	public double getDouble(String name) throws JSONException {
		return super.has(name) && !super.isNull(name)
				? super.getDouble(name)
				: 0;
	}

    @Override
	public int getInt(String name) throws JSONException {
		// Example: {"a":null} gives getInt("a") == 0, as does a missing "a".
		return super.has(name) && !super.isNull(name)
				? super.getInt(name)
				: 0;
	}
    
    @Override
	public long getLong(String name) throws JSONException {
		return super.has(name) && !super.isNull(name)
				? super.getLong(name)
				: 0;
	}

	@Override
	public String getString(String name) throws JSONException {
		return super.has(name) && !super.isNull(name)
				? super.getString(name)
				: null;
	}

	/**
	 * Nested arrays and objects come back as re-parsed copies, so changes to them do not reach
	 * this object. A missing key gives an empty container, not null.
	 */
	@Override
	public FCJsonArr getJSONArray(String name) throws JSONException {
		return  super.has(name) && !super.isNull(name)
				? new FCJsonArr(super.getJSONArray(name).toString())
				: new FCJsonArr();
	}

	@Override
	public FCJsonObj getJSONObject(String name) throws JSONException {
		return  super.has(name) && !super.isNull(name)
				? new FCJsonObj(super.getJSONObject(name).toString())
				: new FCJsonObj();
	}

}
