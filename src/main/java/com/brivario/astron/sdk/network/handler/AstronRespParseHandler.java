package com.brivario.astron.sdk.network.handler;

import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.internal.AstronRespParser;

/**
 * Handler that names its model class explicitly. The network layer hands it the raw response
 * text through onSuccess(String), which parses it into that class and calls onSuccess(T).
 */
public abstract class AstronRespParseHandler<T extends AstronRespBaseModel> extends AstronHandler<T> {

	private Class<T> clazz = null;

	public AstronRespParseHandler(Class<T> clazz) {
		this.clazz = clazz;
	}

	public void onSuccess(String resultData) {
		T model;
		try {
			model = AstronRespParser.parse(resultData, clazz);
		} catch (AstronException e) {
			onFailure(e);
			return;
		}
		onSuccess(model);
	}
}
