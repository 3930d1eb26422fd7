package com.brivario.astron.sdk.services.users.callback;

import com.brivario.astron.sdk.common.exception.AstronUserPointException;

/**
 * Result of a point request: the current points (null when unknown) and the error, if any.
 */
public interface AstronUserPointCallback {

	public abstract void onResult(Long currentPoints, AstronUserPointException e);
}
