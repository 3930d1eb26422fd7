package com.brivario.astron.sdk.interfaces;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronPushException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;

public interface IPushManager {

	/**
	 * Registers this device's push registration id for the application and user account.
	 */
	public abstract <T extends AstronRespBaseModel> int registDevice(Context context, String token, String appId, String userAccount, String registrationId, AstronHandler<T> handler) throws AstronPushException;
}
