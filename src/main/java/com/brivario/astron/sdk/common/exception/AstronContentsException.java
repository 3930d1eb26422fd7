/*
 * Separates contents service failures from the other services' exceptions; the kind of failure
 * stays in AstronExceptionType.
 */
package com.brivario.astron.sdk.common.exception;

/**
 * Contents service failure.
 */
public class AstronContentsException extends AstronException {

	public AstronContentsException(AstronExceptionType astronExceptionType) {
		super(astronExceptionType);
	}

	/**
	 * Keeps the underlying cause, reachable through getCause.
	 */
	public AstronContentsException(AstronExceptionType astronExceptionType, Throwable e) {
		super(astronExceptionType, e);
	}

}
