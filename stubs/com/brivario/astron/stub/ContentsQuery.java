/*
 * Stand-in for the Astron backend server (not the real service): search, order and paging over
 * the contents the stand-in keeps.
 */
package com.brivario.astron.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * v1 search terms are {join, field, value, operator} with operator IS, LT or GT and "#CURRENT#"
 * for the current time. OR binds tighter than AND: a term joined with OR widens the group of the
 * term before it, so "date LT now AND OS IS android OR OS IS all" means
 * date < now AND (OS = android OR OS = all). A field is looked up in contentsFieldSet, then at the
 * top level of the content.
 */
final class ContentsQuery {

	private ContentsQuery() {
	}

	static JsonElement field(JsonObject content, String name) {
		JsonElement fieldSet = content.get("contentsFieldSet");
		if (fieldSet != null && fieldSet.isJsonObject() && fieldSet.getAsJsonObject().has(name)) {
			return fieldSet.getAsJsonObject().get(name);
		}
		return content.get(name);
	}

	/**
	 * @throws IllegalArgumentException for an unknown operator or join
	 */
	static boolean matches(JsonObject content, JsonArray searchList, long now) {
		if (searchList == null) {
			return true;
		}
		boolean result = true;
		boolean group = false;
		for (int i = 0; i < searchList.size(); i++) {
			JsonObject term = searchList.get(i).getAsJsonObject();
			String join = string(term, "join");
			boolean hit = test(content, term, now);
			if (i == 0 || join.isEmpty() || join.equalsIgnoreCase("AND")) {
				if (i > 0) {
					result = result && group;
				}
				group = hit;
			} else if (join.equalsIgnoreCase("OR")) {
				group = group || hit;
			} else {
				throw new IllegalArgumentException("unknown join " + join);
			}
		}
		return searchList.size() == 0 || (result && group);
	}

	private static boolean test(JsonObject content, JsonObject term, long now) {
		JsonElement actual = field(content, string(term, "field"));
		String value = string(term, "value");
		if (value.equals("#CURRENT#")) {
			value = String.valueOf(now);
		}
		String operator = string(term, "operator");
		if (operator.equalsIgnoreCase("IS")) {
			return actual != null && compare(actual, value) == 0;
		}
		if (operator.equalsIgnoreCase("LT")) {
			return actual != null && compare(actual, value) < 0;
		}
		if (operator.equalsIgnoreCase("GT")) {
			return actual != null && compare(actual, value) > 0;
		}
		throw new IllegalArgumentException("unknown operator " + operator);
	}

	private static int compare(JsonElement actual, String value) {
		if (!actual.isJsonPrimitive()) {
			return actual.toString().compareTo(value);
		}
		BigDecimal a = number(actual.getAsString());
		BigDecimal b = number(value);
		if (a != null && b != null) {
			return a.compareTo(b);
		}
		return actual.getAsString().compareTo(value);
	}

	private static BigDecimal number(String s) {
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Sorts by the keys in turn; each key is {field, ascending}. A content without the field comes
	 * last.
	 */
	static void sort(List<JsonObject> contents, final List<String> fields, final List<Boolean> ascending) {
		Collections.sort(contents, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				for (int i = 0; i < fields.size(); i++) {
					JsonElement x = field(a, fields.get(i));
					JsonElement y = field(b, fields.get(i));
					if (x == null || y == null) {
						if (x != y) {
							return x == null ? 1 : -1;
						}
						continue;
					}
					int c = ContentsQuery.compare(x, y.isJsonPrimitive() ? y.getAsString() : y.toString());
					if (c != 0) {
						return ascending.get(i) ? c : -c;
					}
				}
				return 0;
			}
		});
	}

	/**
	 * pageNum is 1-based; a page past the end is empty.
	 */
	static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
		long from = (long) (pageNum - 1) * pageSize;
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + pageSize)));
	}

	static String string(JsonObject json, String name) {
		JsonElement e = json == null ? null : json.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
