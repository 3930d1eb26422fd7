/*
 * Stand-in for the Astron backend server (not the real service): users, their sessions,
 * devices, login history, inventory and points, kept in memory.
 */
package com.brivario.astron.stub;

import com.brivario.astron.stub.AstronStubServer.Refusal;
import com.brivario.astron.stub.AstronStubServer.Token;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sign-in binds the user to the token it was made with; the calls for the user (user info,
 * sign-out, unsubscribe, devices, login history, inventory, points) then take that token, and
 * answer 401 for a token with no user. Astron accounts (QU) sign in with e-mail and password;
 * Facebook (FB) and Google (GG) accounts are taken on their user id with any non-blank access
 * token and made on first sign-in.
 */
class AstronStubUsers {

	private static final String[] FILTERS = { "appId", "contentId", "extra1", "extra2", "extra3" };

	private final AstronStubServer server;
	private long nextUserSeq = 1;
	private final Map<Long, JsonObject> users = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, String> passwordHashes = new HashMap<Long, String>();
	private final Map<Long, List<JsonObject>> devices = new HashMap<Long, List<JsonObject>>();
	private final Map<Long, List<JsonObject>> loginHistory = new HashMap<Long, List<JsonObject>>();
	private final Map<Long, List<JsonObject>> items = new HashMap<Long, List<JsonObject>>();
	private final Map<Long, List<JsonObject>> itemHistory = new HashMap<Long, List<JsonObject>>();
	private final Map<String, Long> points = new HashMap<String, Long>();
	private final Map<Long, List<JsonObject>> pointHistory = new HashMap<Long, List<JsonObject>>();
	private final Set<String> transactionIds = new HashSet<String>();

	AstronStubUsers(AstronStubServer server) {
		this.server = server;
	}

	JsonObject handle(String op, JsonObject q, Token token, String clientIP) {
		if (op.equals("sign/checkDuplicateAccount")) {
			JsonObject body = new JsonObject();
			body.addProperty("usableAccount", findByEmail(AstronStubServer.required(q, "email")) == null);
			return body;
		}
		if (op.equals("sign/signUp")) {
			return signUp(q);
		}
		if (op.equals("auth")) {
			return signIn(q, token, clientIP);
		}
		Long userSeq = token.userSeq;
		if (userSeq == null || !users.containsKey(userSeq)) {
			throw new Refusal(401, "no user signed in with this token");
		}
		if (op.equals("")) {
			return userAnswer(users.get(userSeq));
		}
		if (op.equals("releaseAuth")) {
			token.userSeq = null;
			return new JsonObject();
		}
		if (op.equals("delete")) {
			return unsubscribe(userSeq);
		}
		if (op.equals("deviceList")) {
			JsonObject body = new JsonObject();
			body.add("deviceList", toArray(selectDevices(userSeq, q, null)));
			return body;
		}
		if (op.equals("releaseDevice")) {
			return releaseDevice(userSeq, q);
		}
		if (op.equals("loginHistory")) {
			return loginHistory(userSeq, q);
		}
		if (op.startsWith("inventory/")) {
			return inventory(op.substring("inventory/".length()), userSeq, q);
		}
		if (op.startsWith("point/")) {
			return point(op.substring("point/".length()), userSeq, q);
		}
		throw new Refusal(404, "no such API: users/" + op);
	}

	// ---------------------------------------------------------------- accounts

	private JsonObject findByEmail(String email) {
		for (JsonObject user : users.values()) {
			if (email.equalsIgnoreCase(ContentsQuery.string(user, "email"))) {
				return user;
			}
		}
		return null;
	}

	private JsonObject signUp(JsonObject q) {
		if (!server.serviceId.equals(AstronStubServer.required(q, "serviceId")) || !server.applicationId.equals(AstronStubServer.required(q, "applicationId"))) {
			throw new Refusal(400, "unknown service or application");
		}
		String email = AstronStubServer.required(q, "email");
		if (!email.matches("[^@\\s]+@[^@\\s]+")) {
			throw new Refusal(400, "not an e-mail address");
		}
		if (findByEmail(email) != null) {
			throw new Refusal(409, "e-mail already signed up");
		}
		String sex = ContentsQuery.string(q, "sex");
		if (!sex.isEmpty() && !sex.equals("M") && !sex.equals("F")) {
			throw new Refusal(400, "sex is M or F");
		}
		JsonObject user = newUser("QU", email);
		user.addProperty("email", email);
		user.addProperty("nickName", AstronStubServer.required(q, "nickName"));
		if (!sex.isEmpty()) {
			user.addProperty("sex", sex);
		}
		if (q.has("birthDay")) {
			user.addProperty("birthDay", q.get("birthDay").getAsString());
		}
		passwordHashes.put(user.get("userSeq").getAsLong(), hash(AstronStubServer.required(q, "password")));
		JsonObject body = new JsonObject();
		body.add("signedUser", user.deepCopy());
		return body;
	}

