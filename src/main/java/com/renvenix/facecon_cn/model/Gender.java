/*
 * Decodes the exact lowercase strings "common", "male" and "female" to constants; any other string
 * gives null.
 */
package com.renvenix.facecon_cn.model;

public enum Gender {
	COMMON,MALE,FEMAIL,
	;
	
	public static Gender decode(String psz) {
		return psz.equals("common") ? Gender.COMMON  : psz.equals("male") ? Gender.MALE : psz.equals("female") ?Gender.FEMAIL :  null;
	}
}
