package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.Map;

/**
 * Signed-in user (resultBody "user").
 */
public class AstronUserModel extends AstronRespBaseModel {

	/**
	 * The user's fields (userSeq, serviceId, applicationId, authType, authUserId, email, nickName, ...);
	 * null when the answer carries no "user".
	 */
	public Map<String, Object> getUser() {
		return resultBody == null ? null : (Map<String, Object>) resultBody.get("user");
	}
}
