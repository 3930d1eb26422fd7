/*
 * Converts a response text into the model class that a handler asks for, and finds that class from
 * the handler's generic type. AsyncHttpRequest uses modelClassOf then parse when delivering on the
 * main thread, while AstronRespParseHandler calls parse with its explicit class. Each failure
 * while parsing or creating the model is rethrown as an AstronException of type ParseError. The
 * class has no state.
 */
package com.brivario.astron.sdk.network.internal;

import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel.ResultCodeType;
import com.brivario.astron.sdk.network.handler.AstronHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the response envelope {"resultCode":..,"resultMessage":..,"resultBody":{..}} into a model.
 * The body becomes plain maps and lists; integral numbers stay Integer or Long.
 */
public final class AstronRespParser {

	private AstronRespParser() {
	}

	/**
	 * Parses the whole text as one JSON object, creates the model, then fills the result code and,
	 * if present as an object, the body.
	 */
	public static <T extends AstronRespBaseModel> T parse(String response, Class<T> clazz) throws AstronException {
		try {
			JSONObject json = new JSONObject(response);
			// The model class needs an accessible no-argument constructor, otherwise newInstance
			// fails and the call ends in ParseError.
			T model = clazz.newInstance();
			// A missing resultCode gives null from opt, which toResultCode maps to Unknown.
			model.setResultCode(toResultCode(json.opt("resultCode")));
			Object body = toJava(json.opt("resultBody"));
			// A body that is an array, a scalar or absent is dropped, leaving resultBody null.
			if (body instanceof Map) {
				model.setResultBody((Map<String, Object>) body);
			}
			return model;
		} catch (JSONException e) {
			throw new AstronException(AstronExceptionType.ParseError, e);
		} catch (InstantiationException e) {
			throw new AstronException(AstronExceptionType.ParseError, e);
		} catch (IllegalAccessException e) {
			throw new AstronException(AstronExceptionType.ParseError, e);
		} catch (RuntimeException e) {
			// Catches runtime errors such as a null class, so every parse failure reaches the
			// caller as ParseError.
			throw new AstronException(AstronExceptionType.ParseError, e);
		}
	}

	/**
	 * The model class is the handler's type argument, found by walking up its superclasses. A
	 * handler whose class names none gets the base model.
	 */
	public static Class<? extends AstronRespBaseModel> modelClassOf(AstronHandler<?> handler) {
		// Example: for an anonymous new AstronHandler<AstronTokenModel>(){} the first generic
		// superclass is AstronHandler<AstronTokenModel>, so AstronTokenModel is returned.
		Class<?> c = handler.getClass();
		while (c != null && c != AstronHandler.class) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				// A model that is itself generic, such as M<X>, is reduced to its raw class M.
				if (arg instanceof ParameterizedType) {
					arg = ((ParameterizedType) arg).getRawType();
				}
				// A type variable, as in a generic handler subclass, is no Class, so the search
				// goes on to the next superclass.
				if (arg instanceof Class && AstronRespBaseModel.class.isAssignableFrom((Class<?>) arg)) {
					return (Class<? extends AstronRespBaseModel>) arg;
				}
			}
			c = c.getSuperclass();
		}
		return AstronRespBaseModel.class;
	}

	/**
	 * Accepts a number, a numeric string, or a constant name in any case; e.g. 401, "401" and
	 * "unauthorized" all give Unauthorized.
	 */
	private static ResultCodeType toResultCode(Object code) {
		if (code instanceof Number) {
			// intValue drops any fraction, so 200.7 counts as 200; a code with no constant, such
			// as 418, gives Unknown.
			return ResultCodeType.valueOf(((Number) code).intValue());
		}
		if (code instanceof String) {
			try {
				return ResultCodeType.valueOf(Integer.parseInt((String) code));
			} catch (NumberFormatException e) {
				// A non-numeric string is matched against the constant names, so "ok" gives OK.
				for (ResultCodeType type : ResultCodeType.values()) {
					if (type.name().equalsIgnoreCase((String) code)) {
						return type;
					}
				}
			}
		}
		return ResultCodeType.Unknown;
	}

	/**
	 * Recursively replaces JSONObject with LinkedHashMap and JSONArray with ArrayList, so the
	 * models only see standard collections.
	 */
	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject json = (JSONObject) value;
			// LinkedHashMap keeps the order that keys() yields.
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(json.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// The JSON null sentinel becomes a Java null, so map values test as null instead of
		// holding JSONObject.NULL.
		if (value == JSONObject.NULL) {
			return null;
		}
		// Strings, booleans and numbers pass through unchanged.
		return value;
	}
}
