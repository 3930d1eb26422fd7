/*
 * Runs each call of post on a shared daemon thread pool: execute routes the URL, writes the form
 * parts as a multipart body and reads the reply as text, then the text is posted back to the main
 * looper where deliver parses it into the handler's model. AstronExceptions raised in execute
 * reach the handler's onFailure on the same main thread. The only shared state is the request id
 * counter and the executor; post returns the id at once, before the request runs.
 */
package com.brivario.astron.sdk.network.internal;

import android.os.Handler;
import android.os.Looper;

import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.network.handler.AstronRespParseHandler;
import com.brivario.astron.sdk.network.model.HttpPostItemType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends every request as a multipart/form-data POST on a worker thread and delivers the result
 * to the handler on the main looper.
 *
 * The system property astron.baseUrl (e.g. http://127.0.0.1:8080), when set, replaces the scheme
 * and host of every request URL.
 */
public final class AsyncHttpRequest {

	public static final String BASE_URL_PROPERTY = "astron.baseUrl";
	/**
	 * Fifteen seconds, used for both connect and read when the caller passes 0 or less.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;

	/**
	 * Shared by all requests, so ids rise by one per post across the whole process, starting at 1.
	 */
	private static final AtomicInteger requestIds = new AtomicInteger();
	/**
	 * A cached pool creates threads as needed and reuses idle ones; daemon threads do not keep the
	 * process alive.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "astron-http");
			thread.setDaemon(true);
			return thread;
		}
	});

	private AsyncHttpRequest() {
	}

	/**
	 * Same as the full form with no extra headers.
	 */
	public static <T extends AstronRespBaseModel> int post(String url, List<HttpPostItemType> items, int timeout, AstronHandler<T> handler) {
		return post(url, items, null, timeout, handler);
	}

	/**
	 * @param items form parts, or null for a request without body
	 * @param headers request headers; a null value is not sent
	 * @param timeout connect and read timeout in milliseconds; 0 or less means the default
	 * @return the id of the request
	 */
	public static <T extends AstronRespBaseModel> int post(final String url, final List<HttpPostItemType> items, final Map<String, String> headers, final int timeout, final AstronHandler<T> handler) {
		// Taken before the work is queued, so the caller gets the id even if the request later
		// fails.
		final int requestId = requestIds.incrementAndGet();
		// Bound to the main looper, so the handler's callbacks always run on the main thread
		// whichever thread called post.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Example: a timeout of 0 or -5 becomes 15000 ms; 3000 stays 3000.
					final String response = execute(url, items, headers, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
					// The response is passed to deliver on the main thread, so parsing and
					// onSuccess happen there.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							deliver(response, handler);
						}
					});
				} catch (final AstronException e) {
					// The failure is also posted, so onFailure runs on the main thread like
					// onSuccess.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onFailure(e);
						}
					});
				}
			}
		});
		return requestId;
	}

	/**
	 * A parse handler parses with its own explicit class; every other handler gets the class found
	 * by modelClassOf from its generic type.
	 */
	private static <T extends AstronRespBaseModel> void deliver(String response, AstronHandler<T> handler) {
		if (handler instanceof AstronRespParseHandler) {
			((AstronRespParseHandler<T>) handler).onSuccess(response);
			return;
		}
		T model;
		try {
			// The unchecked cast holds when modelClassOf found the handler's own type argument.
			model = (T) AstronRespParser.parse(response, AstronRespParser.modelClassOf(handler));
		} catch (AstronException e) {
			handler.onFailure(e);
			return;
		}
		handler.onSuccess(model);
	}

	static String route(String url) {
		String baseUrl = System.getProperty(BASE_URL_PROPERTY);
		// An unset or blank property leaves the URL as given.
		if (baseUrl == null || baseUrl.trim().isEmpty()) {
			return url;
		}
		baseUrl = baseUrl.trim();
		// One trailing slash is removed so that the appended path, which starts with a slash, does
		// not give a double slash.
		if (baseUrl.endsWith("/")) {
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
		}
		int hostStart = url.indexOf("://");
		int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
		return baseUrl + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	/**
	 * Returns the response text. An answer that is no JSON object becomes a failure, except a bare
	 * 401, which is passed on as an Unauthorized envelope.
	 */
	private static String execute(String url, List<HttpPostItemType> items, Map<String, String> headers, int timeout) throws AstronException {
		HttpURLConnection connection = null;
		try {
			// The property is read on each request, so changing it affects the next request.
			connection = (HttpURLConnection) new URL(route(url)).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					// A header with a null key or value is skipped instead of being set.
					if (header.getKey() != null && header.getValue() != null) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			// A random boundary per request, with dashes removed from the UUID, keeps it from
			// clashing with part content.
			String boundary = "----astron" + UUID.randomUUID().toString().replace("-", "");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The body is written even without items, as zero bytes from multipart.
			OutputStream out = connection.getOutputStream();
			try {
				out.write(multipart(items, boundary));
			} finally {
				out.close();
			}

			// getResponseCode sends the request and waits for the status line.
			int status = connection.getResponseCode();
			// For 400 and above the body comes from the error stream, which may be null; that case
			// is treated as an empty body.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String response = in == null ? "" : read(in);
			// Any JSON object is passed on whatever the status, so a 500 with a JSON envelope
			// still reaches onSuccess with its resultCode.
			if (isJSONObject(response)) {
				return response;
			}
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				// A 401 without a JSON body is turned into a minimal envelope, which the parser
				// reads as Unauthorized with no body.
				return "{\"resultCode\":401}";
			}
			// Example: a 500 with an HTML page gives HttpError; a 200 with non-JSON text gives
			// ParseError.
			throw new AstronException(status >= 400 ? AstronExceptionType.HttpError : AstronExceptionType.ParseError);
		} catch (SocketTimeoutException e) {
			throw new AstronException(AstronExceptionType.Timeout, e);
		} catch (IOException e) {
			throw new AstronException(AstronExceptionType.Network, e);
		} finally {
			// The connection is released on every path, success or failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Each part is written as boundary line, Content-Disposition with the name, Content-Type, a
	 * blank line, the content and CRLF, followed by one closing boundary.
	 */
	private static byte[] multipart(List<HttpPostItemType> items, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null or empty list gives an empty body, without even the closing boundary.
		if (items == null || items.isEmpty()) {
			return out.toByteArray();
		}
		for (HttpPostItemType item : items) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + item.getName() + "\"\r\n"
					+ "Content-Type: " + item.getBody().getContentType() + "\r\n\r\n").getBytes("UTF-8"));
			// The content bytes are written as they are, already UTF-8 encoded by JSONBody.
			out.write(item.getBody().getContent());
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads until the stream reports its end; all bytes are gathered first and decoded
			// once, so a multibyte character split across reads decodes correctly.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}

	/**
	 * Only a text that parses as a JSON object counts; an empty string or a JSON array gives
	 * false.
	 */
	private static boolean isJSONObject(String response) {
		try {
			new JSONObject(response);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
