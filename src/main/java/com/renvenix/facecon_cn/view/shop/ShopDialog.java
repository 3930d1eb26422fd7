/*
 * Shows shop contents in a dialog with two tabs: a paged list of all contents and a today-hot
 * view. show(int) and showContentDetailWithAstronContentID reset state through clear(), then call
 * getShopData. Its AstronContentsListHandler turns each returned map into a ShopContent by way of
 * Gson JSON, then fills either the list adapter or the today view. After a shop page arrives, the
 * handler sends a today-hot request only to decide whether the today tab button is shown.
 * Scrolling to the end of the list pages in more shop contents through moreContents, guarded by
 * mLockListView. Downloads from either view run through DownloadFileAsync, whose callbacks go back
 * to the matching view by item type, and isDownloading holds off reloads and paging meanwhile.
 */
package com.renvenix.facecon_cn.view.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.BaseActivity;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the delegate for the today view, the list adapter and the downloader, so download
 * requests from both views and all download callbacks arrive here.
 */
public class ShopDialog extends Dialog implements ShopTodayHotView.ShopTodayHotViewDelegate,View.OnClickListener,CustomArrayAdapter.CustomArrayAdapterDelegate,DownloadFileAsync.DownloadFileAsyncDelegate{
	
	public static final int FLAG_SHOP = 0;
	public static final int FLAG_TODAY = 1;
	private ExpandingListView mListView;
	private ShopTodayHotView todayView;
	ItemHolder holder;
	String astronContentID = null;
	FaceconApplication app = null;
	private ImageView errorView;
	private CustomArrayAdapter adapter = null;
	BaseActivity baseActivity = null;
	ContentEventListener listener = null;
	ArrayList<ShopContent> shopContents = new ArrayList<ShopContent>();
	ArrayList<ShopContent> todayContents = new ArrayList<ShopContent>();
	/**
	 * Chooses which content type getShopData asks for; FLAG_TODAY also forces the request to page
	 * 1.
	 */
	int flag = FLAG_SHOP;
	/**
	 * One-based page of the shop list that the next request asks for; moreContents reads it after
	 * the scroll listener has moved it.
	 */
	int shopPage = 1;
	final int rowCount = 10;
	/**
	 * Routes incoming list entries: true sends them to the all list, false to the today view.
	 */
	boolean showAll = false;
	/**
	 * Set while the today request is only a probe for the tab button, so its results are not
	 * shown.
	 */
	boolean todayCheck = false;
	boolean allContentLoaded = false;
	boolean todayHotLoaded = false;
	/**
	 * True while a next-page request is outstanding, so further scroll events do not send more.
	 */
	boolean mLockListView = false;
	boolean isfinish = false;
	boolean isDownloading = false;
	DownloadFileAsync downloader = null;
	ImageView allBtn = null;
	ImageView tabLine = null;
	ImageView todayBtn = null;
	ProgressBar pg = null;
	IContentsManager contentManager = null;
	List<AstronSortModel> sortList = new ArrayList<AstronSortModel>();
	String contentTypeId = null;
	String contentTypeShop = null;
	String contentTypeToday = null;
    /**
     * Search conditions sent with every list request, built once in the constructor.
     */
    List<AstronSearchModel> querySearchList = new ArrayList<AstronSearchModel>();
    List<AstronOrderModel> queryOrderList = new ArrayList<AstronOrderModel>();
    
	AstronQueryObject queryObject = new AstronQueryObject() {
 
		@Override
		public JSONObject getJSONObject() throws JSONException {
			return null;
		}
	};
	
