package com.brivario.astron.sdk.interfaces;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronAuthException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;

public interface IAuthManager {

	/**
	 * Requests a service token for the manager's secureKey and serviceId.
	 */
	public abstract <T extends AstronRespBaseModel> int getToken(Context context, AstronHandler<T> handler) throws AstronAuthException;
}
