/*
 * Sends promotion requests for one service: a paged list query and a lookup of a single promotion,
 * each posted through AsyncHttpRequest. The constructor fixes the service id that every URL
 * embeds, and setRequestTimeout stores a timeout that each later request passes along. The
 * enum-based getPromotionList maps its search type to a flag string and delegates to the
 * deprecated string-based overload, which builds the JSON. Each request wraps its JSON in a
 * REQUESTDATA item, sends the caller's token as the Authorization header, hands the response
 * handler to AsyncHttpRequest.post and returns the id that call produces.
 */
package com.brivario.astron.sdk.services.promotion;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronContentsException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.exception.AstronPromotionException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.interfaces.IPromotionManager;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.network.internal.AsyncHttpRequest;
import com.brivario.astron.sdk.network.model.HttpPostItemType;
import com.brivario.astron.sdk.network.model.JSONBody;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************
 * 
 * @ Project : ASTRON Android SDK
 * @ File : PromotionManager.java
 * @ Brief : 프로모션 매니저 
 * 
 *******************************************************/
public class PromotionManager implements IPromotionManager, IAstronManager {
	
	private String						 	serviceId				= null;
	/**
	 * Stays -1 until setRequestTimeout is called; each request reads the current value when it is
	 * built, so a change applies only to requests started afterwards.
	 */
	private int								requestTimeout			= -1;
	
	/**
	 * PromotionManager 생성자
	 * 
	 * @param serviceId 서비스 ID
	 */
	public PromotionManager(String serviceId) throws AstronPromotionException
	{
		// The id is stored before it is checked, but a null or blank id makes the constructor
		// throw, so no instance ever holds one.
		this.serviceId = serviceId;

		if(AstronClientStringUtil.isNullSpace(this.serviceId)) {
			throw new AstronPromotionException(AstronExceptionType.BadParameter);
		}
	}
	
	@Override
	public void setRequestTimeout(int requestTimeout)
	{
		this.requestTimeout			= requestTimeout ;
	}

	/**
	 * 프로모션 목록 요청
	 * 
	 * @param context 호출 컨텍스트
	 * @param token 사용자 토큰
	 * @param applyFlag 프로모션 적용여부(‘A’: 적용, ‘I’:미적용, ‘’:둘다)
	 * @param dateFilter 날짜 체크여부 
	 * @param pageNum 페이지번호 
	 * @param pageSize 페이지 사이즈 
	 * @param astronRespParseHandler 응답결과 처리
	 * @return
	 * @throws AstronPromotionException
	 * 
	 * @deprecated
	 */
	@Override
	@Deprecated
	public <T extends AstronRespBaseModel>int getPromotionList(Context context, String token, String applyFlag, boolean dateFilter, int pageNum, int pageSize, final AstronHandler<T> astronRespParseHandler) throws AstronPromotionException
	{
		try
		{
			String 							apiUrl				= null;
			List<HttpPostItemType> 			items 				= null;
			Map<String, String> 			headerMap 			= null;
			int 							reqID 				= -1;
			JSONObject 						jsonObject 			= null;
			
			// The service id fills the %1$s placeholder as the last path segment.
			apiUrl 												= String.format("https://api.service.example/api/get/display/promotionList/%1$s", serviceId);
			items 												= new ArrayList<HttpPostItemType>();
    		jsonObject 											= new JSONObject();
    		// The request body carries two nested objects. For example, flag "A", dateFilter true,
    		// page 1, size 20 gives filter {applyFlag:"A", dateFilter:true} and paging {pageNo:1,
    		// pageSize:20}.
    		JSONObject						jsonFilter			= new JSONObject();
    		jsonFilter.put("applyFlag", 		applyFlag);
    		jsonFilter.put("dateFilter",		dateFilter);
    		jsonObject.put("filter", 			jsonFilter);
    		JSONObject						jsonPaging			= new JSONObject();
    		jsonPaging.put("pageNo", 			pageNum);
    		jsonPaging.put("pageSize",			pageSize);
    		jsonObject.put("paging", 			jsonPaging);
    		// The whole JSON travels as one form item named REQUESTDATA rather than as a raw body.
    		items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(jsonObject.toString())));
    		headerMap 											= new HashMap<String, String>();
    		// The token is sent exactly as passed, with no prefix added.
    		headerMap.put("Authorization", 						token);
        	// The handler given by the caller goes straight to post, and the returned id is passed
        	// back unchanged.
        	reqID 												= AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);
        	return reqID;
		}
		catch (UnsupportedEncodingException e) 
		{
			// Encoding and JSON failures are both wrapped as General, so callers see only
			// AstronPromotionException.
			throw new AstronPromotionException(AstronExceptionType.General, e);
		} 
		catch (JSONException e)
		{
			throw new AstronPromotionException(AstronExceptionType.General, e);
		}
	}
	
	/*
	 * 프로모션 목록 조회 (전체/활성/비활성)
	 * 
	 * @param context 호출 컨텍스트
	 * @param token 사용자 토큰
	 * @param applyType 프로모션 조회 타입 (전체/활성/비활성)
	 * @param dateFilter 날짜 체크여부 
	 * @param pageNum 페이지번호 
	 * @param pageSize 페이지 사이즈 
	 * @param astronRespParseHandler 응답결과 처리
	 * @return
	 * @throws AstronPromotionException
	 */
	@Override
	public <T extends AstronRespBaseModel>int getPromotionList(Context context, String token, PromotionSearchApplyType applyType, boolean dateFilter, int pageNum, int pageSize, final AstronHandler<T> astronRespParseHandler) throws AstronPromotionException
	{
		String applyFlag = "";
		// applyType must be non-null, because switching on a null enum throws
		// NullPointerException. ALL maps to the empty string, which asks for both applied and
		// unapplied promotions.
		switch(applyType)
		{
			case SEARCH_APPLY_TYPE_ALL:
				applyFlag = "";
				break;
			case SEARCH_APPLY_TYPE_ACTIVE:
				applyFlag = "A";
				break;
			case SEARCH_APPLY_TYPE_INACTIVE:
				applyFlag = "I";
				break;
		}
		// Delegates to the deprecated string overload, so both entry points build the same
		// request.
		return getPromotionList(context, token, applyFlag, dateFilter, pageNum, pageSize, astronRespParseHandler);
	}
	
	@Override
	public <T extends AstronRespBaseModel>int getPromotion(Context context, String token, String promotionId, final AstronHandler<T> astronRespParseHandler) throws AstronContentsException
	{
		try
		{
			String 							apiUrl				= null;
			List<HttpPostItemType> 			items 				= null;
			Map<String, String> 			headerMap 			= null;
			int 							reqID 				= -1;
			
			// A null or blank promotion id is rejected before any URL is built, with
			// AstronContentsException rather than the promotion exception type.
			if(AstronClientStringUtil.isNullSpace(promotionId)) {
				throw new AstronContentsException(AstronExceptionType.BadParameter);
			}
			
			// Both ids become path segments: the service id first, then the promotion id.
			apiUrl 												= String.format("https://api.service.example/api/get/display/promotion/%1$s/%2$s", serviceId, promotionId);
			items 												= new ArrayList<HttpPostItemType>();
    		// Sends an empty JSON object as REQUESTDATA, because the lookup is identified entirely
    		// by the URL.
    		items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(new JSONObject().toString())));
    		headerMap 											= new HashMap<String, String>();
    		headerMap.put("Authorization", 						token);
        	reqID 												= AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);
        	return reqID;
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new AstronContentsException(AstronExceptionType.General, e);
		} 
	}
}
