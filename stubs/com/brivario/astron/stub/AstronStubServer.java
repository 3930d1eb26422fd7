/*
 * Stand-in for the Astron backend server (not the real service): a small HTTP server on
 * 127.0.0.1 that keeps its state in memory, seeded from stubs/astron-seed.json, and serves the
 * files of stubs/astron-files under /files/.
 */
package com.brivario.astron.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Every API call is a POST whose JSON request sits in the multipart form part REQUESTDATA (a raw
 * JSON body is also taken). Answers are {"resultCode","resultMessage","resultBody"} with the HTTP
 * status equal to resultCode. Service tokens come from /api/post/auth and expire after the token
 * lifetime; an unknown or expired token answers 401.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=com.brivario.astron.stub.AstronStubServer
 * [-Dastron.stub.port=PORT] from the project root (an ephemeral port by default); it prints the
 * base URL to give the SDK as the system property astron.baseUrl.
 */
public class AstronStubServer {

	static final long DEFAULT_TOKEN_LIFETIME = 60 * 60 * 1000L;

	/**
	 * Thrown by a handler to answer with a result code other than 200.
	 */
	static class Refusal extends RuntimeException {
		final int code;
		final JsonObject body;

		Refusal(int code, String message) {
			this(code, message, new JsonObject());
		}

		Refusal(int code, String message, JsonObject body) {
			super(message);
			this.code = code;
			this.body = body;
		}
	}

	static class Token {
		final long expiresAt;
		Long userSeq = null;

		Token(long expiresAt) {
			this.expiresAt = expiresAt;
		}
	}

	private final File filesDir;
	private final long tokenLifetime;
	private final int requestedPort;
	private HttpServer server = null;
	private final Object fileGate = new Object();
	private boolean filesHeld = false;

	final String serviceId;
	final String secureKey;
	final String applicationId;
	final List<JsonObject> contents = new ArrayList<JsonObject>();
	final Map<String, JsonObject> ruleSets = new HashMap<String, JsonObject>();
	final List<JsonObject> promotions = new ArrayList<JsonObject>();
	final Map<Long, JsonObject> coupons = new HashMap<Long, JsonObject>();
	final Map<String, Token> tokens = new HashMap<String, Token>();
	final Map<String, JsonObject> pushDevices = new LinkedHashMap<String, JsonObject>();
	final List<JsonObject> statisticsLogs = new ArrayList<JsonObject>();
	final AstronStubUsers users = new AstronStubUsers(this);

	public AstronStubServer() throws IOException {
		this(new File("stubs/astron-seed.json"), new File("stubs/astron-files"), 0, DEFAULT_TOKEN_LIFETIME);
	}

