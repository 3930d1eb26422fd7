package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Sum of the inventory items' ea (resultBody "totalEa").
 */
public class AstronUserItemListSumModel extends AstronRespBaseModel {

	/**
	 * 0 when the answer carries no "totalEa".
	 */
	public long getTotalEa() {
		Object value = resultBody == null ? null : resultBody.get("totalEa");
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}
}
