/*
 * Shows a popup bubble with two tabs of shop content: a paged list of all items and a today-hot
 * view, both filled from the contents service. Each open goes through show(), which resets state
 * with clear() and starts a request. getShopData and moreContents send list requests; their
 * handlers turn each returned map into a ShopContent through Gson, buffer it in shopContents or
 * todayContents, then hand the buffer to the adapter or the today view and switch tab. Loading the
 * all list also sends a today request, marked by todayCheck, whose first item only decides whether
 * the today tab is offered. Scrolling to the end fetches further pages one at a time under
 * mLockListView, and an unauthorized reply refreshes the token and repeats the request.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.brivario.astron.sdk.AstronClient;
import com.brivario.astron.sdk.common.exception.AstronContentsException;
import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.interfaces.IContentsManager;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.services.auth.model.AstronTokenModel;
import com.brivario.astron.sdk.services.contents.model.AstronContentsListModel;
import com.brivario.astron.sdk.services.contents.model.AstronContentsModel;
import com.brivario.astron.sdk.services.contents.model.AstronOrderModel;
import com.brivario.astron.sdk.services.contents.model.AstronSearchModel;
import com.brivario.astron.sdk.services.contents.modelv2.AstronQueryObject;
import com.brivario.astron.sdk.services.contents.modelv2.AstronSortModel;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCJsonObj;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.Fragment.shop.CustomArrayAdapter;
import com.renvenix.facecon_cn.view.Fragment.shop.ExpandingListView;
import com.renvenix.facecon_cn.view.Fragment.shop.ShopTodayHotView;
import com.renvenix.facecon_cn.view.content.ContentEventListener;
import com.renvenix.facecon_cn.view.custom.BubbleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBubbleView extends BubbleView implements View.OnClickListener{
	
	/**
	 * Values taken by show() and setFlag(); the same values in the flag field choose which list
	 * getShopData asks for.
	 */
	public static final int FLAG_SHOP = 0;
	public static final int FLAG_TODAY = 1;
	
	/**
	 * Id of the item opened through showContentDetailWithAstronContentID; both list handlers skip
	 * a returned item with this id so it is not listed twice, and clear() sets it back to null.
	 */
	String astronContentID = null;
	
	FaceconApplication app = null;

	ProgressBar pg  = null;
    private CustomArrayAdapter adapter  = null;
    ContentsFragment contentFragment = null;
    ContentEventListener listener = null;

	/**
	 * Staging buffer: list handlers add parsed items here, then setAllData or the more handler
	 * passes them to the adapter and empties it.
	 */
	ArrayList<ShopContent> shopContents = new ArrayList<ShopContent>();

	/**
	 * Staging buffer for the today view; setTodayData hands it on and empties it, and
	 * todayTabVisible reads its size to show or hide the today tab.
	 */
	ArrayList<ShopContent> todayContents = new ArrayList<ShopContent>();

	/**
	 * FLAG_TODAY makes getShopData request page 1, whatever shopPage holds.
	 */
	int flag = FLAG_SHOP;

	/**
	 * Page of the all list, starting at 1; onScroll raises it before moreContents, and a failed
	 * next-page request lowers it again.
	 */
	int shopPage = 1;

	final int rowCount = 10;

    /**
     * True while the all tab is being loaded or shown; the list handler uses it to route items to
     * shopContents rather than todayContents.
     */
    boolean showAll = false;
    /**
     * Set while the today request sent after the all list is pending, so its reply only toggles
     * the today tab.
     */
    boolean todayCheck = false;
    boolean allContentLoaded = false;
    boolean todayHotLoaded = false;
    /**
     * True while a next-page request is pending; onScroll sends no further request until it is
     * cleared.
     */
    boolean mLockListView = false;
    ImageView allBtn = null;
    ImageView tabLine = null;
    ImageView todayBtn = null;
	private ExpandingListView mListView;
	private ShopTodayHotView todayView;
	private ImageView errorView;
	
	/**
	 * Assigned only in getShopData and getShopDataWithContentID; moreContents uses it as it
	 * stands, so one of those must have run first.
	 */
	IContentsManager contentManager = null;
	List<AstronSortModel> sortList     = new ArrayList<AstronSortModel>();
	String contentTypeId   = null;
	String contentTypeShop = null;
	String contentTypeToday = null;
	List<AstronSearchModel> querySearchList = new ArrayList<AstronSearchModel>();
	List<AstronOrderModel> queryOrderList = new ArrayList<AstronOrderModel>();
	AstronQueryObject queryObject = new AstronQueryObject() {

		@Override
		public JSONObject getJSONObject() throws JSONException {
			return null;
		}
	};
	
	// Loads the next page once the list is scrolled to the end
	AbsListView.OnScrollListener onscroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView paramAbsListView,
				int paramInt) {
			
		}
		
		@Override
		public void onScroll(AbsListView paramAbsListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Rows not visible at once; for example, 10 rows with 4 visible gives 6, so the end is
			// reached when the first visible row is index 6 or more.
			int count = totalItemCount - visibleItemCount;

			if (firstVisibleItem >= count && totalItemCount != 0) {

				if (!mLockListView) {

					shopPage++;
					moreContents();
					// When no request went out, the index goes back.
					if (!mLockListView) shopPage--;
				}
			}
		}
	};
	
	/**
	 * Tab opened by setOpenAction; the default 0 is FLAG_SHOP.
	 */
	int showFlag = 0;

	@Override
	public int getContentView() {
		return R.layout.bubble_shop;
	}

	@Override
	public void setCloseAction() {

		listener.restartAnimation();
	}

	@Override
	public void setOpenAction() {
		
		 // Every open resets all state and reloads from page 1 through show().
		 show(showFlag);
		

	}
	/**
	 * Returns this so the call can be chained; it takes effect at the next open.
	 */
	public ShopBubbleView setFlag(int flag) {
		this.showFlag = flag;
		return this;
	}

    
	public ShopBubbleView (Context context, ContentsFragment contentsFragment) {
		super(context, 
				FCUtils.getDimen(context, R.dimen.margin_101_5dp),
				FCUtils.getDimen(context, R.dimen.margin_30dp),
				FCUtils.getDimen(context, R.dimen.margin_33dp), true);
		
		
        // The fragment receives the close callback and also serves as listener for the adapter and
        // the today view.
        contentFragment = contentsFragment;
		listener = contentFragment;

		pg = (ProgressBar) findViewById(R.id.progressBar1);
		
		app = (FaceconApplication) getContext().getApplicationContext();
		
		mListView = (ExpandingListView) findViewById(R.id.main_list_view);
		mListView.setDividerHeight(0);
		mListView.setOnScrollListener(onscroll);
	
        adapter = new CustomArrayAdapter(context, contentsFragment, R.layout.list_view_item);
        mListView.setAdapter(adapter);
		
		
		findViewById(R.id.frame).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Gives touch control back to the list when ExpandingListView has it switched off.
				if (!mListView.getUserInteraction()) {
					mListView.setUserInteraction(true);
				}
			}
		});
		todayView =(ShopTodayHotView) findViewById(R.id.today_hot_view);
		todayView.setListener(contentsFragment);
		
		errorView = (ImageView) findViewById(R.id.network_error);
		allBtn = (ImageView) findViewById(R.id.imageView1);
		tabLine = (ImageView) findViewById(R.id.imageView2);
		todayBtn = (ImageView) findViewById(R.id.imageView3);
		
		allBtn.setOnClickListener(this);
		todayBtn.setOnClickListener(this);
		
		sortList.add(new AstronSortModel("registerDate", false));
		
		contentTypeShop = getContext ().getString(R.string.CONTENTS_TYPE_SHOP);
		contentTypeToday = getContext ().getString(R.string.CONTENT_TYPE_TODAY_HOT);
		
		// Search terms sent with every list request; the contentVisible term below is added only
		// outside admin mode.
		querySearchList.add(new AstronSearchModel("", "date",
				"#CURRENT#", "LT"));
		
		querySearchList.add(new AstronSearchModel("AND",
				"OS", "android", "IS"));
		
		querySearchList.add(new AstronSearchModel("OR",
				"OS", "all", "IS"));
		
		if(!app.getFileManager().isAdminMode()){
			
			querySearchList.add(new AstronSearchModel("AND",
				"contentVisible", "user", "IS"));
		}
		
		// Results sort on the order field first, then by registerDate, both descending.
		queryOrderList.add(new AstronOrderModel("order",
				"DESC"));

		queryOrderList.add(new AstronOrderModel("registerDate",
				"DESC"));
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// imageView3 is todayBtn and imageView1 is allBtn, as bound in the constructor.
		case R.id.imageView3:
		
			showTodayContents();
			break;
			
		case R.id.imageView1:
		
			showAllContents();
			break;
		}
	}

	
	/**
	 * Puts everything back to the empty all-tab state; with todayContents now empty,
	 * todayTabVisible hides the today button and divider until the today request finds content.
	 */
	private void clear(){
		Log.d("myTag" , "clear");
		todayContents.clear();
		shopContents.clear();
		adapter.clear();
		mListView.clear();
		todayView.clear();
		
		allContentLoaded = false;
	    todayHotLoaded = false;
	    astronContentID = null;
	    mLockListView = false;
	    showAll = false;
	    todayCheck = false;
	    flag = FLAG_SHOP;
	    shopPage = 1;
	    contentTypeId = contentTypeShop;
	 
	    showAllTab();
	    todayTabVisible();
		
	}
	
	
	public void show(int flag){
		clear();
		
		switch (flag) {
		case FLAG_SHOP:			
			showAllContents();
			break;
		case FLAG_TODAY:
			showTodayContents();
			break;
		}
	}
	/**
	 * Fetches the single item first; its handler then loads the all list, which skips this id, and
	 * clicks the first row once the list is shown.
	 */
	public void showContentDetailWithAstronContentID(String astronContentID) {
		clear();
		if(FCUtils.isCheckNetworkState(getContext())){
			errorView.setVisibility(View.GONE);
			showAll = true;
			this.getShopDataWithContentID(astronContentID);
			this.astronContentID = astronContentID;
		}else{
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each tab loads at most once between clears; later taps only switch the visible view.
	 */
	private  void showAllContents(){
		showAll = true;
		if (!allContentLoaded)
			allContentsLoad();
		else
			showAllTab();
		
	}
	
	private  void showTodayContents(){
		showAll = false;
		if (!todayHotLoaded)
			todayContentsLoad();
		else
			showTodayTab();
	}
	
	
	private void allContentsLoad(){
		flag = FLAG_SHOP;
		shopPage = 1;
		contentTypeId = contentTypeShop;
		getShopData()	;
	}
	
	private void todayContentsLoad(){
		flag = FLAG_TODAY;
		contentTypeId = contentTypeToday;
		getShopData() ;
		
	}
	
	/**
	 * Issues the request for the current contentTypeId, page 1 for the today list. Without a
	 * network, or when it can't be sent, it shows the error image and hides both tabs.
	 */
	private void getShopData() {
		
		if(FCUtils.isCheckNetworkState(getContext())){
			
			errorView.setVisibility(View.GONE);
			pg.setVisibility(View.VISIBLE);
			try {

				contentManager = (IContentsManager) app.getClient()
						.getAstronServiceManger(
								AstronClient.AstronServiceType.Contents);
				contentManager.getContentsList(getContext(),
					app.getToken(), contentTypeId , this.querySearchList,
					this.queryOrderList, flag == FLAG_TODAY ? 1 : shopPage, rowCount,
					new AstronContentsListHandler());

			} catch (AstronContentsException e1) {
				
				e1.printStackTrace();
				mListView.setVisibility(View.GONE);
				todayView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
			}
			
		}else{
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The today button and divider are shown only while todayContents holds an item, so callers
	 * run this before emptying that buffer.
	 */
	private void todayTabVisible(){
		
	if (todayContents.size() > 0){
				
				tabLine.setVisibility(View.VISIBLE);			
				todayBtn.setVisibility(View.VISIBLE);		
				
			} else {
				tabLine.setVisibility(View.GONE);			
				todayBtn.setVisibility(View.GONE);		
			}
	}
	private void setAllData(){
		
		// The buffer is emptied after hand-off, so the next page starts from an empty list.
		adapter.addList(shopContents);
		shopContents.clear();
	}
	private void showAllTab() {		
		allBtn.setImageDrawable(getContext().getResources()
				.getDrawable(R.drawable.and_tap_text_all_select));
		todayBtn.setImageDrawable(getContext().getResources()
				.getDrawable(R.drawable.and_tap_today_normal));
		mListView.setVisibility(View.VISIBLE);
		todayView.setVisibility(View.GONE);
	}
	

	private void setTodayData(){
		
		// After hand-off the buffer is empty, which leaves the today-tab check to callers that run
		// before this point.
		todayView.setTodayHotData(todayContents);
		todayContents.clear();
	}
	
	private void showTodayTab(){
		
		allBtn.setImageDrawable(getContext().getResources()
				.getDrawable(R.drawable.and_tap_text_all_normal));
		todayBtn.setImageDrawable(getContext().getResources()
				.getDrawable(R.drawable.and_tap_today_select));
		mListView.setVisibility(View.GONE);
		todayView.setVisibility(View.VISIBLE);
		
	}
	
	private void getShopDataWithContentID(String astronContentID) {

		if(FCUtils.isCheckNetworkState(getContext())){
			
			errorView.setVisibility(View.GONE);
			pg.setVisibility(View.VISIBLE);
			try {

				contentManager = (IContentsManager) app.getClient()
						.getAstronServiceManger(
								AstronClient.AstronServiceType.Contents);
				contentManager.getContents(getContext(),
					app.getToken(), contentTypeShop , astronContentID,
					new AstronContentsHandler());

			} catch (AstronContentsException e) {
				
				e.printStackTrace();
			}
			
		}else{
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Requests the next "all" page. Errors are logged, and the lock is cleared after an
	 * exception.
	 */
	private void moreContents() {
		
		if(FCUtils.isCheckNetworkState(getContext())){
			
			errorView.setVisibility(View.GONE);
			pg.setVisibility(View.VISIBLE);
			try {
				
				// Set before the call because onScroll reads it as soon as this returns: if it is
				// still false, onScroll steps shopPage back.
				mLockListView = true;
				
				contentManager.getContentsList(getContext(),
					app.getToken(), contentTypeShop , this.querySearchList,
					this.queryOrderList, shopPage, rowCount,
					new AstronMoreContentsListHandler());

			} catch (AstronContentsException e1) {
				
				e1.printStackTrace();
				mLockListView = false;
				pg.setVisibility(View.GONE);
			}
			
		}else{
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}
	
	
	class AstronContentsHandler extends AstronHandler<AstronContentsModel> {

		@Override
		public void onSuccess(AstronContentsModel model) {

			pg.setVisibility(View.GONE);
			if (model.getResultCode().equals(
					AstronRespBaseModel.ResultCodeType.Unauthorized)) {


				AstronHandler<AstronTokenModel> handler = new AstronHandler<AstronTokenModel>() {

					@Override
					public void onSuccess(AstronTokenModel model) {

						super.onSuccess(model);
						AstronModel.getInstance().setToken(model.getToken());
						getShopData();
					}

					@Override
					public void onFailure(AstronException arg0) {
					}
				};

				AstronModel.getInstance().initSDK(handler);
				// Returns here because the refresh handler already calls getShopData; falling
				// through would send a second request.
				return;
			} else if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)) {

				Map<String, Object> m = model.getContentsInfoMap();
				
				try {

					Gson gson = new Gson();
					// The map is turned into JSON text so that FCJsonObj and ShopContent can parse
					// it.
					String jsonStr = gson.toJson(m);
					String domain = model.getContentsDomain();

					FCJsonObj json = new FCJsonObj(jsonStr);

					ShopContent content = new ShopContent(json);

					content.setContentId(model.getContentsId());
					content.setDomain(domain);

					shopContents.add(content);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs for every result code except Unauthorized, loading the all list after the
			// detail item. Because clear() left contentTypeId, flag and shopPage at their
			// defaults, this requests page 1 of the shop list.
			getShopData();
		}

		@Override
		public void onFailure(AstronException arg0) {
			arg0.printStackTrace();
			pg.setVisibility(View.GONE);
		}
	}

	class AstronContentsListHandler extends
			AstronHandler<AstronContentsListModel> {

		@Override
		public void onSuccess(AstronContentsListModel model) {

			pg.setVisibility(View.GONE);

			// The SDK is set up again; on success the new token is stored on AstronModel and
			// getShopData repeats the request that was current.
			if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)) {
				
				

				AstronHandler<AstronTokenModel> handler = new AstronHandler<AstronTokenModel>() {
					@Override
					public void onSuccess(AstronTokenModel model) {

						super.onSuccess(model);

						AstronModel.getInstance().setToken(model.getToken());
						getShopData();
					}

					@Override
					public void onFailure(AstronException arg0) {
					}
				};

				AstronModel.getInstance().initSDK(handler);
			} else if (model.getResultCode().equals(
					AstronRespBaseModel.ResultCodeType.OK)) {
				List<Map<String, Object>> l = model.getContentsInfoList();

				for (Map<String, Object> m : l) {

					try {

						Gson gson = new Gson();
						String jsonStr = gson.toJson(m);
						String domain = model.getContentsDomain();

						FCJsonObj json = new FCJsonObj(jsonStr);

						ShopContent content = new ShopContent(json);
						Log.d("myTag" , "content : " + content);
						content.setDomain(domain);
						
						// Reply to the today request sent after the all list: only the first item
						// matters, so the tab is shown, the buffer emptied, and onSuccess left at
						// once, skipping the rest of the page and the size check below.
						// todayHotLoaded stays false, so a later tap on the today tab sends a full
						// request.
						if(todayCheck){
							
							
							todayContents.add(content);
							
							todayTabVisible();							
							todayContents.clear();								
														
							 todayCheck  = false;
							
							 return;
							
							
						}
						
						if(showAll){
							
							if(!content.getContentsId().equals(astronContentID)){
								
								shopContents.add(content);
							}
							
						
							allContentLoaded = true;
							
						} else {
							
							todayContents.add(content);
							todayHotLoaded = true;
							
							todayTabVisible();
							
						} 

					} catch (Exception e) {
						e.printStackTrace();
					}
				}// end -- for
				// Empty reply: todayContents is still empty, so the today tab is hidden, and the
				// view falls back to the all tab. For example, an empty today list with the all
				// list not yet loaded makes showAllContents start loading it.
				if(l.size() == 0){
					
					todayTabVisible();	
					todayContents.clear();
					todayCheck = false;
					if (showAll) allContentLoaded = true;
					showAllContents();
					
				} else {
					
					
				
					if(showAll){	
						
						
							setAllData();						
							showAllTab();	
							// todayCheck marks the today request that follows; showAll stays true
							// so the items it returns are not treated as the today tab.
							todayCheck = true;		
							showAll = true;
							todayContentsLoad();	
							
							if(astronContentID != null){
								// In the detail flow the adapter's first row is the item added by
								// AstronContentsHandler, so this opens it after a 100 ms delay.
								new Handler().postDelayed(new Runnable() {
									
									
									@Override
									public void run() {
										mListView.itemClick(mListView.getChildAt(0));
									
									}
								}, 100);
								
							}
							
							
							
						
					}else{
						
						 // Reached only for the today tab's own request, which loads it once and
						 // switches to it.
						 setTodayData();
						 showTodayTab();
						
					}
				}

				}
			}

		@Override
		public void onFailure(AstronException arg0) {
			arg0.printStackTrace();
			pg.setVisibility(View.GONE);
		}
	}

	class AstronMoreContentsListHandler extends
			AstronHandler<AstronContentsListModel> {

		@Override
		public void onSuccess(AstronContentsListModel model) {

			pg.setVisibility(View.GONE);

			if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)) {

				AstronHandler<AstronTokenModel> handler = new AstronHandler<AstronTokenModel>() {

					@Override
					public void onSuccess(AstronTokenModel model) {

						super.onSuccess(model);

						AstronModel.getInstance().setToken(model.getToken());
						// Only a refresh failure clears the lock here; on success moreContents
						// sets it again and resends the same page.
						moreContents();
					}

					@Override
					public void onFailure(AstronException arg0) {
						mLockListView = false;
					}
				};

				AstronModel.getInstance().initSDK(handler);
			} else if (model.getResultCode().equals(
					AstronRespBaseModel.ResultCodeType.OK)) {
				List<Map<String, Object>> l = model.getContentsInfoList();

				for (Map<String, Object> m : l) {

					try {

						Gson gson = new Gson();
						String jsonStr = gson.toJson(m);
						String domain = model.getContentsDomain();						

						FCJsonObj json = new FCJsonObj(jsonStr);

						ShopContent content = new ShopContent(json);
						
						content.setDomain(domain);
						if(!content.getContentsId().equals(astronContentID)){
							shopContents.add(content);
						}
						

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// An empty page leaves mLockListView set, so scrolling sends no more requests
				// until clear() resets it.
				if(l.size() != 0){
					adapter.addList(shopContents);
				       adapter.notifyDataSetChanged();
				       shopContents.clear();
					mLockListView = false;
				}
				
			}
		}

		@Override
		public void onFailure(AstronException arg0) {
			
			mLockListView = false;
			// Steps the page back so the next scroll to the end asks for the same page again.
			shopPage--;
			arg0.printStackTrace();
			pg.setVisibility(View.GONE);
		}
	}
}