	private JsonObject newUser(String authType, String authUserId) {
		long now = System.currentTimeMillis();
		JsonObject user = new JsonObject();
		user.addProperty("userSeq", nextUserSeq);
		user.addProperty("serviceId", server.serviceId);
		user.addProperty("applicationId", server.applicationId);
		user.addProperty("authType", authType);
		user.addProperty("authUserId", authUserId);
		user.addProperty("registerDate", now);
		user.addProperty("modifyDate", now);
		users.put(nextUserSeq, user);
		nextUserSeq++;
		return user;
	}

	private JsonObject signIn(JsonObject q, Token token, String clientIP) {
		if (!server.serviceId.equals(AstronStubServer.required(q, "serviceId"))) {
			throw new Refusal(400, "unknown service");
		}
		String authType = AstronStubServer.required(q, "authType");
		String authUserId = AstronStubServer.required(q, "authUserId");
		String accessToken = AstronStubServer.required(q, "authAccessToken");
		JsonObject user = null;
		if (authType.equals("QU")) {
			user = findByEmail(authUserId);
			if (user == null) {
				throw new Refusal(404, "no such account");
			}
			if (!hash(accessToken).equals(passwordHashes.get(user.get("userSeq").getAsLong()))) {
				throw new Refusal(403, "wrong password");
			}
		} else if (authType.equals("FB") || authType.equals("GG")) {
			for (JsonObject candidate : users.values()) {
				if (authType.equals(ContentsQuery.string(candidate, "authType")) && authUserId.equals(ContentsQuery.string(candidate, "authUserId"))) {
					user = candidate;
				}
			}
			if (user == null) {
				user = newUser(authType, authUserId);
				user.addProperty("nickName", authUserId);
			}
		} else {
			throw new Refusal(400, "unknown authType " + authType);
		}
		long userSeq = user.get("userSeq").getAsLong();
		long now = System.currentTimeMillis();
		String appId = ContentsQuery.string(q, "appId");
		String deviceId = AstronStubServer.required(q, "deviceId");
		List<JsonObject> userDevices = list(devices, userSeq);
		for (Iterator<JsonObject> it = userDevices.iterator(); it.hasNext();) {
			if (deviceId.equals(ContentsQuery.string(it.next(), "deviceId"))) {
				it.remove();
			}
		}
		JsonObject device = new JsonObject();
		device.addProperty("deviceId", deviceId);
		device.addProperty("deviceModel", ContentsQuery.string(q, "deviceModel"));
		device.addProperty("deviceOS", ContentsQuery.string(q, "deviceOS"));
		device.addProperty("appId", appId);
		device.addProperty("authType", authType);
		device.addProperty("registerDate", now);
		userDevices.add(device);
		JsonObject login = new JsonObject();
		login.addProperty("serviceId", server.serviceId);
		login.addProperty("appId", appId);
		login.addProperty("countryCode", ContentsQuery.string(q, "countryCode"));
		login.addProperty("clientIP", clientIP);
		login.addProperty("registerDate", now);
		list(loginHistory, userSeq).add(0, login);
		token.userSeq = userSeq;
		return userAnswer(user);
	}

	private JsonObject userAnswer(JsonObject user) {
		JsonObject body = new JsonObject();
		body.add("user", user.deepCopy());
		return body;
	}

	private JsonObject unsubscribe(long userSeq) {
		users.remove(userSeq);
		passwordHashes.remove(userSeq);
		devices.remove(userSeq);
		for (Token token : server.tokens.values()) {
			if (token.userSeq != null && token.userSeq == userSeq) {
				token.userSeq = null;
			}
		}
		return new JsonObject();
	}

