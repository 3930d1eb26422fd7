/*
 * Declares three log calls for the statistics service: an execution log, a session log with
 * retention time, and an action log with type, target and numeric value.
 */
package com.brivario.astron.sdk.interfaces;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronStatisticsException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;

public interface IStatisticsManager {

	/**
	 * Carries only the token and application id.
	 */
	public abstract <T extends AstronRespBaseModel> int sendExecuteLog(Context context, String token, String appId, AstronHandler<T> handler) throws AstronStatisticsException;

	/**
	 * sessionRetentionTime is a long.
	 */
	public abstract <T extends AstronRespBaseModel> int sendSessionLog(Context context, String token, String appId, String target, long sessionRetentionTime, AstronHandler<T> handler) throws AstronStatisticsException;

	/**
	 * actionValue is a long.
	 */
	public abstract <T extends AstronRespBaseModel> int sendActionLog(Context context, String token, String actionType, String targetType, String target, long actionValue, AstronHandler<T> handler) throws AstronStatisticsException;
}
