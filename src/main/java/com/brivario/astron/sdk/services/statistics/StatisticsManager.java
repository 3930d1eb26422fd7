/*
 * Sends three kinds of statistics logs (execution, session and action) for one service id, each
 * posted through AsyncHttpRequest. All three follow one path: check parameters, fill a map, pass
 * it through QueryMaker, wrap the serialized query in a REQUESTDATA item, put the token in the
 * Authorization header, and return the id from post. sendExecuteLog also gathers device facts (app
 * version, model, screen size, an IPv4 address, SIM operator, locale) and falls back to empty or
 * other values when one is unavailable. The service id is fixed by the constructor and the timeout
 * by setRequestTimeout.
 */
package com.brivario.astron.sdk.services.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.exception.AstronStatisticsException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.interfaces.IStatisticsManager;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.network.internal.AsyncHttpRequest;
import com.brivario.astron.sdk.network.model.HttpPostItemType;
import com.brivario.astron.sdk.network.model.JSONBody;
import com.brivario.astron.sdk.query.QueryMaker;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * <pre>
 * 
 * 1. ClassName : StatisticsManager
 * 2. Comment   : 통계 매니저 
 *
 * </pre>
 */

public class StatisticsManager implements IStatisticsManager, IAstronManager
{
	private String							serviceId	   				= null;
	/**
	 * Holds -1 until setRequestTimeout is called and is read on each request.
	 */
	private int								requestTimeout				= -1;
	
	public StatisticsManager(String serviceId) throws AstronStatisticsException
	{
		this.serviceId                              = serviceId;
		if (AstronClientStringUtil.isNullSpace(this.serviceId))
		{
			throw new AstronStatisticsException(AstronExceptionType.BadParameter);
		}
	}

	@Override
	public void setRequestTimeout(int requestTimeout)
	{
		this.requestTimeout							= requestTimeout;
	}
	
