package com.brivario.astron.sdk.services.contents.modelv2;

/**
 * One sort key of a v2 contents list.
 */
public class AstronSortModel {

	private String field = null;
	private boolean ascending = false;

	public AstronSortModel(String field, boolean ascending) {
		this.field = field;
		this.ascending = ascending;
	}

	public String getField() {
		return field;
	}

	public boolean isAscending() {
		return ascending;
	}
}
