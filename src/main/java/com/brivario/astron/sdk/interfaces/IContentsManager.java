/*
 * Declares the contents calls: list queries in a deprecated v1 form and two v2 forms, a rule set
 * list, a single contents lookup and a numeric field increment. Each call takes a token and a
 * handler that later receives the parsed answer or the failure. The v1 list parameters match what
 * QueryMaker accepts, and the v2 ones match QueryMakerV2.
 */
package com.brivario.astron.sdk.interfaces;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronContentsException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.services.contents.model.AstronOrderModel;
import com.brivario.astron.sdk.services.contents.model.AstronSearchModel;
import com.brivario.astron.sdk.services.contents.modelv2.AstronQueryObject;
import com.brivario.astron.sdk.services.contents.modelv2.AstronSortModel;

import java.util.List;

public interface IContentsManager {

	/**
	 * The v1 list takes AstronSearchModel conditions and AstronOrderModel sort keys, the same
	 * lists QueryMaker serializes into searchList and orderList.
	 */
	@Deprecated
	public abstract <T extends AstronRespBaseModel> int getContentsList(Context context, String token, String contentsTypeId, List<AstronSearchModel> querySearchList, List<AstronOrderModel> queryOrderList, int pageNum, int pageSize, AstronHandler<T> handler) throws AstronContentsException;

	/**
	 * Takes a single contents type id, where QueryMakerV2 works from a list of ids.
	 */
	public abstract <T extends AstronRespBaseModel> int getContentsList(Context context, String token, String contentTypeId, AstronQueryObject queryObject, List<AstronSortModel> sortList, int pageNum, int pageSize, AstronHandler<T> handler) throws AstronContentsException;

	/**
	 * Queries several contents types at once with one query object, sort list and paging.
	 */
	public abstract <T extends AstronRespBaseModel> int getContentsList(Context context, String token, List<String> contentTypeIdList, AstronQueryObject queryObject, List<AstronSortModel> sortList, int pageNum, int pageSize, AstronHandler<T> handler) throws AstronContentsException;

	/**
	 * Needs only the rule set id; no query, sort or paging is passed.
	 */
	public abstract <T extends AstronRespBaseModel> int getRuleSetContentsList(Context context, String token, String ruleSetId, AstronHandler<T> handler) throws AstronContentsException;

	/**
	 * Both the type id and the contents id identify the one item.
	 */
	public abstract <T extends AstronRespBaseModel> int getContents(Context context, String token, String contentsTypeId, String contentsId, AstronHandler<T> handler) throws AstronContentsException;

	/**
	 * addValue is a long, so a negative value lowers the field.
	 */
	public abstract <T extends AstronRespBaseModel> int addEditableNumericFieldValue(Context context, String token, String contentsTypeId, String contentsId, String fieldId, long addValue, AstronHandler<T> handler) throws AstronContentsException;
}
