package com.brivario.astron.sdk.common.util;

/**
 * Blank checks used on the managers' arguments.
 */
public final class AstronClientStringUtil {

	private AstronClientStringUtil() {
	}

	/**
	 * True for null or a string that is empty after trimming.
	 */
	public static boolean isNullSpace(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * True for null or a value whose text is blank. A number is never blank.
	 */
	public static boolean isNullSpace(Object o) {
		return o == null || isNullSpace(o.toString());
	}

	public static String getNullToSpace(String s) {
		return s == null ? "" : s;
	}
}
