package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Result of a point add, spend or current request.
 */
public class AstronUserCurrPointModel extends AstronRespBaseModel {

	/**
	 * Null when the answer carries no balance.
	 */
	public Long getCurrentUserPoints() {
		Object points = resultBody == null ? null : resultBody.get("currentUserPoints");
		return points instanceof Number ? Long.valueOf(((Number) points).longValue()) : null;
	}
}
