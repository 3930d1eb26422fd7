package com.brivario.astron.sdk.interfaces;

/**
 * Common to every manager AstronClient hands out.
 */
public interface IAstronManager {

	/**
	 * @param requestTimeout connect and read timeout in milliseconds; 0 or less means the default
	 */
	public abstract void setRequestTimeout(int requestTimeout);
}
