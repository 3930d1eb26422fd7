package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.List;
import java.util.Map;

/**
 * Inventory items or item history (resultBody "itemList").
 */
public class AstronUserItemListModel extends AstronRespBaseModel {

	/**
	 * Null when the answer carries no "itemList".
	 */
	public List<Map<String, Object>> getItemList() {
		return resultBody == null ? null : (List<Map<String, Object>>) resultBody.get("itemList");
	}

	/**
	 * 0 when the answer carries no "totalCount".
	 */
	public int getTotalCount() {
		Object value = resultBody == null ? null : resultBody.get("totalCount");
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
