/*
 * Serializes the v2 contents list request from values fixed in the constructor. Unlike QueryMaker,
 * every key is always written: a null type id list or sort list becomes an empty array, and paging
 * is always present. The query object supplies its own JSON through getJSONObject.
 */
package com.brivario.astron.sdk.query;

import com.brivario.astron.sdk.services.contents.modelv2.AstronQueryObject;
import com.brivario.astron.sdk.services.contents.modelv2.AstronSortModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the v2 contents list JSON: "contentsTypeIdList", "query" ({} when the query object is
 * null or gives null), "sortList":[{"field","ascending"}] and "paging":{"pageNum","pageSize"}.
 */
public class QueryMakerV2 {

	private List<String> contentTypeIdList = null;
	private AstronQueryObject queryObject = null;
	private List<AstronSortModel> sortList = null;
	private int pageNum = 0;
	private int pageSize = 0;

	/**
	 * pageNum and pageSize are written as given, with no range check.
	 */
	public QueryMakerV2(List<String> contentTypeIdList, AstronQueryObject queryObject, List<AstronSortModel> sortList, int pageNum, int pageSize) {
		this.contentTypeIdList = contentTypeIdList;
		this.queryObject = queryObject;
		this.sortList = sortList;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	public JSONObject getQuery() throws JSONException {
		JSONObject query = new JSONObject();
		JSONArray typeIds = new JSONArray();
		// A null list still writes "contentsTypeIdList":[], not a missing key.
		if (contentTypeIdList != null) {
			for (String typeId : contentTypeIdList) {
				typeIds.put(typeId);
			}
		}
		query.put("contentsTypeIdList", typeIds);
		// A null result from the query object is replaced by {} on the next line, so "query" is
		// always an object.
		JSONObject queryJson = queryObject == null ? null : queryObject.getJSONObject();
		query.put("query", queryJson == null ? new JSONObject() : queryJson);
		JSONArray sorts = new JSONArray();
		if (sortList != null) {
			for (AstronSortModel sort : sortList) {
				JSONObject sortJson = new JSONObject();
				// A null field drops the field key from that sort entry, while ascending is always
				// written as a boolean.
				sortJson.put("field", sort.getField());
				sortJson.put("ascending", sort.isAscending());
				sorts.put(sortJson);
			}
		}
		query.put("sortList", sorts);
		// Paging is always sent, even when both values are 0.
		JSONObject paging = new JSONObject();
		paging.put("pageNum", pageNum);
		paging.put("pageSize", pageSize);
		query.put("paging", paging);
		return query;
	}
}
