/*
 * Collects the request parameters and, for v1 contents lists, optional paging, search conditions
 * and sort keys, then getQuery serializes them into one JSONObject. The setters only store
 * references, so lists changed before getQuery is called are serialized in their changed state.
 * Paging is chosen by which constructor was used.
 */
package com.brivario.astron.sdk.query;

import com.brivario.astron.sdk.services.contents.model.AstronOrderModel;
import com.brivario.astron.sdk.services.contents.model.AstronSearchModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the REQUESTDATA JSON: the request parameters at the top level, and for a v1 contents list
 * "paging":{"pageNum","pageSize"}, "searchList":[{"join","field","value","operator"}] and
 * "orderList":[{"field","direction"}].
 */
public class QueryMaker {

	/**
	 * Copied into the top level of the query; null leaves the top level empty.
	 */
	private Map<String, Object> requestParam = null;
	private List<AstronSearchModel> queryList = null;
	private List<AstronOrderModel> orderList = null;
	private boolean paging = false;
	private int pageNum = 0;
	private int pageSize = 0;

	/**
	 * Creates a query without paging.
	 */
	public QueryMaker() {
	}

	/**
	 * Turns paging on; e.g. (1, 20) adds "paging":{"pageNum":1,"pageSize":20}.
	 */
	public QueryMaker(int pageNum, int pageSize) {
		this.paging = true;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	public void setRequestParam(Map<String, Object> requestParam) {
		this.requestParam = requestParam;
	}

	public void setQueryList(List<AstronSearchModel> queryList) {
		this.queryList = queryList;
	}

	public void setOrderList(List<AstronOrderModel> orderList) {
		this.orderList = orderList;
	}

	public JSONObject getQuery() throws JSONException {
		// The parameters are copied into a new JSONObject, so later keys like paging are added on
		// top of them and replace a parameter of the same name.
		JSONObject query = requestParam == null ? new JSONObject() : new JSONObject(requestParam);
		if (paging) {
			JSONObject pagingJson = new JSONObject();
			pagingJson.put("pageNum", pageNum);
			pagingJson.put("pageSize", pageSize);
			query.put("paging", pagingJson);
		}
		// A null list adds no searchList key, while an empty list adds an empty array.
		if (queryList != null) {
			JSONArray searchList = new JSONArray();
			for (AstronSearchModel search : queryList) {
				JSONObject searchJson = new JSONObject();
				// JSONObject.put with a null value removes the key, so a null join, field, value
				// or operator is left out of that entry.
				searchJson.put("join", search.getJoin());
				searchJson.put("field", search.getField());
				searchJson.put("value", search.getValue());
				searchJson.put("operator", search.getOperator());
				searchList.put(searchJson);
			}
			query.put("searchList", searchList);
		}
		// As with searchList, null means no orderList key and an empty list gives [].
		if (orderList != null) {
			JSONArray orders = new JSONArray();
			for (AstronOrderModel order : orderList) {
				JSONObject orderJson = new JSONObject();
				orderJson.put("field", order.getField());
				// A null direction is left out of the entry, since put with null removes the key.
				orderJson.put("direction", order.getDirection());
				orders.put(orderJson);
			}
			query.put("orderList", orders);
		}
		return query;
	}
}