	private List<JsonObject> selectDevices(long userSeq, JsonObject q, JsonArray deviceIdList) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject device : list(devices, userSeq)) {
			if (q.has("appId") && !ContentsQuery.string(q, "appId").equals(ContentsQuery.string(device, "appId"))) {
				continue;
			}
			if (q.has("authType") && !ContentsQuery.string(q, "authType").equals(ContentsQuery.string(device, "authType"))) {
				continue;
			}
			if (deviceIdList != null && !deviceIdList.contains(device.get("deviceId"))) {
				continue;
			}
			found.add(device);
		}
		return found;
	}

	/**
	 * A missing or null deviceIdList releases every device that matches appId and authType.
	 */
	private JsonObject releaseDevice(long userSeq, JsonObject q) {
		JsonElement ids = q.get("deviceIdList");
		List<JsonObject> released = selectDevices(userSeq, q, ids == null || ids.isJsonNull() ? null : ids.getAsJsonArray());
		list(devices, userSeq).removeAll(released);
		JsonObject body = new JsonObject();
		body.addProperty("releasedCount", released.size());
		return body;
	}

	private JsonObject loginHistory(long userSeq, JsonObject q) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject login : list(loginHistory, userSeq)) {
			if (!q.has("appId") || ContentsQuery.string(q, "appId").equals(ContentsQuery.string(login, "appId"))) {
				found.add(login);
			}
		}
		JsonObject body = new JsonObject();
		body.add("loginHistoryList", toArray(ContentsQuery.page(found, AstronStubServer.pagingValue(q, "paging", "pageNum"), AstronStubServer.pagingValue(q, "paging", "pageSize"))));
		body.addProperty("totalCount", found.size());
		return body;
	}

	// ---------------------------------------------------------------- inventory

	private boolean sameFilters(JsonObject q, JsonObject item, boolean all) {
		if (!AstronStubServer.required(q, "typeId").equals(ContentsQuery.string(item, "typeId"))) {
			return false;
		}
		for (String filter : FILTERS) {
			if ((all || q.has(filter)) && !ContentsQuery.string(q, filter).equals(ContentsQuery.string(item, filter))) {
				return false;
			}
		}
		return true;
	}

	private JsonObject inventory(String op, long userSeq, JsonObject q) {
		if (op.equals("put")) {
			return addItem(userSeq, q);
		}
		boolean history = op.startsWith("history/");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject item : list(history ? itemHistory : items, userSeq)) {
			if (sameFilters(q, item, false)) {
				found.add(item);
			}
		}
		JsonObject body = new JsonObject();
		if (op.equals("get") || op.equals("history/get")) {
			body.add("itemList", toArray(ContentsQuery.page(found, AstronStubServer.pagingValue(q, "pagingModel", "pageNum"), AstronStubServer.pagingValue(q, "pagingModel", "pageSize"))));
			body.addProperty("totalCount", found.size());
		} else if (op.equals("getSize") || op.equals("history/getSize")) {
			body.addProperty("size", found.size());
		} else if (op.equals("getAllEa")) {
			long total = 0;
			for (JsonObject item : found) {
				total += item.get("ea").getAsLong();
			}
			body.addProperty("totalEa", total);
		} else {
			throw new Refusal(404, "no such API: inventory/" + op);
		}
		return body;
	}

	/**
	 * Adds ea to the item with the same type, application, contents and extras, or makes it; each
	 * put is also kept in the item history, newest first.
	 */
	private JsonObject addItem(long userSeq, JsonObject q) {
		AstronStubServer.required(q, "appId");
		int ea = q.has("ea") ? q.get("ea").getAsInt() : 0;
		if (ea < 1) {
			throw new Refusal(400, "ea must be 1 or more");
		}
		long now = System.currentTimeMillis();
		JsonObject item = null;
		for (JsonObject candidate : list(items, userSeq)) {
			if (sameFilters(q, candidate, true)) {
				item = candidate;
			}
		}
		if (item == null) {
			item = new JsonObject();
			item.addProperty("typeId", ContentsQuery.string(q, "typeId"));
			for (String filter : FILTERS) {
				if (q.has(filter) && !q.get(filter).isJsonNull()) {
					item.addProperty(filter, q.get(filter).getAsString());
				}
			}
			item.addProperty("ea", 0);
			item.addProperty("registerDate", now);
			list(items, userSeq).add(item);
		}
		item.addProperty("ea", item.get("ea").getAsLong() + ea);
		item.addProperty("modifyDate", now);
		JsonObject entry = item.deepCopy();
		entry.addProperty("ea", ea);
		entry.addProperty("registerDate", now);
		entry.remove("modifyDate");
		list(itemHistory, userSeq).add(0, entry);
		JsonObject body = new JsonObject();
		body.add("item", item.deepCopy());
		return body;
	}

	// ---------------------------------------------------------------- points

	private long balance(long userSeq, String typeId, String appId) {
		Long value = points.get(userSeq + "\n" + typeId + "\n" + appId);
		return value == null ? 0 : value;
	}

	private JsonObject pointAnswer(long currentPoints) {
		JsonObject body = new JsonObject();
		body.addProperty("currentUserPoints", currentPoints);
		return body;
	}

	/**
	 * add refuses a transaction id it has seen (409) and spend refuses more than the balance
	 * (400); both refusals carry the current points. History options: A all, S saved, U used.
	 */
	private JsonObject point(String op, long userSeq, JsonObject q) {
		String typeId = AstronStubServer.required(q, "typeId");
		if (op.equals("add") || op.equals("spend")) {
			String appId = AstronStubServer.required(q, "appId");
			long value = Long.parseLong(AstronStubServer.required(q, "pointValue"));
			long current = balance(userSeq, typeId, appId);
			if (value < 0) {
				throw new Refusal(400, "pointValue must be 0 or more", pointAnswer(current));
			}
			String transactionId = ContentsQuery.string(q, "transactionId");
			if (op.equals("add") && !transactionId.isEmpty() && !transactionIds.add(typeId + "\n" + transactionId)) {
				throw new Refusal(409, "duplicate transaction id", pointAnswer(current));
			}
			if (op.equals("spend") && value > current) {
				throw new Refusal(400, "not enough points", pointAnswer(current));
			}
			current += op.equals("add") ? value : -value;
			points.put(userSeq + "\n" + typeId + "\n" + appId, current);
			JsonObject entry = new JsonObject();
			entry.addProperty("typeId", typeId);
			entry.addProperty("appId", appId);
			entry.addProperty("option", op.equals("add") ? "S" : "U");
			entry.addProperty("pointValue", value);
			if (!transactionId.isEmpty()) {
				entry.addProperty("transactionId", transactionId);
			}
			entry.addProperty("currentUserPoints", current);
			entry.addProperty("registerDate", System.currentTimeMillis());
			list(pointHistory, userSeq).add(0, entry);
			return pointAnswer(current);
		}
		if (op.equals("current/get")) {
			if (q.has("appId")) {
				return pointAnswer(balance(userSeq, typeId, q.get("appId").getAsString()));
			}
			long total = 0;
			for (Map.Entry<String, Long> e : points.entrySet()) {
				if (e.getKey().startsWith(userSeq + "\n" + typeId + "\n")) {
					total += e.getValue();
				}
			}
			return pointAnswer(total);
		}
		if (op.equals("history/get")) {
			String option = AstronStubServer.required(q, "option");
			if (!option.equals("A") && !option.equals("S") && !option.equals("U")) {
				throw new Refusal(400, "option is A, S or U");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject entry : list(pointHistory, userSeq)) {
				if (typeId.equals(ContentsQuery.string(entry, "typeId"))
						&& (option.equals("A") || option.equals(ContentsQuery.string(entry, "option")))
						&& (!q.has("appId") || ContentsQuery.string(q, "appId").equals(ContentsQuery.string(entry, "appId")))) {
					found.add(entry);
				}
			}
			JsonObject body = new JsonObject();
			body.add("pointHistoryList", toArray(ContentsQuery.page(found, AstronStubServer.pagingValue(q, "pagingModel", "pageNum"), AstronStubServer.pagingValue(q, "pagingModel", "pageSize"))));
			body.addProperty("totalCount", found.size());
			return body;
		}
		throw new Refusal(404, "no such API: point/" + op);
	}

	// ---------------------------------------------------------------- helpers

	private static List<JsonObject> list(Map<Long, List<JsonObject>> map, long userSeq) {
		List<JsonObject> list = map.get(userSeq);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			map.put(userSeq, list);
		}
		return list;
	}

	private static JsonArray toArray(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject e : list) {
			array.add(e.deepCopy());
		}
		return array;
	}

	private static String hash(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
