/*
 * Marks user point failures; unlike the other service exceptions here it takes only a type, never
 * a cause.
 */
package com.brivario.astron.sdk.common.exception;

/**
 * User point service failure.
 */
public class AstronUserPointException extends AstronException {

	public AstronUserPointException(AstronExceptionType astronExceptionType) {
		super(astronExceptionType);
	}

}