	/**
	 * The context must be a BaseActivity that also implements ContentEventListener, or the casts
	 * throw ClassCastException.
	 */
	public ShopDialog(Context context) {
		super(context);
		baseActivity = (BaseActivity) context;
		listener = (ContentEventListener)baseActivity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(R.layout.activity_shop_list);
        View root = findViewById(R.id.root);
        root.setClickable(true);
        
		// Sizes the dialog root to the screen size minus fixed dimension margins, so the layout
		// parameters must be of LinearLayout type.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        params.height = (int) FaceconApplication.height - FCUtils.getDimen(getContext(), R.dimen.margin_116_5dp);
        params.width = (int) FaceconApplication.width - FCUtils.getDimen(getContext(), R.dimen.margin_20dp);
        findViewById(R.id.root).setLayoutParams(params);
		pg = (ProgressBar)findViewById(R.id.progressBar1);
		app = (FaceconApplication) getContext().getApplicationContext();
		mListView = (ExpandingListView)this.findViewById(R.id.main_list_view);
		mListView.setDividerHeight(0);
		mListView.setOnScrollListener(onscroll);
		adapter = new CustomArrayAdapter(baseActivity, R.layout.list_view_item);
		adapter.delegate = this;
		mListView.setAdapter(adapter);
		// Taps on the frame around the list close the dialog.
		findViewById(R.id.frame).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				mListView.setUserInteraction(true);
			}
		});
		todayView = (ShopTodayHotView) findViewById(R.id.today_hot_view);
		todayView.delegate = this;
		todayView.setListener((ContentEventListener)context);
		errorView = (ImageView)findViewById(R.id.network_error);
		allBtn = (ImageView)findViewById(R.id.imageView1);
		tabLine = (ImageView)findViewById(R.id.imageView2);
		todayBtn = (ImageView)findViewById(R.id.imageView3);
		allBtn.setOnClickListener(this);
		todayBtn.setOnClickListener(this);

        sortList.add(new AstronSortModel("registerDate", false));
        contentTypeShop = getContext().getString(R.string.CONTENTS_TYPE_SHOP);
        contentTypeToday = getContext().getString(R.string.CONTENT_TYPE_TODAY_HOT);
        

		ivTitle = (ImageView)findViewById(R.id.imageView5);
		ivArrow = (ImageView)findViewById(R.id.imageView6);
        querySearchList.add(new AstronSearchModel("", "date", "#CURRENT#", "LT"));
        querySearchList.add(new AstronSearchModel("AND", "OS", "android", "IS"));
        querySearchList.add(new AstronSearchModel("OR", "OS", "all", "IS"));
        // Admin mode leaves out the contentVisible condition, so those users see contents not
        // marked for users as well.
        if (!app.getFileManager().isAdminMode())
        querySearchList.add(new AstronSearchModel("AND", "contentVisible", "user", "IS"));
        // Results are ordered by the order field, then by registerDate, both descending.
        queryOrderList.add(new AstronOrderModel("order", "DESC"));
        queryOrderList.add(new AstronOrderModel("registerDate", "DESC"));
	}

	/**
	 * Cancels only while a download is running, but always drops the reference.
	 */
	public void downloadCancel(){
		if (isDownloading && downloader != null)downloader.cancel(true);
		downloader = null;
	}
	public boolean isDownloading() {
		return this.isDownloading;
	}
	/**
	 * Tells the hosting activity to restart its animation every time the dialog closes.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (listener != null)
		listener.restartAnimation();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView3:
			showTodayContents();
			break;
		case R.id.imageView1:
			showAllContents();
			break;
		default:
			break;
		}
	}
	Rect mShopBtnRect = null;
	ImageView ivTitle = null;
	ImageView ivArrow = null;
	/**
	 * Only the first rectangle is used; later calls are ignored. Example: with rt.left 100 the
	 * title sits at 100 minus 15dp, and the arrow sits 19dp to the right of the title.
	 */
	public void setRect(Rect rt) {
		
		if (mShopBtnRect == null){
			mShopBtnRect = rt;
			ivTitle.setX(rt.left -  FCUtils.getDimen(getContext(), R.dimen.margin_15dp));
			ivTitle.setY(rt.top -  FCUtils.getDimen(getContext(), R.dimen.margin_5dp));
			ivArrow.setX(ivTitle.getX() + FCUtils.getDimen(getContext(), R.dimen.margin_19dp));
		}
	}
	/**
	 * Puts every buffer, view and flag back to the shop list at page 1; todayTabVisible then hides
	 * the today button because todayContents is empty.
	 */
	private void clear() {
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
	/**
	 * While a download runs, nothing is reset or reloaded, so the lists keep the item being
	 * downloaded and its progress. This calls super.show directly, so the view log in show() is
	 * not sent.
	 */
	public void show(int flag) {
		Log.d("myTag","isDownloading : "+isDownloading);
		if (!isDownloading){
			clear();
			switch (flag) {
			case FLAG_SHOP:
				showAllContents();
				break;
			case FLAG_TODAY:
				showTodayContents();
				break;
			default:
				break;
			}
		}
		super.show();
	}
	@Override
	public void show() {
        LogManager.getInstance(getContext()).sendWithCreateAppViewSet("Shop");
		super.show();
	}

	/**
	 * Fetches one content by ID first; its handler then loads the shop list. The stored ID keeps
	 * that content from appearing twice and lets the first row be opened automatically.
	 */
	public void showContentDetailWithAstronContentID(String astronContentID) {
		clear();
		if (FCUtils.isCheckNetworkState(getContext())){
			errorView.setVisibility(View.GONE);
			showAll = true;
			getShopDataWithContentID(astronContentID);
			this.astronContentID = astronContentID;
		}else{
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
		super.show();
	}
	
	/**
	 * Handles the single-content request made by getShopDataWithContentID.
	 */
	class AstronContentsHandler extends AstronHandler<AstronContentsModel>{

		@Override
		public void onSuccess(AstronContentsModel model) {
			pg.setVisibility(View.GONE);
			// An expired token makes the SDK start again to get a new one. The retry then asks for
			// the list, not for the single content again.
			if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)) {

				AstronHandler<AstronTokenModel> handler = new AstronHandler<AstronTokenModel>() {

					@Override
					public void onSuccess(AstronTokenModel model) {
						super.onSuccess(model);
						AstronModel.getInstance().setToken(model.getToken());
						getShopData();
					}
					
					@Override
					public void onFailure(AstronException exception) {
						mListView.setVisibility(View.GONE);
						todayView.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}
				};
				AstronModel.getInstance().initSDK(handler);
				return;
			}
			else if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)) {
					Map<String, Object> m = model.getContentsInfoMap();
					try {
						Gson gson = new Gson();
						String jsonStr = gson.toJson(m);
						String domain = model.getContentsDomain();
						
						FCJsonObj json = new FCJsonObj(jsonStr);
						ShopContent content = new ShopContent(json);
						// The content ID comes from the model rather than from the info map. This
						// buffered entry goes ahead of the list page that setAllData adds later,
						// so it becomes the first row.
						content.setContentId(model.getContentsId());
						content.setDomain(domain);
						shopContents.add(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			// This runs for every other result code, so the list request follows the
			// single-content request whether or not that content was added.
			getShopData();
		}
		

		@Override
		public void onFailure(AstronException exception) {
			exception.printStackTrace();
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			pg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each tab loads once, then only switches views until clear() resets the loaded flags.
	 */
	private void showAllContents(){
		showAll = true;
		if (allContentLoaded == false){
			allContentsLoad();
		}else{
			showAllTab();
		}
	}
	
	private void showTodayContents(){
		showAll = false;
		if (todayHotLoaded == false){
			todayContentsLoad();
		}else{
			showTodayTab();
		}
	}
	/**
	 * The all list always starts again from page 1 of the shop content type.
	 */
	private void allContentsLoad(){
		flag = FLAG_SHOP;
		shopPage = 1;
		contentTypeId = contentTypeShop;		
		getShopData();

	}
	
	/**
	 * Page 1 is used because getShopData ignores shopPage for FLAG_TODAY.
	 */
	private void todayContentsLoad(){
		flag = FLAG_TODAY;
		contentTypeId = contentTypeToday;
		getShopData();
	}

	
	/**
	 * Requests the current page of contents of type contentTypeId, or page 1 for the today list.
	 * */
	private void getShopData(){
		// Without a network connection, no request is sent and only the error image is shown.
		if (FCUtils.isCheckNetworkState(getContext())){
			errorView.setVisibility(View.GONE);
			pg.setVisibility(View.VISIBLE);
			try {
				contentManager = (IContentsManager) AstronModel.getInstance().getAstronServiceManager(AstronClient.AstronServiceType.Contents);
				// Example: with flag FLAG_SHOP and shopPage 3, this asks for the third page of 10
				// rows; with FLAG_TODAY it always asks for page 1.
				contentManager.getContentsList(getContext(), app.getToken(), contentTypeId, querySearchList, queryOrderList, flag == FLAG_TODAY ? 1 : shopPage, rowCount, new AstronContentsListHandler());
			} catch (AstronContentsException e) {
				e.printStackTrace();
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
	 * Handles pages for both tabs and the today probe. State set by the caller (showAll,
	 * todayCheck) decides where entries go.
	 */
	class AstronContentsListHandler extends AstronHandler<AstronContentsListModel>{

		@Override
		public void onSuccess(AstronContentsListModel model) {
			pg.setVisibility(View.GONE);
			// After a new token, getShopData repeats the request with the current flag and page.
			if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)) {
				
				AstronHandler<AstronTokenModel> handler = new AstronHandler<AstronTokenModel>() {

					@Override
					public void onSuccess(AstronTokenModel model) {
						super.onSuccess(model);
						AstronModel.getInstance().setToken(model.getToken());
						getShopData();
					}
					
					@Override
					public void onFailure(AstronException exception) {
						mListView.setVisibility(View.GONE);
						todayView.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}
				};
				AstronModel.getInstance().initSDK(handler);
			}
			else if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)) {
						List<Map<String, Object>> l = model.getContentsInfoList();
						for (Map<String, Object> m : l) {
							try{
							Gson gson = new Gson();
							String jsonStr = gson.toJson(m);
							String domain = model.getContentsDomain();
							
							FCJsonObj json = new FCJsonObj(jsonStr);
							ShopContent content = new ShopContent(json);
							content.setDomain(domain);

							// A today-hot probe only checks whether the today tab has anything to show
							if (todayCheck){
								// One entry is enough to show the button, and the return skips the
								// remaining entries and the tab handling below.
								todayContents.add(content);
								todayTabVisible();
								todayContents.clear();
								todayCheck = false;
								return;

							}
							else if (showAll){

								// Skips the content already added by ID, so it is not listed
								// twice.
								if (!content.getContentsId().equals(astronContentID))shopContents.add(content);
								allContentLoaded = true;
							}
							else{
								todayContents.add(content);
								todayHotLoaded = true;
								todayTabVisible();
							}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						// An empty page ends any probe with the today button hidden. For a probe,
						// showAll is true and allContentLoaded becomes true, so showAllContents
						// only switches to the all tab.
						if (l.size() == 0){
							todayTabVisible();
							todayContents.clear();
							todayCheck = false;
							if (showAll) allContentLoaded = true;
							showAllContents();
							return;
						}

						// The shop page goes into the adapter before the today probe starts. The
						// probe requests page 1 and points contentTypeId at today contents,
						// while moreContents keeps asking for contentTypeShop.
						if (showAll){
							setAllData();
							showAllTab();
							todayCheck = true;
							showAll = true;
							todayContentsLoad();
							// getChildAt(0) is the first row, which holds the content fetched by
							// ID because that entry was buffered ahead of this page.
							if(astronContentID != null){
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										mListView.itemClick(mListView.getChildAt(0));
									}
								}, 100);
							}
						}else{
							setTodayData();
							showTodayTab();
						}
			}
		}

		@Override
		public void onFailure(AstronException exception) {
			exception.printStackTrace();
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			pg.setVisibility(View.GONE);
		}
	}
	/**
	 * The button and its divider line follow whether any today entries are buffered at the moment
	 * of the call.
	 */
	private void todayTabVisible(){
		if (todayContents.size() > 0){
			tabLine.setVisibility(View.VISIBLE);
			todayBtn.setVisibility(View.VISIBLE);
		}else{
			tabLine.setVisibility(View.GONE);
			todayBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * Emptying the buffer after the move keeps later pages from adding the same entries again.
	 */
	private void setAllData() {
		adapter.addList(shopContents);
		shopContents.clear();
	}
	private void showAllTab(){
		allBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.and_tap_text_all_select));
		todayBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.and_tap_today_normal));
		mListView.setVisibility(View.VISIBLE);
		todayView.setVisibility(View.GONE);
	}
	
	/**
	 * The today view gets the whole buffered list, then the buffer is emptied for the next load.
	 */
	private void setTodayData() {
		todayView.setTodayHotData(todayContents);
		todayContents.clear();
	}
	private void showTodayTab(){
		allBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.and_tap_text_all_normal));
		todayBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.and_tap_today_select));
		mListView.setVisibility(View.GONE);
		todayView.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Uses the application's client to get the contents manager. A failure here is only printed.
	 */
	private void getShopDataWithContentID(String contentID){
		if (FCUtils.isCheckNetworkState(getContext())){
			errorView.setVisibility(View.GONE);

			pg.setVisibility(View.VISIBLE);
			try {
				contentManager = (IContentsManager) app.getClient().getAstronServiceManger(AstronClient.AstronServiceType.Contents);
				contentManager.getContents(getContext(), app.getToken(), contentTypeShop, contentID, new AstronContentsHandler());
			} catch (AstronContentsException e) {
				e.printStackTrace();
			}
		}else{
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPostExecute() {
	}
	@Override
	public void download(ExpandableListItem item, ItemHolder holder) {
		isDownloading = true;
		this.holder = holder;
		downloadEnable(false);
		downloader = new DownloadFileAsync(getContext(), item, item.getType(), holder.faceconLength, holder.headLength, holder.profileLength, holder.faceconFileName, holder.headFileName, holder.profileFileName);
		downloader.delegate = this;
		// Runs on the shared thread pool, so this download does not wait behind other AsyncTasks.
		downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * Only views that have loaded data are switched, so a tab never loaded is left alone.
	 */
	private void downloadEnable(boolean enabled) {
		if (allContentLoaded)adapter.setDownloadEnable(enabled);
		if (todayHotLoaded)todayView.setDownloadEnable(enabled);
	}
	@Override
	public void cancel(ExpandableListItem item) {
		if (downloader != null){
			downloader.cancel(true);
			downloader = null;
		}
	}
	@Override
	public void onPostExecute(ExpandableListItem object) {
		isDownloading = false;
		downloadEnable(true);
		if (object.getType() == "Shop"){
			adapter.onPostExecute(object);
		}
		if (object.getType() == "Today"){
			todayView.onPostExecute(object);
		}
		downloader = null;
		holder = null;
	};
	@Override
	public void onCancelled(final ExpandableListItem object) {
		app.getFileManager().clearDownlaodFolder();
		object.setPosition(9999);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isDownloading = false;
				downloadEnable(true);
				if (object.getType() == "Shop"){
					adapter.onCancelled(object);
				}
				if (object.getType() == "Today"){
					todayView.onCancelled(object);
				}						
			}
		}, 1000);
	};
	/**
	 * Example: with 30 items and 5 visible, count is 25, so the next page is asked for once the
	 * first visible item is at position 25 or later. A total of zero never triggers this.
	 */
	AbsListView.OnScrollListener onscroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			int count = totalItemCount - visibleItemCount;
			if (firstVisibleItem >= count && totalItemCount != 0) {
				if (mLockListView == false && !isDownloading) {
					// The page number moves before the request, and moves back when no request
					// went out or it failed.
					shopPage ++;
					moreContents();
					if (!mLockListView) shopPage--;
	            }
			}
		}
	};
	@Override
	public void onProgressUpdate(ExpandableListItem object, int progress,int total, int size) {
		if (object.getType() == "Shop"){
			adapter.onProgressUpdate(object, progress, total, size);
		}
		if (object.getType() == "Today"){
			todayView.onProgressUpdate(object, progress, total, size);
		}
	}
	/**
	 * Stores the paused download's lengths and file names in the holder given to download, so a
	 * later download call can pass them back to DownloadFileAsync. That holder must still be set.
	 */
	@Override
	public void onPause(ExpandableListItem object, long faceconLength,long headLength, long profileLength,
			String faceconFileName, String headFileName, String profileFileName) {
		
		downloader = null;
		holder.item = object;
		holder.faceconLength = faceconLength;
		holder.headLength = headLength;
		holder.profileLength = profileLength;
		holder.faceconFileName = faceconFileName;
		holder.headFileName = headFileName;
		holder.profileFileName = profileFileName;
	}
	
	
	/**
	 * Reuses contentManager from the last getShopData call, so a first page must have been
	 * requested. The lock is set before the request so scroll events during it send nothing.
	 */
	private void moreContents() {
		if (FCUtils.isCheckNetworkState(getContext())){
			errorView.setVisibility(View.GONE);
			pg.setVisibility(View.VISIBLE);
			try {
				mLockListView = true;
				// Always asks for the shop content type, whatever contentTypeId holds after a
				// today probe.
				contentManager.getContentsList(getContext(), app.getToken(), contentTypeShop, querySearchList, queryOrderList, shopPage, rowCount, new AstronMoreContentsListHandler());
			} catch (AstronContentsException e) {
				e.printStackTrace();
				mLockListView = false;
				pg.setVisibility(View.GONE);
				
			}
		}else{
			mListView.setVisibility(View.GONE);
			todayView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Appends each next page straight to the adapter. An empty page leaves mLockListView true,
	 * which stops further paging until clear() resets it.
	 */
	class AstronMoreContentsListHandler extends AstronHandler<AstronContentsListModel>{

		@Override
		public void onSuccess(AstronContentsListModel model) {
			pg.setVisibility(View.GONE);
			if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.Unauthorized)) {
				
				AstronHandler<AstronTokenModel> handler = new AstronHandler<AstronTokenModel>() {

					@Override
					public void onSuccess(AstronTokenModel model) {
						super.onSuccess(model);
						AstronModel.getInstance().setToken(model.getToken());
						
						// The retry repeats the same page, since shopPage was not changed back.
						moreContents();
					}
					
					@Override
					public void onFailure(AstronException exception) {
						mLockListView = false;
					}
				};
				AstronModel.getInstance().initSDK(handler);
			}
			else if (model.getResultCode().equals(AstronRespBaseModel.ResultCodeType.OK)) {
				
					List<Map<String, Object>> l = model.getContentsInfoList();
					for (Map<String, Object> m : l) {								
						try {
							Gson gson = new Gson();
							String jsonStr = gson.toJson(m);
							String domain = model.getContentsDomain();
							FCJsonObj json = new FCJsonObj(jsonStr);
							ShopContent content = new ShopContent(json);
							content.setDomain(domain);

							
							// Skips the content already shown from the ID request, as the first
							// page does.
							if (!content.getContentsId().equals(astronContentID))shopContents.add(content);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (l.size() != 0){
						adapter.addList(shopContents);
						adapter.notifyDataSetChanged();
						shopContents.clear();
						mLockListView = false;
					}
			}
		}

		@Override
		public void onFailure(AstronException exception) {
			mLockListView = false;
			shopPage--;
			exception.printStackTrace();
			pg.setVisibility(View.GONE);
		}
	}
	
}
