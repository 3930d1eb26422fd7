/*
 * A JSONArray whose elements can be read as FCJsonObj.
 */
package com.renvenix.facecon_cn.comon;

import org.json.JSONArray;
import org.json.JSONException;

public class FCJsonArr  extends JSONArray {
	public FCJsonArr() {
	}

	public FCJsonArr(String str) throws JSONException {
		super(str);
	}

	/**
	 * Returns null for an empty array. Otherwise it re-parses the element into a separate
	 * FCJsonObj, and an out-of-range index still throws.
	 */
	public FCJsonObj getFCJsonObj(int index) throws JSONException {
		return  length() == 0
				? null
						: new FCJsonObj(super.getJSONObject(index).toString());

	}
}
