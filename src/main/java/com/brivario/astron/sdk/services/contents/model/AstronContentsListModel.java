package com.brivario.astron.sdk.services.contents.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Result of a contents list request.
 */
public class AstronContentsListModel extends AstronRespBaseModel {

	/**
	 * Never null: an answer without a list gives an empty one.
	 */
	public List<Map<String, Object>> getContentsInfoList() {
		if (resultBody != null && resultBody.get("contentsInfoList") instanceof List) {
			return (List<Map<String, Object>>) resultBody.get("contentsInfoList");
		}
		return new ArrayList<Map<String, Object>>();
	}

	/**
	 * Address the contents' file paths are relative to.
	 */
	public String getContentsDomain() {
		return resultBody == null ? null : (String) resultBody.get("contentsDomain");
	}
}
