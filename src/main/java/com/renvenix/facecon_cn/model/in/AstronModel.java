/*
 * Keeps one shared instance around the Astron SDK and the data it fetches. setContext builds the
 * SDK client from string resources, and initSDK fetches an auth token that getToken hands to each
 * later request. Each content, promotion and banner request goes through getAstronServiceManager.
 * Its asynchronous handler turns each returned map into JSON with Gson, wraps it in an FCJsonObj
 * model and stores the result in this instance's fields. Lists are cleared when a request starts
 * and filled only when its callback runs, so readers can see empty or partial data until then. GCM
 * registration ids are stored in the application's preferences together with the app version code
 * they were registered under.
 */
package com.renvenix.facecon_cn.model.in;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.brivario.astron.sdk.AstronClient;
import com.brivario.astron.sdk.AstronClient.AstronServiceType;
import com.brivario.astron.sdk.auth.BasicCredential;
import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.exception.AstronPushException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.interfaces.IAuthManager;
import com.brivario.astron.sdk.interfaces.IContentsManager;
import com.brivario.astron.sdk.interfaces.IPromotionManager;
import com.brivario.astron.sdk.interfaces.IPromotionManager.PromotionSearchApplyType;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.network.handler.AstronRespParseHandler;
import com.brivario.astron.sdk.services.auth.model.AstronTokenModel;
import com.brivario.astron.sdk.services.contents.model.AstronContentsListModel;
import com.brivario.astron.sdk.services.contents.model.AstronOrderModel;
import com.brivario.astron.sdk.services.contents.model.AstronSearchModel;
import com.brivario.astron.sdk.services.contents.modelv2.AstronQueryObject;
import com.brivario.astron.sdk.services.contents.modelv2.AstronSortModel;
import com.brivario.astron.sdk.services.promotion.model.AstronPromotionListModel;
import com.brivario.astron.sdk.services.push.PushManager;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCJsonObj;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.OnSimpleFinishListener;
import com.renvenix.facecon_cn.controller.manager.ContentResourceManager;
import com.renvenix.facecon_cn.model.out.FaceconPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AstronModel {
	/**
	 * Created lazily by registerInBackground or clearGCM, whichever runs first.
	 */
	GoogleCloudMessaging gcm;
	
	/**
	 * Read from the gcm_sender_id resource on the first background registration.
	 */
	String SENDER_ID = null;
	/**
	 * Preference key for the version code a stored registration id belongs to; getRegistrationId
	 * compares it with the installed version.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Filled by initGCM from preferences or by the background registration, then sent to the push
	 * backend.
	 */
	String regid;
	private Context context;
	/**
	 * Created by getInstance; it has no context until setContext is called on it.
	 */
	private static AstronModel _instance = null;
	
	private AstronClient astronClient;
	/**
	 * Starts empty and is replaced when initSDK succeeds; every content and promotion request
	 * sends it through getToken.
	 */
	private String authToken ="";
	/**
	 * Passed with every service manager lookup in getAstronServiceManager.
	 */
	public static final int REQUEST_TIMEOUT = 3000;

	/**
	 * Assigned in initClient; banner, preference and GCM code read it, so those need setContext
	 * first.
	 */
	private FaceconApplication app = null;
	
	/**
	 * Cached server values; null means not loaded yet, and the getters then fall back to the
	 * values held by the application.
	 */
	private String version = null;
	private String invite_KOR = null;
	private String invite_CHA = null;
	private String invite_ENG = null;
	/**
	 * Set by PullMessageAstronHandler; stays null until a notice marked for exposure arrives, and
	 * is reset to null when the request fails.
	 */
	private NoticeMessage noticeMessage = null;
	ArrayList<PromotionContent> promotionContents = new ArrayList<PromotionContent>();
	ArrayList<EventContent> eventContents = new ArrayList<EventContent>();
	private ArrayList<ShopContent> shopAllList = new ArrayList<ShopContent>();
	HashMap<String,Banner> bannerList = new HashMap<String,Banner>();
	AtomicInteger msgId = new AtomicInteger();

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized AstronModel getInstance() {
		if (_instance != null) {
			return _instance;
		} else {
			_instance = new AstronModel();
			return _instance;
		}
	}

	public  String getVersion() {
		if(version==null){
			// Goes through context, so setContext must have been called; the cast requires the
			// application object to be a FaceconApplication.
			version =(String) ((FaceconApplication) context.getApplicationContext()).getVersion();
		}
		return version;
	}

	public String getInvite_KOR() {
		if(invite_KOR==null){
			invite_KOR = (String) ((FaceconApplication) context.getApplicationContext()).getInviteKor();
		}
		return invite_KOR;
	}

	public String getInvite_CHA() {
		if(invite_CHA==null){
			invite_CHA = (String) ((FaceconApplication) context.getApplicationContext()).getInviteCha();
		}
		return invite_CHA;
	}

	public String getInvite_ENG() {
		if(invite_ENG==null){
			invite_ENG= (String) ((FaceconApplication) context.getApplicationContext()).getInviteEng();
		}
		return invite_ENG;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setInvite_KOR(String invite_KOR) {
		this.invite_KOR = invite_KOR;
	}

	public void setInvite_CHA(String invite_CHA) {
		this.invite_CHA = invite_CHA;
	}

	public void setInvite_ENG(String invite_ENG) {
		this.invite_ENG = invite_ENG;
	}

	/**
	 * Must be the first call on the instance: besides storing the context it builds the SDK client
	 * and picks up the application object.
	 */
	public void setContext(Context context) {
		this.context = context;
		initClient();
	}
	
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public void setAstronClient(AstronClient astronClient) {
		this.astronClient = astronClient;
	}
	
	/**
	 * Despite the parameter list, this stores an auth token rather than a client; the
	 * String-listener initSDK uses it to save the token it receives.
	 */
	public void setAstronClient(String authToken) {
		this.authToken = authToken;
	}
	
	public NoticeMessage getNoticeMessage(){
		return noticeMessage;
	}
	
	public void initClient() {
		// Both credentials come from string resources of the app.
		String secureKey= context.getString(R.string.SECURE_KEY);
		String serviceId = context.getString(R.string.SERVICE_ID);
		try {
			// If this throws AstronException, astronClient keeps its earlier value, which is null
			// on the first call, and getClient retries on its next use.
			astronClient = AstronClient.getInstance(new BasicCredential(secureKey, serviceId));
		}
		catch(AstronException e) {
			
		}
		// Runs even when client creation failed, so the application reference is set either way.
		app = (FaceconApplication) this.context.getApplicationContext();
	}
	
	/**
	 * Shows a short toast and reports false when no client exists; it does not try to create one.
	 */
	protected boolean isAstronClient() {
		if(astronClient == null) {
			Toast.makeText(context, "Astron SDK가 초기화 되지 않았습니다.",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	public String getToken() {
		return authToken;
	}
	
	public AstronClient getClient() {
		if(astronClient == null) {
			// Lazy retry: a client that failed to build during setContext is attempted again here.
			initClient();
		}
		return astronClient;
	}
	
	public void setToken(String token){
		authToken = token; 
	}
	
	/**
	 * Every request in this class comes through here, so a missing client triggers a fresh
	 * initClient. Callers cast the result to the manager interface that matches the service type.
	 */
	public IAstronManager getAstronServiceManager(AstronClient.AstronServiceType serviceType) {
		return  getClient().getAstronServiceManger(serviceType, REQUEST_TIMEOUT);
	}
	
	/**
	 * On success the token is stored before the listener is told. Success and failure each notify
	 * the listener once, but if the manager is null or the call throws, the listener is never
	 * called.
	 */
	public void initSDK(final OnSimpleFinishListener listener){
		try{
			IAuthManager m =(IAuthManager) getAstronServiceManager(AstronServiceType.Auth);
			if(m != null){
				m.getToken(this.context, new AstronHandler<AstronTokenModel>() {
					@Override
					public void onSuccess(AstronTokenModel resp) {
						String authToken = resp.getToken();
						setAstronClient(authToken);
						listener.onSimpleFinish();
					}
	
					@Override
					public void onFailure(AstronException exeption) {
						listener.onSimpleFinish();
					}
				});
			
			}
		}catch(AstronException e){
		}
	}
	
	/**
	 * Passes the caller's handler straight through, so the token is not stored here; the caller
	 * has to save it, for example with setToken.
	 */
	public void initSDK(final AstronHandler<AstronTokenModel> listener){
		try{
			IAuthManager m =(IAuthManager) getAstronServiceManager(AstronServiceType.Auth);
			if(m != null){
				m.getToken(this.context, listener);			
			}
		}catch(AstronException e){
		}
	}
	
	/**
	 * Asks for the first page of ten info items; InfoAstronHandler reads the first one and then
	 * notifies the listener.
	 */
	public void initInfo(final OnSimpleFinishListener listener){
		List<String> typeIdList = new ArrayList<String>();
		typeIdList.add(context.getString(R.string.CONTENT_TYPE_INFO));
		List<AstronSortModel> sortList = new ArrayList<AstronSortModel>();
		sortList.add(new AstronSortModel("registerDate", false));
		IContentsManager m = (IContentsManager)getAstronServiceManager(AstronServiceType.Contents);
		try {
			m.getContentsList(context, getToken(), typeIdList, null, sortList, 1, 10, new InfoAstronHandler(listener));
		} catch (AstronException e) {
			e.printStackTrace();
		}
	}
	
	public void initInfo(final AstronHandler<AstronContentsListModel> listener){
		List<String> typeIdList = new ArrayList<String>();
		typeIdList.add(context.getString(R.string.CONTENT_TYPE_INFO));
		List<AstronSortModel> sortList = new ArrayList<AstronSortModel>();
		sortList.add(new AstronSortModel("registerDate", false));
		IContentsManager m = (IContentsManager)getAstronServiceManager(AstronServiceType.Contents);
		try {
			m.getContentsList(context, getToken(), typeIdList, null, sortList, 1, 10, listener);
		} catch (AstronException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts the map to a JSON string with Gson so that ContentModel can read it. The four
	 * values are then pushed to the application so that its getters, which this class uses as a
	 * fallback, return the same values.
	 */
	public void initInfo(Map<String, Object> contentInfo){
		try{
			String jsonString;
			Gson gson =new Gson();
		
			jsonString =gson.toJson(contentInfo);
			FCJsonObj obj;
			obj =new FCJsonObj(jsonString);
			ContentModel model = new ContentModel(obj);
			// If reading throws partway through, fields already assigned keep their new values and
			// the application is not updated.
			invite_KOR =model.getString("invite_KOR");
			invite_CHA = model.getString("invite_CHA");
			invite_ENG = model.getString("invite_ENG");
			version = model.getString("version");
			((FaceconApplication) this.context.getApplicationContext()).setInfo(invite_KOR, invite_CHA, invite_ENG, version);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The listener is optional; the no-argument constructor leaves it null and the callbacks skip
	 * the notification.
	 */
	class InfoAstronHandler extends AstronHandler<AstronContentsListModel> {

		OnSimpleFinishListener listener = null;
		public InfoAstronHandler() {
			
		}
		public InfoAstronHandler(OnSimpleFinishListener listener) {
			this.listener = listener;
		}
		@Override
		public void onSuccess(AstronContentsListModel resp) {
			// Only an OK result is parsed; Unauthorized, like any other code, leaves the cached
			// values unchanged.
			if(!resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)
					&& resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)){
				String jsonString;
				Gson gson =new Gson();
				List<Map<String, Object>> contentsList = resp.getContentsInfoList();
				try{
					// Only the first item is used. An empty list throws here, the exception is
					// caught and printed, and the fields stay as they were.
					jsonString =gson.toJson(contentsList.get(0));
					FCJsonObj json =new FCJsonObj(jsonString);
					ContentModel model = new ContentModel(json);
					invite_KOR =model.getString("invite_KOR");
					invite_CHA = model.getString("invite_CHA");
					invite_ENG = model.getString("invite_ENG");
					version = model.getString("version");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The listener is told whether or not parsing worked, so callers must not assume the
			// values were updated.
			if(listener!= null)
				listener.onSimpleFinish();

		}

		@Override
		public void onFailure(AstronException exeption) {
			exeption.printStackTrace();
			if(listener!= null)
				listener.onSimpleFinish();
		}
	}

	/**
	 * Has no listener; callers read getNoticeMessage after the response has arrived.
	 */
	public void initNoticePullMessage(){
		List<String> typeIdList = new ArrayList<String>();
		typeIdList.add(context.getString(R.string.CONTENT_TYPE_PULL_MESSAGE));
		List<AstronSortModel> sortList = new ArrayList<AstronSortModel>();
		sortList.add(new AstronSortModel("registerDate", false));
		IContentsManager m = (IContentsManager)getAstronServiceManager(AstronServiceType.Contents);
		try {
			m.getContentsList(context, getToken(), typeIdList, null, sortList, 1, 10, new PullMessageAstronHandler());
		} catch (AstronException e) {
			e.printStackTrace();
		}
	}
	
	class PullMessageAstronHandler extends AstronHandler<AstronContentsListModel>{
		
		@Override
		public void onFailure(AstronException exeption) {
			noticeMessage =null;
		}
		
		@Override
		public void onSuccess(AstronContentsListModel resp) {
			// An Unauthorized response keeps whatever notice was already stored.
			if(resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)){
				return;
			} else if(resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)){
				List<Map<String, Object>> contentsList=resp.getContentsInfoList();
				try{
					// Keep the first notice that is marked for exposure
					for(Map<String,Object> obj : contentsList){
						// A notice kept from an earlier call makes the loop return at once, so a
						// repeated request does not replace it. For items [hidden A, shown B,
						// shown C], A is set and then cleared, B is kept, and the loop returns on
						// reaching C.
						if(noticeMessage !=null)
							return;
						Gson gson =new Gson();
						String jsonString = gson.toJson(obj);
						FCJsonObj jsonObj = new FCJsonObj(jsonString);
						noticeMessage=new NoticeMessage(jsonObj);
						if(!noticeMessage.getFiledSet().isExposure())
							noticeMessage = null;
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * The caller's handler receives the raw list of up to ten embedded items; nothing is cached
	 * here.
	 */
	public void getEmbededContentsModel( final AstronHandler<AstronContentsListModel> listener){
		List<String> typeIdList = new ArrayList<String>();
		typeIdList.add(context.getString(R.string.CONTENT_TYPE_EMBED));
		List<AstronSortModel> sortList = new ArrayList<AstronSortModel>();
		sortList.add(new AstronSortModel("registerDate", false));
		IContentsManager m = (IContentsManager)getAstronServiceManager(AstronServiceType.Contents);
		try {
			m.getContentsList(context, getToken(), typeIdList, null, sortList, 1, 10, listener);
		} catch (AstronException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies an empty JSON object as the query body.
	 */
	class SimpleAstronQuery implements AstronQueryObject {
		@Override
		public JSONObject getJSONObject() throws JSONException {
			return new JSONObject();
		}
	}

	/**
	 * Appends every parsed promotion to promotionContents and tags each one with the response's
	 * root domain.
	 */
	class PromotionAstronHandler extends AstronHandler<AstronPromotionListModel> {

		@Override
		public void onSuccess(AstronPromotionListModel resp) {
			if(resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)){
				return;
			} else if(resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)){
				// The base handler runs only for OK responses.
				super.onSuccess(resp);
				List<Map<String, Object>> jsonList = resp.getPromotionListObject();
				for(Map<String,Object> obj : jsonList){
					// Each item is parsed in its own try block, so one bad entry is skipped and
					// the others are still added.
					try{
						Gson gson =new Gson();
						String jsonString = gson.toJson(obj);
						String domain = resp.getRootDomain();
						FCJsonObj jsonObj = new FCJsonObj(jsonString);
						PromotionContent pModel = new PromotionContent(jsonObj);
						pModel.setDomain(domain);
						promotionContents.add(pModel);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onFailure(AstronException exeption) {
			exeption.printStackTrace();
		}
	}
	/**
	 * Uses the contents domain of the response for each event. One try block covers the whole
	 * loop, so an exception stops the remaining items while those already added stay.
	 */
	class EventContentHandler extends AstronHandler<AstronContentsListModel>{
	
		@Override
		public void onSuccess(AstronContentsListModel resp) {
			super.onSuccess(resp);
			if(resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)){
				return;
			} else if(resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)){
				List<Map<String, Object>> jsonList = resp.getContentsInfoList();
				EventContent eventModel;
				try{
					Gson gson =new Gson();
					for(int i=0;i<jsonList.size();i++){
						
						String jsonString = gson.toJson(jsonList.get(i));
						FCJsonObj jsonObj = new FCJsonObj(jsonString);
						eventModel = new EventContent(jsonObj);
						eventModel.setDomain(resp.getContentsDomain());
						eventContents.add(eventModel);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onFailure(AstronException exeption) {
		}
	}
	/**
	 * Requires a non-null listener. It is notified on failure and on an OK response, but not on
	 * Unauthorized or any other result code.
	 */
	class AllShopContent extends AstronHandler<AstronContentsListModel>{
		OnSimpleFinishListener listener = null;
		public AllShopContent(OnSimpleFinishListener listener){
			this.listener= listener;
		}
		@Override
		public void onFailure(AstronException exeption) {
			listener.onSimpleFinish();
		} 

		@Override
		public void onSuccess(AstronContentsListModel resp) {
			super.onSuccess(resp);
			if(resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)){
				return;
			} else if(resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)){
				super.onSuccess(resp);
				List<Map<String, Object>> jsonList = resp.getContentsInfoList();
				ShopContent shopModel;
				for(Map<String,Object> obj : jsonList){
					try{
						Gson gson =new Gson();
						String jsonString = gson.toJson(obj);
						String domain = resp.getContentsDomain();
						FCJsonObj jsonObj = new FCJsonObj(jsonString);
						shopModel= new ShopContent(jsonObj);
						shopModel.setDomain(domain);
						shopAllList.add(shopModel);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				listener.onSimpleFinish();
			}
		}
	}

	public void getAllShopContents(OnSimpleFinishListener listener){
        // Cleared before the request, so getShopAllList is empty until this handler fills it.
        shopAllList.clear();
		String contentType = context.getString(R.string.CONTENTS_TYPE_SHOP);
		List<AstronOrderModel> oList  = new ArrayList<AstronOrderModel>();
		oList.add(new AstronOrderModel("registerDate", "DESC"));
		List<AstronSearchModel> sList  = new ArrayList<AstronSearchModel>();

		// The search conditions compare the date field with the server token #CURRENT# and match
		// OS values "android" or "all". Up to 200 items are requested, newest registration first.
		sList.add(new AstronSearchModel("", "date", "#CURRENT#", "LT"));
		sList.add(new AstronSearchModel("AND", "OS", "android", "IS"));
		sList.add(new AstronSearchModel("OR", "OS", "all", "IS"));
		IContentsManager m =(IContentsManager) getAstronServiceManager(AstronServiceType.Contents);
		try{
			
			m.getContentsList(context, getToken(), contentType, sList, oList, 1, 200, new AllShopContent(listener));
		}catch(AstronException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the live list, not a copy, so later requests clear and refill what the caller holds.
	 */
	public ArrayList<ShopContent> getShopAllList(){
		return shopAllList;
	}
	
	public ArrayList<PromotionContent> getPromotionContents(){
		return promotionContents;
	}
	
	/**
	 * The list is cleared before the request and refilled by PromotionAstronHandler with the
	 * applied promotions whose date window holds today.
	 */
	public void initPromotion(){
		// Clearing here means readers briefly see an empty list while the request is in flight.
		promotionContents.clear();
		IPromotionManager m =(IPromotionManager) getAstronServiceManager(AstronServiceType.Promotion);
		try {
			// Asks for the first page of up to ten active promotions.
			m.getPromotionList(context, getToken(), PromotionSearchApplyType.SEARCH_APPLY_TYPE_ACTIVE, true, 1, 10, new PromotionAstronHandler());
		} catch (AstronException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends one request per package with an id and calls the listener once after all of them have
	 * answered. The counter starts at 1 as a guard held by the loop itself, so responses that
	 * arrive while the loop is still running cannot bring it to zero early.
	 */
	public void initBanner(final OnSimpleFinishListener listener){
		
		   
		bannerList.clear();
		final ContentResourceManager manager = (ContentResourceManager)this.app.getContentManager();
		// Example: three packages with ids raise the counter from 1 to 4; the three responses and
		// the call after the loop bring it to 0, and only that last decrement notifies. With no
		// ids, 1 drops to 0 right after the loop.
		final AtomicInteger remaining = new AtomicInteger(1);
		for(int i =0; i < manager.getPackageList().size(); i++){
			String packageId = ((FaceconPackage) manager.getPackageList().get(i)).getId();
		   if(packageId != null){
			    remaining.incrementAndGet();
			    AstronHandler<AstronContentsListModel> bannerHandler= new AstronHandler<AstronContentsListModel>() {
		            @Override
		            public void onSuccess(AstronContentsListModel resp) {
		    			if(!resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)
		    					&& resp.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)){
		    				try {
		    					String jsonString;
		    					Gson gson =new Gson();
		    					List<Map<String, Object>> contentsList = resp.getContentsInfoList();
		    					// A package with no shop content still counts as answered.
		    					if(contentsList.size() ==0){
		    						finishBanner(remaining, listener);
		    						return;
		    					}
		    					jsonString =gson.toJson(contentsList.get(0));
		    					FCJsonObj json =new FCJsonObj(jsonString);
		    					ShopContent content = new ShopContent(json);
		    					content.setDomain(resp.getContentsDomain());
		    					// A banner is stored only when it is visible and has an affiliate
		    					// image. It is keyed by the package id in the field set, so a
		    					// second entry for the same id replaces the first.
		    					if(content.getFieldSet().isBannerVisible() && content.getFieldSet().getAffiliateBanner() != null){
		    						Banner banner = new Banner(content.getFieldSet().getAffiliateBanner());
		    						banner.setFilePath(content.getDomain());
		    						banner.setBannerUrl(content.getFieldSet().getBannerUrl());
		    						bannerList.put(content.getFieldSet().getPackgeId(), banner);
		    					}
		    				
		    				} catch (Exception e) {
		    					e.printStackTrace();
		    				}
		    			}

		    			// Notify once every requested package has responded
		            	finishBanner(remaining, listener);
		            }

					@Override
				    public void onFailure(AstronException exeption) {
						finishBanner(remaining, listener);
					}
		            
			    };
				// Goes through the shared instance, which is this same object once it exists.
				AstronModel.getInstance().getBanner(packageId,bannerHandler);			
		   }
		}
		finishBanner(remaining, listener);
		
	}
	
	/**
	 * Counts down one pending banner step and notifies the listener when none remain.
	 */
	private void finishBanner(AtomicInteger remaining, OnSimpleFinishListener listener){
		// The listener may be null; the counter still drops to zero.
		if(remaining.decrementAndGet() == 0 && listener != null){
			listener.onSimpleFinish();
		}
	}
	
	/**
	 * Applies the same visibility rule as initBanner, for callers that already hold a shop field
	 * set and need no request.
	 */
	public void addBanner(String domain, ShopContent.ContentsFieldSet fieldSet) throws Exception{
		if(fieldSet.isBannerVisible() && fieldSet.getAffiliateBanner() != null){
			Banner banner = new Banner(fieldSet.getAffiliateBanner());
			banner.setFilePath(domain);
			banner.setBannerUrl(fieldSet.getBannerUrl());
			bannerList.put(fieldSet.getPackgeId(), banner);
		}
	}
	
	/**
	 * The banner of the package at position in the content list, or null when it has none.
	 */
	public Banner getBanner(int position){
		// position must be a valid index in the content manager's package list. Packages without
		// an id, or with no stored banner, give null.
		String id = this.app.getContentManager().getPackageList().get(position).getId();
		return id == null ? null : bannerList.get(id);
	}
	
	/**
	 * Requests shop content for one package, newest first, up to ten items. The initBanner handler
	 * uses only the first, newest item.
	 */
	public void getBanner(String packageId,final AstronHandler<AstronContentsListModel> listener){
		String contentType = context.getString(R.string.CONTENTS_TYPE_SHOP);
		List<AstronOrderModel> oList  = new ArrayList<AstronOrderModel>();
		oList.add(new AstronOrderModel("registerDate", "DESC"));
		List<AstronSearchModel> sList  = new ArrayList<AstronSearchModel>();
		sList.add(new AstronSearchModel("", "date", "#CURRENT#", "LT"));
		sList.add(new AstronSearchModel("AND", "packageId", packageId, "IS"));
		IContentsManager m =(IContentsManager) getAstronServiceManager(AstronServiceType.Contents);

		try{
			
			m.getContentsList(context, getToken(), contentType, sList, oList, 1, 10, listener);
		}catch(AstronException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Only with Play services: a stored id for this app version is kept, otherwise one is
	 * registered in the background.
	 */
	public void initGCM(){
		// Without Play services nothing happens and regid keeps its old value.
		if (checkPlayServices()) {
			regid = getRegistrationId();
			// getRegistrationId returns an empty string rather than null, both when nothing is
			// stored and when the stored id belongs to another app version.
			if (regid.isEmpty()) {
				registerInBackground();
			}
		}
	}
		
	private void registerInBackground() {
		// The blocking register call runs on a background thread. onPostExecute then runs on the
		// main thread and sends regid to the backend whether or not registration succeeded; after
		// an IOException, regid keeps its previous value.
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				String msg ="";
				try{
					if(gcm ==null){
						gcm=GoogleCloudMessaging.getInstance(context);
					}
					if(SENDER_ID==null){
						SENDER_ID =context.getString(R.string.gcm_sender_id);
					}
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;
					// Saved together with the current version code so that the next initGCM
					// accepts it without registering again.
					storeRegistrationId(regid);
				}catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
			@Override
			protected void onPostExecute(String msg) {
				sendRegistrationIdToBackend();
			}
		}.execute(null, null, null);
	}
	
	private void sendRegistrationIdToBackend() {
		try {
			// The device is registered with the push service under the SERVICE_ID and
			// APPLICATION_ID resources and the current auth token, so the token should already
			// have been fetched.
			PushManager m = new PushManager(context.getString(R.string.SERVICE_ID));
			m.registDevice(context, authToken, context.getString(R.string.APPLICATION_ID), "member@example.com", regid, new AstronRespParseHandler<AstronRespBaseModel>(AstronRespBaseModel.class) {
				@Override
				public void onSuccess(AstronRespBaseModel resp) {
					
					L.d("Success!!!!!!!!!!!!!1");
				}

				@Override
				public void onFailure(AstronException exception) {
					exception.printStackTrace();
				}
				
				// The raw-string callback only defers to the base parser, which produces the model
				// for the typed onSuccess.
				public void onSuccess(String resultData) {
					super.onSuccess(resultData);
				}
			});

		} catch (AstronPushException e) {
			e.printStackTrace();
		}
	}
	
	private void storeRegistrationId(String regId) {
		// Throws a RuntimeException if the app's own package info cannot be found.
		int appVersion = getAppVersion(context);
		app.getEditor().putString(PROPERTY_REG_ID, regId);
		app.getEditor().putInt(PROPERTY_APP_VERSION, appVersion);
		app.getEditor().commit();
	}
	
	/**
	 * Resets the stored id to empty and the version to 0, so the next initGCM finds no valid id
	 * and registers again. If unregister throws IOException, the stored values stay untouched.
	 */
	public void clearGCM(){
		try {
			 if (gcm == null) {
		            gcm = GoogleCloudMessaging.getInstance(context);
		        }
			 gcm.unregister();
			 app.getEditor().putString(PROPERTY_REG_ID, "");
        	 app.getEditor().putInt(PROPERTY_APP_VERSION, 0);
        	 app.getEditor().commit();
		} catch (IOException e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Any status other than SUCCESS counts as unavailable, including recoverable ones; no dialog
	 * is shown from here.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	    if (resultCode != ConnectionResult.SUCCESS) {
	    	GooglePlayServicesUtil.isUserRecoverableError(resultCode);
	    	return false;
	    }
	    return true;
	}
	
	private String getRegistrationId() {
	    String registrationId = app.getPref().getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) {
	        return "";
	    
	    }
	    // A stored id is only valid for the app version it was registered with
	    int registeredVersion = app.getPref().getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        return "";
	    }
	    return registrationId;
	}
	/**
	 * Returns the installed versionCode. The lookup targets the app's own package, and a failure
	 * is rethrown unchecked.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}

	/**
	 * Live list, filled by EventContentHandler after initEventContents.
	 */
	public ArrayList<EventContent> getEventContents(){
		return eventContents;
	}
	
	/**
	 * Clears the cached events, then asks for up to ten event messages, newest first, with no
	 * search filter.
	 */
	public void initEventContents(){
		eventContents.clear();
		String contentType = context.getString(R.string.CONTENT_TYPE_EVENT_MESSAGE);
		List<AstronOrderModel> orderQuery = new ArrayList<AstronOrderModel>();
		orderQuery.add(new AstronOrderModel("registerDate", "DESC"));
		IContentsManager m =(IContentsManager) getAstronServiceManager(AstronServiceType.Contents);
		try {
			m.getContentsList(context, getToken(), contentType, (List<AstronSearchModel>) null, orderQuery, 1, 10, new EventContentHandler());
		} catch (AstronException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
