package com.brivario.astron.sdk.network.handler;

import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Receives the result of one request on the main thread. The response is parsed into the model
 * class given as this handler's type argument. Every answer of the server, an Unauthorized one
 * included, arrives through onSuccess; onFailure is for requests that got no usable answer.
 */
public abstract class AstronHandler<T extends AstronRespBaseModel> {

	public void onSuccess(T resultData) {
	}

	public abstract void onFailure(AstronException exception);
}
