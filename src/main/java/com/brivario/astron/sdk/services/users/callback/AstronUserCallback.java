package com.brivario.astron.sdk.services.users.callback;

import com.brivario.astron.sdk.common.exception.AstronUsersException;
import com.brivario.astron.sdk.services.users.model.AstronUserModel;

/**
 * Result of a sign-in or user info request: the user, or null and the error.
 */
public interface AstronUserCallback {

	public abstract void onResult(AstronUserModel user, AstronUsersException e);
}
