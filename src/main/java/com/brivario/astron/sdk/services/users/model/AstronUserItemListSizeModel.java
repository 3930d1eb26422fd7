package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Number of inventory items (resultBody "size").
 */
public class AstronUserItemListSizeModel extends AstronRespBaseModel {

	/**
	 * 0 when the answer carries no "size".
	 */
	public int getSize() {
		Object value = resultBody == null ? null : resultBody.get("size");
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
