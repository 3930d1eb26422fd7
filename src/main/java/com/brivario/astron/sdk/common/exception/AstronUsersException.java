/*
 * Gives users service failures a type of their own; the failure kind sits in AstronExceptionType.
 */
package com.brivario.astron.sdk.common.exception;

/**
 * Users service failure.
 */
public class AstronUsersException extends AstronException {

	public AstronUsersException(AstronExceptionType astronExceptionType) {
		super(astronExceptionType);
	}

	/**
	 * Keeps the underlying cause.
	 */
	public AstronUsersException(AstronExceptionType astronExceptionType, Throwable e) {
		super(astronExceptionType, e);
	}

}