	// 실행로그 전달
	@SuppressLint("NewApi")
	@Override
	public <T extends AstronRespBaseModel>int sendExecuteLog(Context context, String token, String appId, final AstronHandler<T> astronRespParseHandler) throws AstronStatisticsException
	{
		try 
		{
			String 							apiUrl					= null;
			List<HttpPostItemType> 			items 					= null;
			Map<String, String> 			headerMap 				= null;
			
			// Only appId is checked here, and a null or blank value stops the request before any
			// device data is read.
			if (AstronClientStringUtil.isNullSpace(appId)) 
			{
				throw new AstronStatisticsException(AstronExceptionType.BadParameter);
			}
	        // 폰 앱이름, 앱버전, android_id 등 얻음
			apiUrl 												= String.format("https://api.service.example/api/put/statistics/executeLog/%1$s", serviceId);
			Map<String, Object> 			requestParam 		= new HashMap<String, Object>();
			String 							packageName 		= context.getPackageName();
			// Both version fields default to empty strings and stay that way if the package lookup
			// throws NameNotFoundException.
			String							appVersionCode		= "";
			String							appVersionName		= "";
			try
			{
				// Flag 0 asks for the basic PackageInfo, which is enough for versionCode and
				// versionName.
				PackageInfo info 								= context.getPackageManager().getPackageInfo(packageName, 0);
				appVersionCode 									= String.valueOf(info.versionCode);
				appVersionName 									= info.versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
			String 							deviceName       	= "";
			// Uses the model name when present and falls back to the hardware name, passed through
			// getNullToSpace.
			if (android.os.Build.MODEL != null)
			{
				deviceName 										= android.os.Build.MODEL;
			} 
			else 
			{
				deviceName 										= AstronClientStringUtil.getNullToSpace(android.os.Build.HARDWARE);
			}			
			WindowManager 					wm 					= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display 						display 			= wm.getDefaultDisplay();
			String							deviceResolution	= "";
			// Display.getSize exists only from API 13 (HONEYCOMB_MR2), so older devices use the
			// width and height getters instead.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				Point 						size 				= new Point();
				display.getSize(size);
				// Formats the resolution as width*height; a 1080 by 1920 display gives
				// "1080*1920".
				deviceResolution 								= new StringBuilder(String.valueOf(size.x)).append("*").append(size.y).toString();
			} 
			else
			{
				deviceResolution 								= new StringBuilder(String.valueOf(display.getWidth())).append("*").append(display.getHeight()).toString();
			}
			String							ip					= "";
			// A SocketException leaves ip empty, and the log is still sent.
			try {
				Enumeration<NetworkInterface> en 				= NetworkInterface.getNetworkInterfaces();
				while (en.hasMoreElements())
				{
					NetworkInterface 		intf 				= en.nextElement();
					Enumeration<InetAddress> enumIpAddr			= intf.getInetAddresses();
					while (enumIpAddr.hasMoreElements())
					{
						InetAddress 		inetAddress 		= enumIpAddr.nextElement();
						// Skips loopback addresses and any textual address containing a colon,
						// which excludes IPv6, so only IPv4 addresses qualify.
						if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().toString().contains(":"))
						{
							ip 									= inetAddress.getHostAddress();
							// The break leaves only the inner loop, so later interfaces are still
							// scanned. The value kept is the first qualifying address of the last
							// interface that has one.
							break;
						}
					}
				}
			} 
			catch (SocketException e)
			{
			}
			TelephonyManager 				telephonyManager	= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String 							networkOperator		= "";
			// Prefers the SIM operator code and falls back to the network operator only when the
			// SIM value is null; an empty SIM string is still used.
			if(telephonyManager.getSimOperator() != null)
			{
				networkOperator 								= telephonyManager.getSimOperator();
			} 
			else
			{
				networkOperator 								= AstronClientStringUtil.getNullToSpace(telephonyManager.getNetworkOperator());
			}
			// 요청자료 작성후 
			requestParam.put("appId",							appId);
			requestParam.put("appVersionCode",					appVersionCode);
			requestParam.put("appVersionName",					appVersionName);
			// deviceId here is the Android ID, the same value the session and action logs send, so
			// the three logs can be matched per device.
			requestParam.put("deviceId",						Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			requestParam.put("deviceName",						deviceName);
			requestParam.put("deviceResolution",				deviceResolution);
			requestParam.put("ip",								ip);
			requestParam.put("osName",							"Android");
			requestParam.put("osVersion",						android.os.Build.VERSION.RELEASE);
			// Language and country come from the JVM default locale, not from the context
			// configuration.
			requestParam.put("languageCode",					Locale.getDefault().getLanguage());
			requestParam.put("countryCode",						Locale.getDefault().getCountry());
			requestParam.put("agencyCode",						networkOperator);

			QueryMaker 						queryMaker			= new QueryMaker();
			queryMaker.setRequestParam(requestParam);
			items 												= new ArrayList<HttpPostItemType>();
			items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));
			headerMap                                           = new HashMap<String, String>();
    		headerMap.put("Authorization",                      token);
        	return 												AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);
		} 
		catch (UnsupportedEncodingException e)
		{
			// Encoding and JSON failures both surface as AstronStatisticsException of type
			// General.
			throw new AstronStatisticsException(AstronExceptionType.General, e);
		} 
		catch (JSONException e)
		{
			throw new AstronStatisticsException(AstronExceptionType.General, e);
		}
	}
	
	// 접속로그 전달
	@Override
	public <T extends AstronRespBaseModel>int sendSessionLog(Context context, String token, String appId, String target, long sessionRetentionTime, final AstronHandler<T> astronRespParseHandler) throws AstronStatisticsException
	{
		try
		{
			String 							apiUrl				= null;
			List<HttpPostItemType> 			items 				= null;
			Map<String, String> 			headerMap 			= null;
			
			// The only check before sending is on sessionRetentionTime; appId and target are
			// stored as given.
			if (AstronClientStringUtil.isNullSpace(sessionRetentionTime)) 
			{
				throw new AstronStatisticsException(AstronExceptionType.BadParameter);
			}
			apiUrl 												= String.format("https://api.service.example/api/put/statistics/sessionLog/%1$s", serviceId);
			Map<String, Object> 			requestParam 		= new HashMap<String, Object>();
			requestParam.put("appId",							appId);
			requestParam.put("deviceId",						Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			requestParam.put("target",			        		target);
			// The retention time goes into the map as a long, and QueryMaker receives it with that
			// type.
			requestParam.put("sessionRetentionTime",			sessionRetentionTime);
			QueryMaker						queryMaker			= new QueryMaker();
			queryMaker.setRequestParam(requestParam);
			items 												= new ArrayList<HttpPostItemType>();
			items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));
			headerMap                                           = new HashMap<String, String>();
    		headerMap.put("Authorization",                      token);
        	return 												AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new AstronStatisticsException(AstronExceptionType.General, e);
		} 
		catch (JSONException e)
		{
			throw new AstronStatisticsException(AstronExceptionType.General, e);
		}
	}

	// 액션로그 전달
	@Override
	public <T extends AstronRespBaseModel>int sendActionLog(Context context, String token, String actionType, String targetType, String target, long actionValue, final AstronHandler<T> astronRespParseHandler) throws AstronStatisticsException
	{
		try 
		{
			String 							apiUrl				= null;
			List<HttpPostItemType> 			items 				= null;
			Map<String, String> 			headerMap 			= null;
			
			// All four action fields must pass the isNullSpace check, and the first failure throws
			// BadParameter before any request is built.
			if (AstronClientStringUtil.isNullSpace(actionType) || AstronClientStringUtil.isNullSpace(targetType) || AstronClientStringUtil.isNullSpace(target) || AstronClientStringUtil.isNullSpace(actionValue)) 
			{
				throw new AstronStatisticsException(AstronExceptionType.BadParameter);
			}
			apiUrl 												= String.format("https://api.service.example/api/put/statistics/actionLog/%1$s", serviceId);
			Map<String, Object> 			requestParam 		= new HashMap<String, Object>();
			requestParam.put("deviceId",						Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			requestParam.put("actionType",                 		actionType);
			requestParam.put("targetType",                 		targetType);
			requestParam.put("target",                 			target);
			// Unlike the execute and session logs, this request carries no appId; the action is
			// tied to the device only through deviceId.
			requestParam.put("actionValue",						actionValue);
			QueryMaker						queryMaker			= new QueryMaker();
			queryMaker.setRequestParam(requestParam);
			items 												= new ArrayList<HttpPostItemType>();
			items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));
			headerMap                                           = new HashMap<String, String>();
    		headerMap.put("Authorization",                      token);
        	// The handler is passed to post unchanged, and the id post returns is this method's
        	// result.
        	return 												AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new AstronStatisticsException(AstronExceptionType.General, e);
		} 
		catch (JSONException e)
		{
			throw new AstronStatisticsException(AstronExceptionType.General, e);
		}
	}
}
