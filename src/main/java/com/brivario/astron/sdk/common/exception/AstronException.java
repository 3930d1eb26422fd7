package com.brivario.astron.sdk.common.exception;

/**
 * Base of every SDK exception. The type tells what went wrong; a cause is kept when there is one.
 */
public class AstronException extends Exception {

	private AstronExceptionType exceptionType = null;

	public AstronException(AstronExceptionType astronExceptionType) {
		super(String.valueOf(astronExceptionType));
		this.exceptionType = astronExceptionType;
	}

	public AstronException(AstronExceptionType astronExceptionType, Throwable e) {
		super(String.valueOf(astronExceptionType), e);
		this.exceptionType = astronExceptionType;
	}

	public AstronExceptionType getExceptionType() {
		return exceptionType;
	}
}
