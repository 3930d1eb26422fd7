/*
 * Registers the device with the push service for one service id. registDevice collects the
 * caller's app id, account and registration id, adds the Android ID and, when available, the
 * current language, passes the map through QueryMaker, and posts the serialized query as a
 * REQUESTDATA item with the token as the Authorization header. The service id comes from the
 * constructor and the timeout from setRequestTimeout, so the timeout has to be set before
 * registDevice for it to apply.
 */
package com.brivario.astron.sdk.services.push;

import android.content.Context;
import android.provider.Settings;

import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.exception.AstronPushException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.interfaces.IPushManager;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.network.internal.AsyncHttpRequest;
import com.brivario.astron.sdk.network.model.HttpPostItemType;
import com.brivario.astron.sdk.network.model.JSONBody;
import com.brivario.astron.sdk.query.QueryMaker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * <pre>
 * 
 * 1. ClassName : PushManager
 * 2. Comment   : 푸시 서비스 매니저  
 *
 * </pre>
 */
public class PushManager implements IPushManager, IAstronManager
{

	private String			serviceId	   	= null;
	/**
	 * Holds -1 until setRequestTimeout is called and is read on each request.
	 */
	private int     		requestTimeout  = -1;
	
	/**
	 * PushManager 생성자
	 * 
	 * @param serviceId 서비스ID
	 */
	public PushManager(String serviceId) throws AstronPushException
	{
		this.serviceId                      = serviceId;
		// Whatever AstronClientStringUtil.isNullSpace treats as null or blank is rejected with
		// BadParameter.
		if (AstronClientStringUtil.isNullSpace(this.serviceId))
		{
			throw new AstronPushException(AstronExceptionType.BadParameter);
		}
	}

	@Override
	public void setRequestTimeout(int requestTimeout)
	{
		this.requestTimeout					= requestTimeout;
	}
	
	// 단말 정보 등록
	@Override
	public <T extends AstronRespBaseModel>int registDevice(Context context, String token, String appId, String userAccount, String registrationId, final AstronHandler<T> astronRespParseHandler) throws AstronPushException
	{
		try
		{
			String 							apiUrl				= null;
			List<HttpPostItemType> 			items 				= null;	
			Map<String, String> 			headerMap			= null;
			
			apiUrl												= String.format("https://push.service.example/push/enduserDevice/put/%1$s", serviceId);
			Map<String, Object> 			requestParam 		= new HashMap<String, Object>();
			requestParam.put("platform",    					"2"); // 안드로이드
			requestParam.put("applicationId",   				appId);
			// A null account goes through getNullToSpace so the map never holds null for this key,
			// while the app and registration ids are stored as given.
			requestParam.put("enduserAccount",  				AstronClientStringUtil.getNullToSpace(userAccount));
			requestParam.put("deviceId",    					registrationId);
			// The Android ID is sent as nativeDeviceId, separate from the push registration id in
			// deviceId.
			requestParam.put("nativeDeviceId",  				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			requestParam.put("status",      					"A");
			// Any failure while reading the locale is swallowed, so registration still goes out,
			// just without langCode.
			try
			{
				Locale local = context.getResources().getConfiguration().locale;
				String langCode = local.getLanguage();
				// langCode is added only when the language is non-blank; otherwise the key is
				// absent rather than empty.
				if (!AstronClientStringUtil.isNullSpace(langCode)) 
				{
					requestParam.put("langCode", langCode);
				}
			}
			catch (Exception e) 
			{
			}
			QueryMaker 						queryMaker 		 	= new QueryMaker();
			queryMaker.setRequestParam(requestParam);
			items 												= new ArrayList<HttpPostItemType>();
			// The parameter map is turned into a query by QueryMaker, and that result's string
			// form becomes the REQUESTDATA item.
			items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));
			headerMap 											= new HashMap<String, String>();
    		headerMap.put("Authorization", 						token);
        	return 												AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);
		}
		catch (UnsupportedEncodingException e) 
		{
			// Encoding and JSON failures both surface as AstronPushException of type General.
			throw new AstronPushException(AstronExceptionType.General, e);
		} 
		catch (JSONException e)
		{
			throw new AstronPushException(AstronExceptionType.General, e);
		}
	}
}
