package com.brivario.astron.sdk.auth;

import java.util.Map;

/**
 * Credential handed to AstronClient. The map holds the String values under "secureKey" and
 * "serviceId".
 */
public interface BaseCredential {

	public abstract Map<String, ?> getCredentialInfo();
}
