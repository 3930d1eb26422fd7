/*
 * Reads a single contents answer from the parsed body: the contents info map, the contents domain
 * and the contents id. Each getter returns null when no body was parsed or the key is missing.
 */
package com.brivario.astron.sdk.services.contents.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.Map;

/**
 * Result of a single contents request.
 */
public class AstronContentsModel extends AstronRespBaseModel {

	public Map<String, Object> getContentsInfoMap() {
		// A contentsInfo value that is not a map fails with ClassCastException here.
		return resultBody == null ? null : (Map<String, Object>) resultBody.get("contentsInfo");
	}

	public String getContentsDomain() {
		return resultBody == null ? null : (String) resultBody.get("contentsDomain");
	}

	/**
	 * The id must be a JSON string; a numeric id would fail the String cast.
	 */
	public String getContentsId() {
		return resultBody == null ? null : (String) resultBody.get("contentsId");
	}
}
