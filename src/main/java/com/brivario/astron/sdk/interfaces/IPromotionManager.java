/*
 * Declares the promotion calls: a list request filtered by apply state and optional date filter
 * with paging, in a deprecated string form and an enum form, and a lookup of one promotion by id.
 * Results reach the given handler.
 */
package com.brivario.astron.sdk.interfaces;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronContentsException;
import com.brivario.astron.sdk.common.exception.AstronPromotionException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;

public interface IPromotionManager {

	/**
	 * Which promotions a list request returns: all, applied ('A') or not applied ('I').
	 */
	public enum PromotionSearchApplyType {
		SEARCH_APPLY_TYPE_ALL, SEARCH_APPLY_TYPE_ACTIVE, SEARCH_APPLY_TYPE_INACTIVE
	}

	/**
	 * The deprecated form takes the apply flag as a raw string instead of a
	 * PromotionSearchApplyType.
	 */
	@Deprecated
	public abstract <T extends AstronRespBaseModel> int getPromotionList(Context context, String token, String applyFlag, boolean dateFilter, int pageNum, int pageSize, AstronHandler<T> handler) throws AstronPromotionException;

	/**
	 * dateFilter and the paging pair are passed alongside the apply filter.
	 */
	public abstract <T extends AstronRespBaseModel> int getPromotionList(Context context, String token, PromotionSearchApplyType applyType, boolean dateFilter, int pageNum, int pageSize, AstronHandler<T> handler) throws AstronPromotionException;

	/**
	 * Its throws clause names AstronContentsException, so callers must catch that type here, not
	 * AstronPromotionException.
	 */
	public abstract <T extends AstronRespBaseModel> int getPromotion(Context context, String token, String promotionId, AstronHandler<T> handler) throws AstronContentsException;
}
