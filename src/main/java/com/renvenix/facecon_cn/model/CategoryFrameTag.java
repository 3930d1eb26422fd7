/*
 * Maps emotion tag codes, given one at a time, as arrays or as comma-separated strings, to enum
 * constants and back. The getTags overloads pass each piece through getTag, and getCodes turns
 * tags back into their code strings in the same order.
 */
package com.renvenix.facecon_cn.model;

import java.util.ArrayList;

public enum CategoryFrameTag {

	ALL("")
	,NON("none")
	,HAPPINESS("Happiness")
	,SORROW("Sorrow")
	,ANGER("Anger")
	,SUPRISE("Surprise")
	,ABSENCE("Absence")
	;
	
	private final String code;
	
	CategoryFrameTag(String codeStr){
		this.code= codeStr;
	}
	
	public String getCode() {
		return code;
	}
	
	/**
	 * Splits on commas without trimming, so "Happiness, Anger" gives HAPPINESS and ABSENCE,
	 * because " Anger" with its leading space matches no code.
	 */
	public static CategoryFrameTag[] getTags(String psz) {
		ArrayList<CategoryFrameTag> tagArray = new ArrayList<CategoryFrameTag>();
		String[] tagCodeArray = psz.split(",");
		for(String s : tagCodeArray) {
			tagArray.add(getTag(s));
		}
		return tagArray.toArray(new CategoryFrameTag[0]);
	}
	
	public static CategoryFrameTag[] getTags(String[] tagCodeArray) {
		ArrayList<CategoryFrameTag> tagArray = new ArrayList<CategoryFrameTag>();
		for(String s : tagCodeArray) {
			tagArray.add(getTag(s));
		}
		return tagArray.toArray(new CategoryFrameTag[0]);
	}
	
	/**
	 * Only HAPPINESS, SORROW, ANGER and SUPRISE are matched by code, and the match is
	 * case-sensitive. Any other non-null text, including "none" and "", gives ABSENCE, and null
	 * gives null.
	 */
	public static CategoryFrameTag getTag(String psz) {
		CategoryFrameTag tag = null;
		if(psz != null ) {
			if( psz.equals(CategoryFrameTag.HAPPINESS.getCode())) {
				tag = CategoryFrameTag.HAPPINESS;
			}else if( psz.equals(CategoryFrameTag.SORROW.getCode())) {
				tag = CategoryFrameTag.SORROW;
			}else if( psz.equals(CategoryFrameTag.ANGER.getCode())) {
				tag = CategoryFrameTag.ANGER;
			}else if(psz.equals( CategoryFrameTag.SUPRISE.getCode() ) ){
				tag = CategoryFrameTag.SUPRISE;
			}else{
				tag = CategoryFrameTag.ABSENCE;
			}
		}
		return tag;
	}

	/**
	 * A round trip does not always return the input: getTags("none") gives ABSENCE, which comes
	 * back here as "Absence".
	 */
	public static String[] getCodes(CategoryFrameTag[] tags) {		
		ArrayList<String> tagCodeArray = new ArrayList<String>();
		for(CategoryFrameTag t : tags) {
			tagCodeArray.add(t.getCode());
		}
		return tagCodeArray.toArray(new String[0] );
	}
}