	public AstronStubServer(File seedFile, File filesDir, int port, long tokenLifetime) throws IOException {
		this.filesDir = filesDir;
		this.requestedPort = port;
		this.tokenLifetime = tokenLifetime;
		JsonObject seed;
		Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8);
		try {
			seed = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		JsonObject service = seed.getAsJsonObject("service");
		serviceId = service.get("serviceId").getAsString();
		secureKey = service.get("secureKey").getAsString();
		applicationId = service.get("applicationId").getAsString();
		for (JsonElement e : seed.getAsJsonArray("contents")) {
			contents.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("ruleSets")) {
			ruleSets.put(e.getAsJsonObject().get("ruleSetId").getAsString(), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("promotions")) {
			promotions.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			coupons.put(e.getAsJsonObject().get("couponId").getAsLong(), e.getAsJsonObject());
		}
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					if (exchange.getRequestURI().getPath().startsWith("/files/")) {
						serveFile(exchange);
					} else {
						serveApi(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public synchronized void stop() {
		releaseFiles();
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * The server's own address, e.g. http://127.0.0.1:PORT; also the domain of its contents.
	 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/**
	 * Makes every token issued so far expired (for tests of the re-authentication path).
	 */
	public synchronized void expireTokens() {
		for (String key : new ArrayList<String>(tokens.keySet())) {
			Token old = tokens.get(key);
			Token expired = new Token(0);
			expired.userSeq = old.userSeq;
			tokens.put(key, expired);
		}
	}

	/**
	 * Makes every file request wait until releaseFiles (for tests that act while a download runs).
	 */
	public void holdFiles() {
		synchronized (fileGate) {
			filesHeld = true;
		}
	}

	public void releaseFiles() {
		synchronized (fileGate) {
			filesHeld = false;
			fileGate.notifyAll();
		}
	}

	// ---------------------------------------------------------------- plumbing

	private void serveApi(HttpExchange exchange) throws IOException {
		int code = 200;
		String message = "OK";
		JsonObject body;
		try {
			if (!exchange.getRequestMethod().equalsIgnoreCase("POST")) {
				throw new Refusal(405, "POST only");
			}
			JsonObject request = readRequest(exchange);
			String[] path = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/", -1);
			synchronized (this) {
				body = route(path, request, exchange);
			}
		} catch (Refusal r) {
			code = r.code;
			message = r.getMessage();
			body = r.body;
		} catch (RuntimeException e) {
			code = 400;
			message = String.valueOf(e.getMessage());
			body = new JsonObject();
		}
		JsonObject envelope = new JsonObject();
		envelope.addProperty("resultCode", code);
		envelope.addProperty("resultMessage", message);
		envelope.add("resultBody", body);
		send(exchange, code, "application/json; charset=UTF-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject route(String[] p, JsonObject q, HttpExchange exchange) {
		String path = String.join("/", p);
		if (path.startsWith("api/post/auth/") && p.length == 4) {
			return auth(p[3], q);
		}
		if (path.startsWith("coupon/useCouponCode/") && p.length == 3) {
			return useCoupon(p[2], q);
		}
		Token token = token(exchange);
		if (path.startsWith("api/post/contents/") && p.length == 5) {
			return contentsList(service(p[3]), p[4], q);
		}
		if (path.startsWith("api/post/contents/") && p.length == 6) {
			return contents(service(p[3]), p[4], p[5]);
		}
		if (path.startsWith("api/v2/post/contents/") && p.length == 5) {
			return contentsListV2(service(p[4]), q);
		}
		if (path.startsWith("api/post/display/hotspot/execute/") && p.length == 7) {
			return ruleSet(service(p[5]), p[6]);
		}
		if (path.startsWith("api/post/contentsFieldValue/") && p.length == 6) {
			return addFieldValue(service(p[3]), p[4], p[5], q);
		}
		if (path.startsWith("api/get/display/promotionList/") && p.length == 5) {
			return promotionList(service(p[4]), q);
		}
		if (path.startsWith("api/get/display/promotion/") && p.length == 6) {
			return promotion(service(p[4]), p[5]);
		}
		if (path.startsWith("api/put/statistics/") && p.length == 5) {
			return statistics(p[3], service(p[4]), q);
		}
		if (path.startsWith("push/enduserDevice/put/") && p.length == 4) {
			return registDevice(service(p[3]), q);
		}
		if (path.startsWith("api/post/users/")) {
			String clientIP = exchange.getRemoteAddress().getAddress().getHostAddress();
			return users.handle(path.substring("api/post/users/".length()), q, token, clientIP);
		}
		throw new Refusal(404, "no such API: " + path);
	}

	private JsonObject readRequest(HttpExchange exchange) throws IOException {
		byte[] raw = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		String json = null;
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int headerEnd = part.indexOf("\r\n\r\n");
				if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"REQUESTDATA\"")) {
					String value = part.substring(headerEnd + 4);
					json = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
				}
			}
		} else if (raw.length > 0) {
			json = text;
		}
		if (json == null || json.trim().isEmpty()) {
			return new JsonObject();
		}
		json = new String(json.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		return JsonParser.parseString(json).getAsJsonObject();
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		synchronized (fileGate) {
			while (filesHeld) {
				try {
					fileGate.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		String relative = exchange.getRequestURI().getPath().substring("/files/".length());
		File file = new File(filesDir, relative).getCanonicalFile();
		if (!file.getPath().startsWith(filesDir.getCanonicalPath() + File.separator) || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
		InputStream in = new FileInputStream(file);
		try {
			send(exchange, 200, type, readAll(in));
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- checks

	private Token token(HttpExchange exchange) {
		String value = exchange.getRequestHeaders().getFirst("Authorization");
		Token token = value == null ? null : tokens.get(value);
		if (token == null || token.expiresAt <= System.currentTimeMillis()) {
			throw new Refusal(401, "unknown or expired token");
		}
		return token;
	}

	private String service(String id) {
		if (!serviceId.equals(id)) {
			throw new Refusal(404, "unknown service " + id);
		}
		return id;
	}

	static String required(JsonObject q, String name) {
		String value = ContentsQuery.string(q, name);
		if (value.trim().isEmpty()) {
			throw new Refusal(400, name + " is required");
		}
		return value;
	}

	static int pagingValue(JsonObject q, String object, String name) {
		JsonObject paging = q.getAsJsonObject(object);
		if (paging == null || !paging.has(name)) {
			throw new Refusal(400, object + "." + name + " is required");
		}
		int value = paging.get(name).getAsInt();
		if (value < 1) {
			throw new Refusal(400, object + "." + name + " must be 1 or more");
		}
		return value;
	}

	// ---------------------------------------------------------------- auth

	private JsonObject auth(String id, JsonObject q) {
		service(id);
		if (!secureKey.equals(ContentsQuery.string(q, "secureKey")) || !serviceId.equals(ContentsQuery.string(q, "serviceId"))) {
			throw new Refusal(401, "wrong secure key");
		}
		String value = UUID.randomUUID().toString();
		tokens.put(value, new Token(System.currentTimeMillis() + tokenLifetime));
		JsonObject body = new JsonObject();
		body.addProperty("token", value);
		return body;
	}

	// ---------------------------------------------------------------- contents

	private List<JsonObject> contentsOf(List<String> typeIds) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject content : contents) {
			if (typeIds.contains(ContentsQuery.string(content, "contentsTypeId"))) {
				list.add(content);
			}
		}
		return list;
	}

	private JsonObject contentsAnswer(List<JsonObject> list, int total) {
		JsonArray array = new JsonArray();
		for (JsonObject content : list) {
			array.add(content.deepCopy());
		}
		JsonObject body = new JsonObject();
		body.add("contentsInfoList", array);
		body.addProperty("totalCount", total);
		body.addProperty("contentsDomain", getBaseUrl());
		return body;
	}

	private JsonObject query(List<String> typeIds, JsonArray searchList, JsonArray orderList, int pageNum, int pageSize) {
		long now = System.currentTimeMillis();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject content : contentsOf(typeIds)) {
			if (ContentsQuery.matches(content, searchList, now)) {
				found.add(content);
			}
		}
		List<String> fields = new ArrayList<String>();
		List<Boolean> ascending = new ArrayList<Boolean>();
		if (orderList != null) {
			for (JsonElement e : orderList) {
				JsonObject order = e.getAsJsonObject();
				fields.add(required(order, "field"));
				if (order.has("ascending")) {
					ascending.add(order.get("ascending").getAsBoolean());
				} else {
					String direction = required(order, "direction");
					if (!direction.equalsIgnoreCase("ASC") && !direction.equalsIgnoreCase("DESC")) {
						throw new Refusal(400, "unknown direction " + direction);
					}
					ascending.add(direction.equalsIgnoreCase("ASC"));
				}
			}
		}
		ContentsQuery.sort(found, fields, ascending);
		return contentsAnswer(ContentsQuery.page(found, pageNum, pageSize), found.size());
	}

	private JsonObject contentsList(String id, String typeId, JsonObject q) {
		List<String> typeIds = new ArrayList<String>();
		typeIds.add(typeId);
		return query(typeIds, q.getAsJsonArray("searchList"), q.getAsJsonArray("orderList"),
				pagingValue(q, "paging", "pageNum"), pagingValue(q, "paging", "pageSize"));
	}

	/**
	 * The v2 query object {field: value, ...} becomes IS terms that must all hold.
	 */
	private JsonObject contentsListV2(String id, JsonObject q) {
		List<String> typeIds = new ArrayList<String>();
		JsonArray typeIdList = q.getAsJsonArray("contentsTypeIdList");
		if (typeIdList == null || typeIdList.size() == 0) {
			throw new Refusal(400, "contentsTypeIdList is required");
		}
		for (JsonElement e : typeIdList) {
			typeIds.add(e.getAsString());
		}
		JsonArray searchList = new JsonArray();
		JsonObject query = q.getAsJsonObject("query");
		if (query != null) {
			for (Map.Entry<String, JsonElement> e : query.entrySet()) {
				JsonObject term = new JsonObject();
				term.addProperty("join", "AND");
				term.addProperty("field", e.getKey());
				term.addProperty("value", e.getValue().getAsString());
				term.addProperty("operator", "IS");
				searchList.add(term);
			}
		}
		return query(typeIds, searchList, q.getAsJsonArray("sortList"),
				pagingValue(q, "paging", "pageNum"), pagingValue(q, "paging", "pageSize"));
	}

	private JsonObject findContents(String typeId, String contentsId) {
		for (JsonObject content : contents) {
			if (ContentsQuery.string(content, "contentsTypeId").equals(typeId) && ContentsQuery.string(content, "contentsId").equals(contentsId)) {
				return content;
			}
		}
		throw new Refusal(404, "no contents " + typeId + "/" + contentsId);
	}

	private JsonObject contents(String id, String typeId, String contentsId) {
		JsonObject content = findContents(typeId, contentsId);
		JsonObject body = new JsonObject();
		body.add("contentsInfo", content.deepCopy());
		body.addProperty("contentsId", contentsId);
		body.addProperty("contentsDomain", getBaseUrl());
		return body;
	}

	private JsonObject ruleSet(String id, String ruleSetId) {
		JsonObject rule = ruleSets.get(ruleSetId);
		if (rule == null) {
			throw new Refusal(404, "no rule set " + ruleSetId);
		}
		List<String> typeIds = new ArrayList<String>();
		typeIds.add(rule.get("contentsTypeId").getAsString());
		return query(typeIds, rule.getAsJsonArray("searchList"), rule.getAsJsonArray("orderList"), 1, rule.get("size").getAsInt());
	}

	private JsonObject addFieldValue(String id, String typeId, String contentsId, JsonObject q) {
		JsonObject content = findContents(typeId, contentsId);
		String fieldId = required(q, "fieldId");
		long addValue = Long.parseLong(required(q, "addValue"));
		JsonObject fieldSet = content.getAsJsonObject("contentsFieldSet");
		JsonElement old = fieldSet.get(fieldId);
		long value;
		try {
			value = old == null ? 0 : Long.parseLong(old.getAsString());
		} catch (RuntimeException e) {
			throw new Refusal(400, fieldId + " is not numeric");
		}
		value += addValue;
		fieldSet.addProperty(fieldId, value);
		content.addProperty("modifyDate", System.currentTimeMillis());
		JsonObject body = new JsonObject();
		body.addProperty("fieldId", fieldId);
		body.addProperty("value", value);
		return body;
	}

	// ---------------------------------------------------------------- promotions

	private JsonObject promotionList(String id, JsonObject q) {
		JsonObject filter = q.getAsJsonObject("filter");
		String applyFlag = ContentsQuery.string(filter, "applyFlag");
		boolean dateFilter = filter != null && filter.has("dateFilter") && filter.get("dateFilter").getAsBoolean();
		long now = System.currentTimeMillis();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject promotion : promotions) {
			if (!applyFlag.isEmpty() && !applyFlag.equals(ContentsQuery.string(promotion, "applyFlag"))) {
				continue;
			}
			if (dateFilter && (promotion.get("startDate").getAsLong() > now || promotion.get("endDate").getAsLong() < now)) {
				continue;
			}
			found.add(promotion);
		}
		JsonArray array = new JsonArray();
		for (JsonObject promotion : ContentsQuery.page(found, pagingValue(q, "paging", "pageNo"), pagingValue(q, "paging", "pageSize"))) {
			array.add(promotion.deepCopy());
		}
		JsonObject body = new JsonObject();
		body.add("promotionList", array);
		body.addProperty("totalCount", found.size());
		body.addProperty("rootDomain", getBaseUrl());
		return body;
	}

	private JsonObject promotion(String id, String promotionId) {
		for (JsonObject promotion : promotions) {
			if (ContentsQuery.string(promotion, "promotionId").equals(promotionId)) {
				JsonObject body = new JsonObject();
				body.add("promotion", promotion.deepCopy());
				body.addProperty("rootDomain", getBaseUrl());
				return body;
			}
		}
		throw new Refusal(404, "no promotion " + promotionId);
	}

	// ---------------------------------------------------------------- coupon, push, statistics

	private JsonObject useCoupon(String id, JsonObject q) {
		service(id);
		JsonObject coupon = coupons.get(Long.parseLong(required(q, "couponId")));
		if (coupon == null || !coupon.get("couponCode").getAsString().equals(required(q, "couponCode"))) {
			throw new Refusal(404, "no such coupon");
		}
		String identifierId = required(q, "identifierId");
		if (coupon.has("usedBy")) {
			throw new Refusal(409, "coupon already used");
		}
		coupon.addProperty("usedBy", identifierId);
		coupon.addProperty("usedDate", System.currentTimeMillis());
		JsonObject body = new JsonObject();
		body.addProperty("itemCode", coupon.get("itemCode").getAsString());
		return body;
	}

	private JsonObject registDevice(String id, JsonObject q) {
		if (!applicationId.equals(required(q, "applicationId"))) {
			throw new Refusal(400, "unknown application");
		}
		required(q, "deviceId");
		JsonObject device = q.deepCopy();
		device.addProperty("registerDate", System.currentTimeMillis());
		pushDevices.put(required(q, "nativeDeviceId"), device);
		JsonObject body = new JsonObject();
		body.addProperty("deviceCount", pushDevices.size());
		return body;
	}

	private JsonObject statistics(String kind, String id, JsonObject q) {
		if (kind.equals("executeLog") || kind.equals("sessionLog")) {
			if (!applicationId.equals(required(q, "appId"))) {
				throw new Refusal(400, "unknown application");
			}
		} else if (kind.equals("actionLog")) {
			required(q, "actionType");
			required(q, "targetType");
			required(q, "target");
		} else {
			throw new Refusal(404, "no such log " + kind);
		}
		JsonObject log = q.deepCopy();
		log.addProperty("logType", kind);
		log.addProperty("registerDate", System.currentTimeMillis());
		statisticsLogs.add(log);
		JsonObject body = new JsonObject();
		body.addProperty("logCount", statisticsLogs.size());
		return body;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("astron.stub.port", 0);
		AstronStubServer server = new AstronStubServer(new File("stubs/astron-seed.json"), new File("stubs/astron-files"), port, DEFAULT_TOKEN_LIFETIME);
		server.start();
		System.out.println("Astron stand-in listening on " + server.getBaseUrl() + " (use -D" + "astron.baseUrl=" + server.getBaseUrl() + ")");
	}
}
