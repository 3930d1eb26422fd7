package com.brivario.astron.sdk.services.auth.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Result of a token request.
 */
public class AstronTokenModel extends AstronRespBaseModel {

	/**
	 * The service token to send as Authorization; null when the request was refused.
	 */
	public String getToken() {
		return resultBody == null ? null : (String) resultBody.get("token");
	}
}
