package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.List;
import java.util.Map;

/**
 * Point history (resultBody "pointHistoryList").
 */
public class AstronUserPointHistoryModel extends AstronRespBaseModel {

	/**
	 * Null when the answer carries no "pointHistoryList".
	 */
	public List<Map<String, Object>> getPointHistoryList() {
		return resultBody == null ? null : (List<Map<String, Object>>) resultBody.get("pointHistoryList");
	}

	/**
	 * 0 when the answer carries no "totalCount".
	 */
	public int getTotalCount() {
		Object value = resultBody == null ? null : resultBody.get("totalCount");
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
