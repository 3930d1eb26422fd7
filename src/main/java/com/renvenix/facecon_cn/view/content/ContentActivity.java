/*
 * Runs the main sticker screen. It is a tabbed pager: an optional first page shows promotions, and
 * every other page lists one package's facecons two per row. The screen also has animated items, a
 * tab strip that slides away and a bottom bar. initContent rebuilds everything: it recycles the
 * old items, waits 500 ms, builds titles and rows on a worker thread, then publishes them on the
 * UI thread, where pagerCount makes the adapter show them. A page index equals the package index
 * plus promotionCount, and most methods convert between the two. Item animation is stopped through
 * stopCurrentProcess before dialogs, screen changes and scrolls, and restarted through
 * restartAnimation when things settle.
 */
package com.renvenix.facecon_cn.view.content;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.GcmIntentService;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.EventController;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.Banner;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.in.GifStuff;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.in.NoticeMessage;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.BaseActivity;
import com.renvenix.facecon_cn.view.InfoActivity;
import com.renvenix.facecon_cn.view.LoadingActivity;
import com.renvenix.facecon_cn.view.custom.CustomGestureDetector;
import com.renvenix.facecon_cn.view.custom.CustomViewPager;
import com.renvenix.facecon_cn.view.custom.PagerSlidingTabStrip;
import com.renvenix.facecon_cn.view.edit.EditActivity;
import com.renvenix.facecon_cn.view.shop.ShopDialog;
import com.renvenix.facecon_cn.view.storage.StorageDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for content events, head selection and push messages. onCreate
 * registers it in FaceconApplication.gcmActionListener, and onDestroy clears that slot only if it
 * still points to this instance.
 */
public class ContentActivity extends BaseActivity implements
        ContentEventListener, HeadSelectListener, GcmIntentService.GCMActionListener {
    /**
     * Request code for the edit screen. A RESULT_OK reply rebuilds the content, and with
     * isEditHead it keeps the current page.
     */
    public static final int CONTENT_REQUEST = 100;
    /**
     * Request code for the loading screen that onCreate starts when the app has no head yet. Its
     * RESULT_OK reply runs init.
     */
    public static final int RELOAD_CONTENT_REQUEST = 200;
    /**
     * Request code whose RESULT_OK reply closes the head storage dialog, reloads the head and
     * rebuilds the content.
     */
    public static final int CAMERA_REQUEST = 300;
    RelativeLayout frame = null;
    RelativeLayout contentRoot = null;
    RelativeLayout barTopRoot = null;
    RelativeLayout headLayout = null;
    ImageView ivNumShop = null;
    PagerSlidingTabStrip tabs = null;
    CustomViewPager viewPager = null;
    PagerAdapters adapter = null;
    PagerSlidingTabStrip strip = null;
    HeadData head = null;
    /**
     * Tab titles in page order, so "News" comes first when a promotion page exists and
     * getPageTitle can index by page.
     */
    ArrayList<String> titleList = new ArrayList<String>();
    /**
     * One entry per package, each holding rows of two facecons. The second slot of the last row is
     * null when the package has an odd count.
     */
    public ArrayList<ArrayList<Facecon[]>> faceconList = new ArrayList<ArrayList<Facecon[]>>();
    /**
     * Cached list views keyed by package index, not page index. Weak references let pages the
     * pager dropped be collected, and getView rebuilds a cleared one.
     */
    SparseArray<WeakReference<View>> viewList = new SparseArray<WeakReference<View>>();
    /**
     * Page count reported to the pager. setRecycle sets it to 0 so every page goes away during a
     * rebuild, and initContent later sets it to the package count plus promotionCount.
     */
    int pagerCount = 0;

    ImageView ivShop = null;
    ImageView ivFacePrev = null;
    ImageView ivStorage = null;
    StorageDialog storageDialog = null;
    CustomGestureDetector gestureDetector = null;
    PromotionListView promotionView = null;
    ShopDialog shopDialog = null;

    RelativeLayout layoutMenu = null;
    RelativeLayout layoutReward = null;
    ContentMenuView menuView = null;

    RelativeLayout barBottomRoot = null;
    ImageView ivNext = null;

    /**
     * isResult asks the next rebuild to restore isResultPosition and restart animation. An
     * isResultPosition of 0 means the rebuild falls back to currentPage.
     */
    boolean isResult = false;
    int isResultPosition = 0;
    ContentEditView editView = null;
    ImageView ivballoon = null;
    /**
     * 1 when promotion contents exist, else 0; it is the offset between page and package indexes.
     * currentPage starts at 0 because promotionCount is still 0 when that field is initialized.
     */
    int promotionCount = 0;
    int currentPage = promotionCount;
    /**
     * True while setRecycle runs. Holder skips binding, starting and stopping items during that
     * time.
     */
    boolean isRecycliing = false;
    HeadStorageDialog headStorageDialog = null;
    /**
     * False until the first rebuild finishes. It decides whether a rebuild opens on the promotion
     * page and arms the automatic move to the first package.
     */
    boolean isPromotionPage = false;
    /**
     * Height of the tab strip. The strip's y slides between -tabsHeight (hidden) and 0 (shown).
     */
    int tabsHeight = 0;
    /**
     * Screen rectangles of the shop and storage icons, measured when the window gains focus and
     * handed to the matching dialogs.
     */
    Rect shopRect = new Rect();
    Rect storageRect = new Rect();
    ImageView ivBeta = null;

    /**
     * Options for the head icon load: memory caching, and the target is reset before loading.
     */
    private final static DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheInMemory(true).resetViewBeforeLoading(true).build();
    private static Handler tabhandler = new Handler();
    private static Handler autoPagingHandler = new Handler();

    /**
     * Builds contentRoot: a layer holding the pager with the tab strip over its top, then the
     * hidden item menu, the hidden reward panel and the bottom bar pinned to the bottom. adapter
     * must already exist, since the pager takes it here.
     */
    @SuppressLint("InflateParams")
    private void setMakeView() {
        contentRoot = new RelativeLayout(this);
        contentRoot.setAnimationCacheEnabled(true);
        contentRoot.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        contentRoot.setBackgroundColor(Color.rgb(248, 248, 248));

        // The stop runs before the switch so it still targets the page being left. The restart
        // after the switch reads currentPage, which onPageSelected updates once initContent has
        // attached the page listener.
        viewPager = new CustomViewPager(this){
            @Override
            public void setCurrentItem(int item) {
                stopCurrentProcess();
                super.setCurrentItem(item);
                restartAnimation();
            }
            @Override
            public void setCurrentItem(int item, boolean smoothScroll) {
                stopCurrentProcess();
                super.setCurrentItem(item, smoothScroll);
                restartAnimation();
            }
        };
        viewPager.setAdapter(adapter);
        // The pager starts with a factor of 3.0, so the automatic move off the promotion page runs
        // at this factor. resetPagerScrollDurationFactor or autoPagingRun1 later set it to 1.0.
        viewPager.setScrollDurationFactor(3.0);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(pagerParams);
        viewPager.setBackgroundColor(Color.rgb(248, 248, 248));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Measured once and reused by the strip's slide, snap and menu placement arithmetic.
        tabsHeight = FCUtils.getDimen(this, R.dimen.margin_40dp);
        tabs = new PagerSlidingTabStrip(this);
        tabs.setViewPager(viewPager);

        tabs.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, tabsHeight));
        tabs.setShouldExpand(false);
        tabs.setIndicatorColor(0xFF7FD4CD);
        tabs.setUnderlineColor(Color.TRANSPARENT);
        tabs.setIndicatorHeight((int) FCUtils.getDimen(this,
                R.dimen.margin_2dp));
        tabs.setUnderlineHeight((int) FCUtils.getDimen(this,
                R.dimen.margin_2dp));
        tabs.setBackgroundColor(Color.argb(210, 235, 235, 235));
        tabs.setAllCaps(false);
        tabs.setTabPaddingLeftRight((int) FCUtils.getDimen(this,
                R.dimen.margin_15dp));
        tabs.setDividerColor(0);
        tabs.setTypeface(null, Typeface.NORMAL);

        // Pager and strip share this layer. The strip is added last so it is drawn over the
        // pager's top edge, and it can slide up out of view while lists scroll.
        RelativeLayout pagerRoot = new RelativeLayout(getBaseContext());
        pagerRoot.setLayoutTransition(new LayoutTransition());
        pagerRoot.addView(viewPager);
        pagerRoot.addView(tabs);


        contentRoot.addView(pagerRoot, pagerParams);

        menuView = new ContentMenuView(this);
        menuView.setVisibility(View.GONE);
        contentRoot.addView(menuView);

        // Reward panel shown when a locked facecon is tapped. A tap on it, a page scroll or a list
        // scroll hides it again.
        layoutReward = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.layout_lock, null);

        RelativeLayout.LayoutParams rewardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rewardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentRoot.addView(layoutReward, rewardParams);
        layoutReward.setVisibility(View.GONE);
        layoutReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutReward.setVisibility(View.GONE);
            }
        });

        initBarBottom();

        // The bottom bar gets a fixed margin_109dp height and is aligned to the bottom of
        // contentRoot, overlaying the lower part of the pager.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FCUtils.getDimen(
                getBaseContext(), R.dimen.margin_109dp));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentRoot.addView(barBottomRoot, bottomParams);
    }

    /**
     * 페이스콘 메뉴를 보여준다.
     */
    private void showMenu(boolean isLeft, Rect r, Facecon facecon, FaceconListView parent) {
        menuView.setMenu(isLeft, r, facecon, parent);
    }

    /**
     * 리워드 카운트를 디크리먼트 한다.
     */
    public void setRewardAction(){
        // The index is the package index of the current page. A row's second slot is null when a
        // package has an odd count, and the catch absorbs that case. The facecons write their
        // counts back into these contents, so the package is counted down first, as in setNotifyGrid.
        getApp().getContentManager().setDecreaseRewardCount(currentPage - promotionCount);
        // The loop bound comes from the model's rows, but it edits the rows held by the list view.
        // Both hold the same Facecon objects, because setContent copies the row references.
        for(int i = 0 ; i < faceconList.get(currentPage - promotionCount).size() ; i++){
            // adapter.getView builds the list view if its weak reference was cleared, so the
            // counts are updated even when the page is off screen.
            Facecon[] pair = ((FaceconListView)adapter.getView(currentPage - promotionCount)).getList().get(i);
            pair[0].setDecreaseRewardCount();
            try {
                pair[1].setDecreaseRewardCount();
            }catch(Exception e){}
        }
        ((FaceconListView)adapter.getView(currentPage - promotionCount)).notifyDataSetChanged();
    }

    // 현재 사용하고 있는 페이스콘 패키지의 리워드 카운트를 디크리먼트 한다.
    @Override
    public void setNotifyGrid(StorageBinaryData data){
        // Returns the index of the package whose reward count went down, or -1 when nothing
        // matched, in which case no list is touched.
        int count = getApp().getContentManager().setDecreaseRewardCount(data);
        if(count != -1){
            for(int i = 0; i< faceconList.get(count).size(); i++){
                Facecon[] pair = ((FaceconListView)adapter.getView(count)).getList().get(i);
                pair[0].setDecreaseRewardCount();
                try {
                    pair[1].setDecreaseRewardCount();
                }catch(Exception e){}
            }
            ((FaceconListView)adapter.getView(count)).notifyDataSetChanged();
        }

    }
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A push tapped while this activity is already running arrives here. Its extras reopen the
		// shop the same way onGCMAction does for a live message.
		if(intent != null && intent.getExtras() != null){
			onGCMAction(intent.getExtras());
		}
	}
    // 모든 리스트를 갱신한다
    @Override
    public void setNotifyAll(){
        toastLong(getString(R.string.content_edit_infomation));
        // Resets to the first package page. setAddNewPackage(true) makes the rebuild in
        // initContent pick promotionCount as its target page.
        currentPage = promotionCount;
        getApp().setAddNewPackage(true);
        initContent();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Icon rectangles are read only after the window has focus, by which time layout has given
        // the icons their screen positions.
        if(hasFocus){
            ivShop.getGlobalVisibleRect(shopRect);
            shopDialog.setRect(shopRect);
            ivStorage.getGlobalVisibleRect(storageRect);
            storageDialog.setRect(storageRect);
            // Launch extras from a push are handled on the first focus gain. setIntent(null) stops
            // later focus changes from opening the shop again.
            if(getIntent() != null && getIntent().getExtras() != null){
                onGCMAction(getIntent().getExtras());
                setIntent(null);
            }
        }

    }
    /**
     * Returns 0 when the message text starts with "new" and 1 otherwise; onGCMAction passes the
     * value to shopDialog.show. The "msg" extra may be JSON keyed by language code, each entry
     * holding a "msg" string, with "en" as the fallback; if parsing fails the raw extra is used.
     * Only the first five lowercase characters are checked: "New packs" gives "new p", so 0, while
     * "Sale on now" gives 1. Any exception, such as a missing message or one shorter than five
     * characters, leaves 0.
     */
    private int getShopDialogFlag(Bundle bundle){
        int flag = 0;
        try{
            String msgOrigin = bundle.getString("msg");
            String msg = null;
            try{
                JSONObject json = new JSONObject(msgOrigin);
                String code = FCUtils.getFixedLanguage(getBaseContext());
                if(json.has(code)){
                    json = json.getJSONObject(code);
                }else{
                    json = json.getJSONObject("en");
                }
                msg = json.getString("msg");
            }catch(JSONException e){}
            if(msg == null){
                msg = msgOrigin;
            }
            if(!(msg.toLowerCase(FCUtils.getLocale(getBaseContext())).substring(0, 5).contains("new"))){
                flag = 1;
            }

        }catch(Exception e){
        }
        return flag;
    }
    /**
     * Inflates the top bar and wires its three buttons. Each button stops item animation before
     * its dialog appears, and restartAnimation does nothing while the shop or head storage dialog
     * shows.
     */
    @SuppressLint("InflateParams")
    void initBarTop() {
        barTopRoot = (RelativeLayout) getLayoutInflater().inflate(R.layout.bar_content_top, null);
        headLayout = (RelativeLayout)barTopRoot.findViewById(R.id.relativeLayout1);
        // 샵 아이콘
        ivShop = (ImageView)barTopRoot.findViewById(R.id.ImageView01);
        ButtonDrawable.setupClickImageDrawable(ivShop);
        ivShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCurrentProcess();
                shopDialog.show(0);
            }
        });
        // 프로필
        ivFacePrev = (ImageView)barTopRoot.findViewById(R.id.ImageView02);
        ButtonDrawable.setupClickBackgroundDrawable(ivFacePrev);

        ivFacePrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopCurrentProcess();
                // The head area and badge are hidden while the head storage dialog is open. The
                // cancel and dismiss listeners set in init show them again.
                headLayout.setVisibility(View.GONE);
                headStorageDialog.show();
                ivBeta.setVisibility(View.GONE);
            }
        });
        // 저장소
        ivStorage = (ImageView)barTopRoot.findViewById(R.id.imageView4);
        ButtonDrawable.setupClickImageDrawable(ivStorage);
        ivStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCurrentProcess();
                storageDialog.show();
            }
        });
        ivBeta = (ImageView)barTopRoot.findViewById(R.id.imageView3);

    }
    /**
     * Inflates the bottom bar. The fling listener turns an upward swipe on the bar into the edit
     * screen, and ivClick serves all three buttons, dispatching on view id.
     */
    @SuppressLint("InflateParams")
    void initBarBottom() {
        barBottomRoot = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.bar_content_bottom, null);
        barBottomRoot.setOnTouchListener(fling);
        ivNext = (ImageView) barBottomRoot.findViewById(R.id.imageView1);
        ButtonDrawable.setupClickImageDrawable(ivNext);
        ivNext.setOnClickListener(ivClick);

        ImageView btnInfo = (ImageView) barBottomRoot.findViewById(R.id.imageView2);
        ButtonDrawable.setupClickImageDrawable(btnInfo);
        btnInfo.setOnClickListener(ivClick);

        ImageView btnSort = (ImageView) barBottomRoot.findViewById(R.id.imageView3);
        ButtonDrawable.setupClickImageDrawable(btnSort);
        btnSort.setOnClickListener(ivClick);

    }

    View.OnClickListener ivClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                // edit이동
                case R.id.imageView1:
                    // Moving to the edit screen closes the item menu, cancels any shop download
                    // and stops animation first, the same sequence FlingDetector runs for an
                    // upward swipe.
                    if(menuView.isShowing()){
                        menuView.setCloseMenu();
                    }
                    shopDialog.downloadCancel();
                    stopCurrentProcess();
                    startActivityForResult(new Intent(getBaseContext(),EditActivity.class), CONTENT_REQUEST);
                    overridePendingTransition(R.anim.push_up_in_no_alpha,R.anim.push_up_out_no_alpha);
                    break;
                // 정보
                case R.id.imageView2:
                    startActivity(new Intent(getBaseContext(),InfoActivity.class));
                    overridePendingTransition(R.anim.push_up_in_no_alpha,R.anim.hold);
                    break;
                case R.id.imageView3:
                    // The edit view stays closed while the shop is downloading; the long-click
                    // handlers make the same check.
                    if(!shopDialog.isDownloading()){
                        stopCurrentProcess();
                        editView.show();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers as the push listener before anything else. When the app holds no head yet, the
        // loading screen runs first and init waits for its RELOAD_CONTENT_REQUEST reply; otherwise
        // init runs now.
        super.onCreate(savedInstanceState);
        FaceconApplication.gcmActionListener = this;
        head = getApp().getHead();
        if(head == null){
            Intent loadingIntent = new Intent(getBaseContext(),LoadingActivity.class);
            loadingIntent.putExtra("start_flag", true);
            startActivityForResult(loadingIntent,RELOAD_CONTENT_REQUEST);
        }else{
            init();
        }
    }

    /**
     * Builds the whole screen, then loads content. adapter exists before setMakeView hands it to
     * the pager, both bars exist before they are stacked, and the three dialogs exist before
     * initContent, whose callbacks and restartAnimation read them. head is read again because the
     * loading screen may have just produced it.
     */
    void init(){
        if(head == null){
            head = getApp().getHead();
        }
        adapter = new PagerAdapters();
        gestureDetector = new CustomGestureDetector(this, new FlingDetector());

        setMakeView();
        initBarTop();
        // Layers from bottom to top: a vertical column of top bar and content, the explanation
        // balloon margin_80dp above the bottom, then editView covering everything.
        frame = new RelativeLayout(this);
        LinearLayout l =new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        l.addView(barTopRoot);
        l.addView(contentRoot);

        frame.addView(l);
        ivballoon = new ImageView(this);
        ivballoon.setImageResource(R.drawable.and_explanation);
        RelativeLayout.LayoutParams balloonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        balloonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        balloonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        balloonParams.bottomMargin = FCUtils.getDimen(this, R.dimen.margin_80dp);
        ivballoon.setVisibility(View.GONE);
        frame.addView(ivballoon, balloonParams);

        editView = new ContentEditView(this);
        editView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(editView);
        setContentView(frame);


        LogManager.getInstance(getBaseContext()).sendWithCreateAppViewSet("ContentList");
        headStorageDialog = new HeadStorageDialog(this);
        // Cancel and dismiss both restore the head area and badge hidden by the profile button, so
        // either way of closing the dialog brings them back.
        headStorageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                headLayout.setVisibility(View.VISIBLE);
                ivBeta.setVisibility(View.VISIBLE);
            }
        });
        headStorageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                headLayout.setVisibility(View.VISIBLE);
                ivBeta.setVisibility(View.VISIBLE);
            }
        });
        storageDialog = new StorageDialog(this,1);
        shopDialog = new ShopDialog(this);

        setCheckNoticePullMesage();
        regToWx();
        showTelegramInfoPopup();

        // EventController is set up and started here, before the content itself is built by
        // initContent.
        EventController.getInstance().init(this);
        EventController.getInstance().startProc(this);
        initContent();
    }
    
    public void showTelegramInfoPopup(){
		// The info dialog appears only when the activity was launched with the
		// "android.intent.action.telegram" action.
		if(getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.telegram")){
			new TelegramInfoDialog(this).show();
		}
    }
    
    /**
     * Shows the current notice once per content id. It returns early when there is no notice or
     * its id equals the last stored id. The id is stored only when OK is pressed, so a notice
     * closed any other way appears again on the next init. Title and text are picked from the
     * notice maps by getFixedLanguage.
     */
    private void setCheckNoticePullMesage(){
        final NoticeMessage noticeMessage = AstronModel.getInstance().getNoticeMessage();
        if(noticeMessage != null){

            if(getApp().getLastNoticeID().equals(noticeMessage.getContentsId())){
                return;
            }
        }else{
            return;
        }

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(new StringBuilder().append(noticeMessage.getFiledSet().getTitleMap().get(FCUtils.getFixedLanguage(this))).toString())
                .setMessage(new StringBuilder().append(noticeMessage.getFiledSet().getContentMap().get(FCUtils.getFixedLanguage(this))).toString())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getApp().setLastNoticeID(noticeMessage.getContentsId());
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if it still points to this instance, so a newer
        // instance's registration survives this one being destroyed.
        if(FaceconApplication.gcmActionListener == this){
            FaceconApplication.gcmActionListener = null;
        }
        stopCurrentProcess();
        // setRecycle releases the GIF scenes still held by the facecons and cached list views.
        setRecycle();
    }

	/*
     * GCM수신 시
     */
    @Override
    public void onGCMAction(Bundle bundle) {
        // 스토어 등을 다 닫는다
        if(storageDialog != null && storageDialog.isShowing()){
            storageDialog.dismiss();
        }
        if(headStorageDialog != null && headStorageDialog.isShowing()){
            headStorageDialog.dismiss();
        }
        if(shopDialog != null && shopDialog.isShowing()){
            shopDialog.dismiss();
        }
        // Closing the other dialogs first leaves the shop as the only open dialog. The flag from
        // getShopDialogFlag, 0 for messages starting with "new" and 1 otherwise, is passed to
        // show.
        int f = getShopDialogFlag(bundle);
        shopDialog.show(f);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Animation stops whenever the activity leaves the foreground, and onResume restarts it.
        stopCurrentProcess();
    }

    @Override
    public void onResume() {
        super.onResume();
        restartAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies act; any other result leaves the content as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == CONTENT_REQUEST) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Both branches rebuild. isEditHead additionally pins isResultPosition to the
                    // current page, so the rebuild returns to it and restarts its animation.
                    if (extras.getBoolean("isNewContent", false)) {
                        initContent();
                    } else {
                        extras.getBoolean("isRefreshContent", false);
                        if(extras.getBoolean("isEditHead", false)){
                            isResult = true;
                            isResultPosition = currentPage;
                        }
                        initContent();
                    }
                }
            }else if(requestCode == RELOAD_CONTENT_REQUEST){
                // Reached only after onCreate deferred init because no head existed.
                init();
            }else if(requestCode == CAMERA_REQUEST){
                headStorageDialog.dismiss();
                head = getApp().getHead();
                initContent();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // 전체 리사이클링
    private void setRecycle() {
        // Tears down all items before a rebuild or on destroy. isRecycliing stays true for the
        // whole pass, so holders bound by the pager meanwhile skip binding. Scenes are recycled
        // both in the faceconList rows and in the rows of every live list view; a null scene
        // throws inside the try and is skipped. The lists are then cleared and pagerCount set to
        // 0, so the notify removes every page.
        isRecycliing = true;
        for (int i = 0; i < faceconList.size(); i++) {
            for (int j = 0; j < faceconList.get(i).size(); j++) {
                ArrayList<GifStuff> gifStuffs = faceconList.get(i).get(j)[0].getGifStuffList();
                if (gifStuffs != null) {
                    for (int k = 0; k < gifStuffs.size(); k++) {
                        GifStuff gifDrawable = gifStuffs.get(k);
                        try {
                            gifDrawable.getmScene().recycle();
                            gifDrawable.setmScene(null);
                        } catch (Exception e) {
                        }
                    }
                    gifStuffs.clear();
                }
                if (faceconList.get(i).get(j)[1] != null) {
                    gifStuffs = faceconList.get(i).get(j)[1].getGifStuffList();
                    if (gifStuffs != null) {
                        for (int k = 0; k < gifStuffs.size(); k++) {
                            GifStuff gifDrawable = gifStuffs.get(k);
                            try {
                                gifDrawable.getmScene().recycle();
                                gifDrawable.setmScene(null);
                            } catch (Exception e) {
                            }
                        }
                        gifStuffs.clear();
                    }
                }
            }
        }
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.get(i) != null) {
                WeakReference<View> tempView = viewList.get(i);
                if (tempView.get() != null && tempView.get() instanceof FaceconListView) {
                    FaceconListView listView = (FaceconListView) tempView.get();
                    if (listView != null) {
                        ArrayList<Facecon[]> itemList = listView.getList();
                        for (int j = 0; j < itemList.size(); j++) {
                            ArrayList<GifStuff> gifStuffs = itemList.get(j)[0].getGifStuffList();
                            if (gifStuffs != null) {
                                for (int k = 0; k < gifStuffs.size(); k++) {
                                    GifStuff gifDrawable = gifStuffs.get(k);
                                    try {
                                        gifDrawable.getmScene().recycle();
                                        gifDrawable.setmScene(null);
                                    } catch (Exception e) {
                                    }
                                }
                                gifStuffs.clear();
                            }
                            if (itemList.get(j)[1] != null) {
                                ArrayList<GifStuff> secondStuffs = itemList.get(j)[1].getGifStuffList();
                                if (secondStuffs != null) {
                                    for (int k = 0; k < secondStuffs.size(); k++) {
                                        GifStuff gifDrawable = secondStuffs.get(k);
                                        try {
                                            gifDrawable.getmScene().recycle();
                                            gifDrawable.setmScene(null);
                                            gifStuffs.remove(gifDrawable);
                                        } catch (Exception e) {
                                        }
                                    }
                                    secondStuffs.clear();
                                }
                            }
                        }
                        itemList.clear();
                        listView.notifyDataSetChanged();
                        viewList.remove(i);
                    }
                }
            }
        }
        // Entries left after the per-view pass are dropped, so the next getView builds fresh list
        // views.
        if (viewList.size() != 0) {
            viewList.clear();
        }
        // Because getItemPosition returns POSITION_NONE, this notify makes the pager destroy every
        // page while pagerCount is 0.
        if (adapter != null) {
            pagerCount = 0;
            adapter.notifyDataSetChanged();
        }
        isRecycliing = false;
    }

    // 페이스콘 리사이클링
    void setRecycle(final int position) {
        // Releases the facecons of one package on a worker thread, off the UI thread. The argument
        // is a package index. Each slot is checked for null because odd packages leave the second
        // slot empty. An exception in one row is printed and the loop continues, and System.gc
        // only requests a collection.
        new Thread(new Runnable() {
            public void run() {
                ArrayList<Facecon[]> row = faceconList.get(position);
                for (int i = 0; i < row.size(); i++) {
                    try {
                        Facecon[] pair = row.get(i);
                        if (pair[0] != null) {
                            pair[0].setRecycle();
                        }
                        if (pair[1] != null) {
                            pair[1].setRecycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.gc();
            }
        }).start();
    }
    // 프로필 이미지 변경 시
    @Override
    public void setHeadSelect(){
        // Keeps the current page across the rebuild that shows the new head. isResult makes the
        // rebuild restore isResultPosition and restart animation.
        head = getApp().getHead();
        isResult = true;
        isResultPosition = currentPage;
        initContent();
    }
    /*
     * 초기화 ( 모든 컨텐츠를 판매 체크 및 저장소에서 가지고 온다.
     */
    void initContent() {
        // promotionCount is recomputed first because every page index below depends on it, and
        // tabs.setPoint gets whether a promotion page exists. setRecycle then empties the pager,
        // which stays hidden until the new pages are ready.
        promotionCount = AstronModel.getInstance().getPromotionContents().size() != 0 ? 1 : 0;
        tabs.setPoint(promotionCount == 1);
        setRecycle();
        viewPager.setVisibility(View.GONE);
        try {
            // Loads the head icon asynchronously from the local head path and crops it to a circle
            // for the profile button. A failed load leaves the old image.
            ImageLoader.getInstance().loadImage(
                    "file://" + head.headIconPath, option,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                ivFacePrev.setImageBitmap(FCUtils.cropCircle(loadedImage));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rebuild itself runs 500 ms later from a posted runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The menu is closed and the page listener detached while titles and lists are
                // cleared, so pager updates during the rebuild leave currentPage alone. The
                // listener is reattached after the new pages are published.
                if(menuView.isShowing()) menuView.setCloseMenu();
                // pager tab
                tabs.setOnPageChangeListener(null);

                // Picks the page to open, with the last matching rule winning. 0 falls back to
                // currentPage. A newly added package without an explicit result goes to the first
                // package, promotionCount. A build before isPromotionPage is set, with a promotion
                // page, goes to page 0. Example: the first launch with promotions opens page 0,
                // and autoPagingRun moves to page 1 two seconds later.
                if(isResultPosition == 0){
                    isResultPosition = currentPage;
                }
                if(getApp().isAddNewPackage() && !isResult){
                    isResultPosition = promotionCount;
                }
                if(!isPromotionPage && promotionCount == 1){
                    isResultPosition = 0;
                }
                titleList.clear();
                if (promotionCount != 0) {
                    titleList.add("News");
                }
                viewList.clear();
                faceconList.clear();
                pagerCount = promotionCount;
                if(adapter != null && faceconList.size() != 0)
                    adapter.notifyDataSetChanged();
                // Titles and rows are built on a worker thread into local lists. They are handed
                // to the shared fields only inside runOnUiThread, so those fields change only on
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String t = "";
                        final ArrayList<String> builtTitles = new ArrayList<String>();
                        // The loop walks the content list but reads titles from the package list
                        // at the same index, so the two lists must stay aligned.
                        final ArrayList<ArrayList<Facecon[]>> builtFacecons = new ArrayList<ArrayList<Facecon[]>>();

                        // 판매중인 모든 페이스콘을 리스팅하기 위한 리스트.
                        for (int i = 0; i < getApp().getContentManager()
                                .getContentList().size(); i++) {

                            // 탭 리스트
                            if (getApp().getContentManager().getPackageList()
                                    .get(i).getPackageNames() == null) {
                                t = getApp().getContentManager().getPackageList()
                                        .get(i).getTitle();
                            } else {
                                // Uses the "cn" entry of the package name map when the map exists,
                                // otherwise the package title.
                                t = getApp().getContentManager().getPackageList()
                                        .get(i).getPackageNames().get("cn");
                            }
                            builtTitles.add(t);
                            // 페이스콘을 두 개씩 묶어 행을 만든다.
                            ArrayList<Facecon[]> rows = new ArrayList<Facecon[]>();
                            // Pairs facecons into rows of two: pendingPair fills slot 0, then slot
                            // 1, and a full pair is copied into a new array before being cleared.
                            // Example with 5 facecons: rows [0,1] and [2,3], then the leftover
                            // [4,null] is added after the loop. An empty package yields no rows.
                            int size = getApp().getContentManager().getContentList()
                                    .get(i).size();
                            int count = 0;
                            int row = 0;
                            Facecon[] pendingPair = null;

                            while (count != size) {
                                if (row == 0) {
                                    pendingPair = new Facecon[2];
                                }
                                pendingPair[row] = new Facecon(getBaseContext(),
                                        head, getApp().getContentManager()
                                        .getContentList().get(i)
                                        .get(count));
                                row++;
                                count++;
                                if (row == 2) {
                                    row = 0;
                                    rows.add(new Facecon[]{pendingPair[0],
                                            pendingPair[1]});
                                    pendingPair = null;
                                }
                            }
                            if (pendingPair != null) {
                                rows.add(pendingPair);
                            }
                            builtFacecons.add(rows);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleList.addAll(builtTitles);
                                faceconList.addAll(builtFacecons);
                                // Page count is the package count plus the promotion page. The
                                // notify below then creates pages for the new content.
                                pagerCount = faceconList.size() + promotionCount;

                                // A strip left partly hidden by the previous lists slides back
                                // into view.
                                if(tabs.getY() != 0){
                                    tabs.animate().y(0).setDuration(200).withLayer();
                                }
                                adapter.notifyDataSetChanged();
                                // tab
                                tabs.setOnPageChangeListener(onPageChangeListener);
                                initPageIndicator();

                                // Opens the chosen page without animation, then resets
                                // isResultPosition to 0 so the next rebuild starts from
                                // currentPage again.
                                viewPager.setCurrentItem(isResultPosition, false);
                                isResultPosition = 0;
                                    // Runs on the first completed build. With a promotion page,
                                    // autoPagingRun moves to the first package after 2 s at the
                                    // slower factor; without one, the factor drops to 1.0 at once.
                                    // isAutoHandling lets a user scroll cancel the pending move.
                                    if (!isPromotionPage) {
                                        isAutoHandling = true;
                                        isPromotionPage = true;
                                        if (promotionCount == 1) {
                                            autoPagingHandler.postDelayed(autoPagingRun, 2000);
                                        } else {
                                            viewPager.setScrollDurationFactor(1.0);
                                        }
                                    }

                                viewPager.setVisibility(View.VISIBLE);
                                ivballoon.setVisibility(View.GONE);
                                // Two seconds after the pages appear, if getApp().isInitHead()
                                // holds, the balloon fades in over 200 ms, stays 3 s, then fades
                                // out and ends hidden.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getApp().isInitHead()) {
                                            ivballoon.setVisibility(View.VISIBLE);
                                            // 버튼 팝업 모션과 함께 뷰를 띄운다.
                                            ivballoon.setAlpha(0.0f);
                                            ivballoon.animate().setDuration(200).alpha(1.0f).withLayer().withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ivballoon.animate().setDuration(200).alpha(0.0f).withEndAction(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ivballoon.setVisibility(View.GONE);
                                                                }
                                                            });
                                                        }
                                                    }, 3000);

                                                }
                                            });
                                        } else {
                                            ivballoon.setVisibility(View.GONE);
                                        }
                                    }
                                }, 2000);
                                // A rebuild driven by a result restarts the animation of the
                                // restored page here.
                                if (isResult) {
                                    isResult = false;
                                    restartAnimation();
                                }
                            }
                        });
                    }
                }).start();
            }
        }, 500);
    }
    // page indicator change
    private void initPageIndicator() {
        tabs.notifyDataSetChanged();
    }
    /**
     * True while the automatic move off the promotion page is pending.
     * resetPagerScrollDurationFactor acts only while it is set.
     */
    boolean isAutoHandling = false;

    // 숨겨진 탭을 다시 내려 보여준다.
    private Runnable tabRunnable = new Runnable() {
        // Posted by onPageSelected when the strip is partly hidden, so the newly selected page
        // starts with the strip shown.
        @Override
        public void run() {
            tabs.animate().cancel();
            tabs.animate().y(0).setDuration(200).withLayer();
        }
    };

    /**
     * Attached to the tab strip at the end of each rebuild and detached at its start.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        private boolean isAnimation = false;

        @Override
        public void onPageSelected(int position) {
            // Any page change cancels a pending automatic move before currentPage is updated.
            resetPagerScrollDurationFactor();
            currentPage = position;
            if (tabs.getY() < 0) {
                tabhandler.postDelayed(tabRunnable, 200);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // isAnimation makes the stop happen once per gesture. IDLE restarts the animation and
            // arms the flag. The first DRAGGING or SETTLING after that stops the animation, hides
            // the reward panel and disarms the flag. DRAGGING has no break, so after cancelling
            // any automatic move it also runs the SETTLING branch.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    restartAnimation();
                    isAnimation = true;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    resetPagerScrollDurationFactor();
                case ViewPager.SCROLL_STATE_SETTLING:
                    if (isAnimation) {
                        stopCurrentProcess();
                        isAnimation = !isAnimation;
                        if (layoutReward.getVisibility() == View.VISIBLE) {
                            layoutReward.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    // 프로모션 페이지 이후 첫 페이지로 자동 이동한다.
    private Runnable autoPagingRun = new Runnable() {
        @Override
        public void run() {
            // Moves smoothly to the first package page, then allows 1.5 s for that slower scroll
            // before autoPagingRun1 restores a factor of 1.0.
            viewPager.setCurrentItem(promotionCount, true);
            autoPagingHandler.postDelayed(autoPagingRun1, 1500);
        }
    };

    // 자동 이동 후 스크롤 속도를 원래대로 돌린다.
    private Runnable autoPagingRun1 = new Runnable() {
        @Override
        public void run() {
            viewPager.setScrollDurationFactor(1.0);
        }
    };

    /**
     * Cancels automatic paging when the user scrolls or changes page: both pending runnables are
     * removed and the factor reset to 1.0. Once isAutoHandling is false, calls do nothing.
     */
    private void resetPagerScrollDurationFactor() {
        if (isAutoHandling) {
            isAutoHandling = false;
            autoPagingHandler.removeCallbacks(autoPagingRun);
            autoPagingHandler.removeCallbacks(autoPagingRun1);
            viewPager.setScrollDurationFactor(1.0);
        }
    }
    // 현재 페이지의 애니매이션을 정지한다.
    public void stopCurrentProcess() {
        // A negative package index means the promotion page, which has no animated items.
        // adapter.getView may build the list view; if content is empty or the adapter is missing,
        // the exception is absorbed and nothing stops.
        if (currentPage - promotionCount >= 0) {
            // set gif
            try{
                View v = adapter.getView(currentPage - promotionCount);
                if(v !=null && v instanceof FaceconListView) {
                    ((FaceconListView) v).setAnimation(false);
                }
            }catch(Exception e){}
        }
    }
	@Override
	public void onBackPressed() {
		// Back first closes the edit view. close reports whether an edit happened; if so, the page
		// resets to the first package for the next rebuild, otherwise animation resumes. Next it
		// closes the item menu. Otherwise a first press only warns and arms isfinish for 2 s, and
		// a second press within that window cancels downloads, stops animation and leaves.
		if(editView.isShowing()){
			boolean isEdit = editView.close();
			if(!isEdit){
				restartAnimation(); 
			}else{
				currentPage = promotionCount;
				isResultPosition = currentPage;
			}
		}else if(menuView.isShowing()){
            menuView.closeBtn();
        }else{
			if(!isfinish){
				isfinish =true;
				toast(getString(R.string.toast_exit_facecon));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isfinish = false;
					}
				}, 2000);
			}else{
                shopDialog.downloadCancel();
                stopCurrentProcess();
				super.onBackPressed();
			}
		}
	}
	/**
	 * Set by the first back press and cleared 2 s later by a posted runnable.
	 */
	boolean isfinish = false;
    // 현재 애니매이션을 재시동한다.
    @Override
    public void restartAnimation() { 
        // Leaves animation stopped while the item menu, shop dialog or head storage dialog is
        // showing. Exceptions, such as a dialog not yet created, are absorbed.
        if (currentPage - promotionCount >= 0) {
            try{
                // set gif
                if(!menuView.isShowing() && !shopDialog.isShowing() && !headStorageDialog.isShowing()){
                    View v = adapter.getView(currentPage - promotionCount);
                    if(v != null && v instanceof FaceconListView) {
                        ((FaceconListView) v).setAnimation(true);
                    }
                }
            }catch(Exception e){}
        }
    }
    // 스토어에서 다운로드 및 이미지 선택 후, or 이미 다운로드 된 판매용 콘텐츠 페이지로 이동.
    @Override
    public void movePage(MoveFlag flag, String contentsId) {
        // Closes the shop first. GO_FACECON jumps straight to the package page, its content
        // position plus promotionCount. Any other flag opens the edit screen with move_flag
        // "profile" for GO_PROFILE and "head" otherwise, plus the contents id. Nothing happens
        // while shopDialog is null.
        if (shopDialog != null) {
            shopDialog.dismiss();
            if (flag == MoveFlag.GO_FACECON) {
                viewPager.setCurrentItem(getApp().getContentManager().getContentsPosition(contentsId) + promotionCount, false);
            }else{
                Intent intent = new Intent(getBaseContext(), EditActivity.class);
                if (flag == MoveFlag.GO_PROFILE) {
                    intent.putExtra("move_flag", "profile");
                } else {
                    intent.putExtra("move_flag", "head");
                }
                intent.putExtra("contents_id", contentsId);
                stopCurrentProcess();
                startActivityForResult(intent, CONTENT_REQUEST);
                overridePendingTransition(R.anim.push_up_in_no_alpha, R.anim.push_up_out_no_alpha);
            }
        }
    }

    /**
     * Returns true so the bar claims the touch sequence from ACTION_DOWN on, which it needs in
     * order to receive the moves and the release that make up a fling.
     */
    View.OnTouchListener fling = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchWithEvent(v, event);
            return true;
        }
    };

    class FlingDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only flings recorded on the bottom bar count. A negative velocityY is an upward
            // swipe, which opens the edit screen like the next button.
            if ((gestureDetector.getView()) == barBottomRoot) {
                if (velocityY < 0) {
                    if(menuView.isShowing()){
                        menuView.setCloseMenu();
                    }
                    shopDialog.downloadCancel();
                    stopCurrentProcess();
                    startActivityForResult(new Intent(getBaseContext(),
                            EditActivity.class), CONTENT_REQUEST);
                    overridePendingTransition(R.anim.push_up_in_no_alpha, R.anim.push_up_out_no_alpha);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /*
     * 페이지 어댑터
     */
    public class PagerAdapters extends PagerAdapter {
        /**
         * Shared by every list view and the promotion view. IDLE restarts animation, while a touch
         * scroll or fling cancels automatic paging, hides the reward panel and stops animation.
         * Events are ignored while the promotion page is current.
         */
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (currentPage - promotionCount >= 0) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            restartAnimation();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            resetPagerScrollDurationFactor();
                            if(layoutReward.getVisibility() == View.VISIBLE){
                                layoutReward.setVisibility(View.GONE);
                            }
                            stopCurrentProcess();
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
        /**
         * A long press on a row opens the edit view unless the shop is downloading.
         */
        AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(!shopDialog.isDownloading()){
                    stopCurrentProcess();
                    editView.show();
                }
                return true;
            }
        };
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed by page, since titleList starts with "News" when promotionCount is 1.
            return titleList.get(position);
        }

        @Override
        public int getCount() {
            return pagerCount;
        }

        /**
         * Takes a package index, not a page index, and returns the cached list view or builds one;
         * callers pass currentPage - promotionCount.
         */
        public View getView(int position) {
            FaceconListView listView = null;
            if (viewList.get(position) == null || viewList.get(position).get() == null) {
                listView = makeListView(position);
            } else {
                listView = (FaceconListView) viewList.get(position).get();
            }
            return listView;
        }

        /**
         * Builds a list for the package index, or rebinds a cached one to the current rows and
         * banner. New lists get margin_54dp top padding, FaceconApplication.barHeight bottom
         * padding, and clipToPadding off so rows scroll through the padding. Their scroll listener
         * goes through FaceconListView.setOnScrollListener, which only stores it. The tag records
         * the page index.
         */
        public FaceconListView makeListView(int position) {
            FaceconListView listView = null;
            if (viewList.get(position) == null || viewList.get(position).get() == null) {
                listView = new FaceconListView(ContentActivity.this, faceconList.get(position), getApp().getContentManager().getBanner(position));
                listView.setBackgroundColor(Color.rgb(248, 248, 248));
                listView.setPadding(FCUtils.getDimen(getBaseContext(), R.dimen.margin_25dp), FCUtils.getDimen(getBaseContext(), R.dimen.margin_54dp), FCUtils.getDimen(getBaseContext(), R.dimen.margin_25dp), (int) FaceconApplication.barHeight);
                listView.setVerticalScrollBarEnabled(false);
                listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
                listView.setDividerHeight(FCUtils.getDimen(ContentActivity.this, R.dimen.margin_9dp));
                listView.setClipToPadding(false);
                listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                listView.notifyDataSetChanged();
                listView.setOnScrollListener(onScrollListener);
                listView.setOnItemLongClickListener(itemLongClick);
                viewList.put(position, new WeakReference<View>(listView));
                listView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        editView.show();
                        return true;
                    }
                });
            } else {
                listView = (FaceconListView) viewList.get(position).get();
                listView.setContent(faceconList.get(position), getApp().getContentManager().getBanner(position));
            }
            listView.setTag(promotionCount + position);
            return listView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                View child = null;
                // When promotionCount is 1, page 0 is the promotion page, served by one
                // PromotionListView created once and reused. Other pages map to package position -
                // promotionCount: downloaded packages get their list view, others an EmptyView
                // carrying the package's first content id.
                if ((promotionCount) != 0 && position == 0) {
                    if (promotionView == null) {
                        promotionView = new PromotionListView(ContentActivity.this);
                        promotionView.setScrollListener(onScrollListener);
                    }
                    child = promotionView;
                } else {
                    if (getApp().getContentManager().getPackageList().get(position - promotionCount).isDownload()) {
                        child = makeListView(position - promotionCount);
                    } else {
                        child = new EmptyView(ContentActivity.this, (String) getApp().getContentManager().getPackageList().get(position - promotionCount).getContentIDList().get(0));
                    }
                }
                // The view itself is added and returned as the page key, which isViewFromObject
                // matches by identity.
                if (child != null)
                    container.addView(child);

                return child;
            } catch (Exception e) {
            }
            // On any failure the base PagerAdapter implementation is called instead.
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
            // Destroying a page also recycles the page one step further from currentPage. Example
            // with promotionCount 1: at page 4, destroying page 2 recycles package 0 (page 1). At
            // page 1, destroying page 3 recycles package 3 (page 4) if it exists.
            try {
                if (currentPage > position) {
                    if (position - promotionCount - 1 >= 0) {
                        setRecycle(position - promotionCount - 1);
                    }
                } else {
                    if (currentPage < position) {
                        if (position - promotionCount + 1 < faceconList.size()) {
                            setRecycle(position - promotionCount + 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            return pager == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages,
            // which is how rebuilds swap in new lists.
            return POSITION_NONE;
        }
    }
    /*
     * 콘텐츠 리스트
     */
    public class FaceconListView extends ListView{
    	/**
    	 * This list view's own copy of the row references. setContent replaces it and setRecycle
    	 * clears it.
    	 */
    	private ArrayList<Facecon[]> list = new ArrayList<Facecon[]>();
        /**
         * Whether rows start or stop their items when they are bound.
         */
        private boolean isAnimation = false;
        Banner banner = null;
        RelativeLayout vBanner = null;
        boolean isScroll = false;
        GestureDetector detector = null;
        public FaceconListView(Context context, ArrayList<Facecon[]> l, Banner b) {
			super(context);
			// The internal listener is installed through super because this class's
			// setOnScrollListener only stores the outside listener. originListener calls that
			// stored listener before moving the tab strip.
			super.setOnScrollListener(originListener);
			setContent(l, b);
		}
		
		/**
		 * The adapter is removed before the header changes and set again last, since older
		 * ListView versions accept headers only while no adapter is set. With a header present,
		 * the adapter is wrapped in a HeaderViewListAdapter.
		 */
		public void setContent(ArrayList<Facecon[]> l, final Banner banner){
            list.clear();
			list.addAll(l);
            setAdapter(null);
			if(vBanner != null){
				removeHeaderView(vBanner);
			}
			if(banner != null){
				try{
					vBanner = new RelativeLayout(ContentActivity.this);
					vBanner.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					final ImageView iv = new ImageView(ContentActivity.this);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setAdjustViewBounds(true);
					// Scales a 620 by 120 design on a 720 by 1280 reference screen; a 1080 by 1920
					// screen gives 930 by 180 pixels.
					RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                            (int) (FaceconApplication.width / 720f * 620), (int) (FaceconApplication.height / 1280f * 120));
					bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					iv.setLayoutParams(bannerParams);
					
					ImageLoader.getInstance().loadImage(banner.getFileName(), new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							iv.setImageBitmap(loadedImage);
							ButtonDrawable.setupClickImageDrawable(iv);
						}
					});
					vBanner.addView(iv);	
					addHeaderView(vBanner);
					// Tapping the banner opens its URL with ACTION_VIEW and logs a "Banner" event.
					// Failures, such as no matching activity, are printed.
					iv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(banner.getBannerUrl()));
								startActivity(intent);
								LogManager.getInstance(ContentActivity.this).sendWithCreateEventWithCategory("Banner","B2B",banner.getBannerUrl());
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			setAdapter(new GifGridAdapter());
		}

        /**
         * Notifies only on a real change, so repeated stop or restart calls do not rebind the
         * rows.
         */
        public void setAnimation(boolean isAnimation) {
            if (this.isAnimation != isAnimation) {
                this.isAnimation = isAnimation;
                this.notifyDataSetChanged();
            }
        }

		public ArrayList<Facecon[]> getList() {
			return list;
		}

        /**
         * With a header, getAdapter returns a HeaderViewListAdapter. The direct cast then throws
         * ClassCastException, and the wrapped GifGridAdapter is notified instead.
         */
        public void notifyDataSetChanged() {
        	if(getAdapter() != null){
        		try{
        			((GifGridAdapter) getAdapter()).notifyDataSetChanged();	
        		}catch(Exception e){
        			((GifGridAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        		}
        	}
        }
        /**
         * Outside scroll listener stored by setOnScrollListener and called first by
         * originListener.
         */
        private AbsListView.OnScrollListener listener = null;
        @Override
        public void setOnScrollListener(OnScrollListener l) {
        	listener = l;
        }
        
        /**
         * Scroll tracking for the strip: lastItemPosition is -1 while no baseline exists, and both
         * tops are y positions of the first visible child.
         */
        int lastItemPosition = -1;
        float currentItemTop = 0f;
        float lastItemTop = 0f;
        
        @Override
        protected void onDetachedFromWindow() {
        	// Reset on detach, so a reattached list starts with a fresh baseline and no stale
        	// delta.
        	super.onDetachedFromWindow();
        	lastItemPosition = -1;
        	currentItemTop  = 0f;
        	lastItemTop = 0f;
        }
        
        private OnScrollListener originListener = new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(listener != null){
					listener.onScrollStateChanged(view, scrollState);
				}
				// On idle, snaps a partly hidden strip: more than half shown slides to 0, more
				// than half hidden slides to -tabsHeight. Example with tabsHeight 120: y -50 goes
				// to 0 and y -80 goes to -120, while a strip at exactly -60 stays.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					if(tabs.getY() > -tabsHeight && tabs.getY() > -(tabsHeight/2)){
						tabs.animate().cancel();
						tabs.animate().y(0).setDuration(200).withLayer();
					}else if(tabs.getY() > -tabsHeight && tabs.getY() < -(tabsHeight/2)){
						tabs.animate().cancel();
						tabs.animate().y(-tabsHeight).setDuration(200).withLayer();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(listener != null){
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
                // With no children there is no item top to measure.
                if(view == null || view.getChildCount() == 0)return;
				// A new first visible item resets the baseline, so the jump in y when one row
				// replaces another does not count as scrolling.
				if(lastItemPosition == -1 || lastItemPosition != firstVisibleItem){
					lastItemPosition = firstVisibleItem;
					lastItemTop = view.getChildAt(0).getY();
				}

				currentItemTop = view.getChildAt(0).getY();
				// The strip moves by how far the first item moved, clamped to between -tabsHeight
				// and 0. Example: with the strip at 0, the first item goes from y 100 to 70
				// (content scrolled up 30 px), so result is 0 - 30 = -30, hiding 30 px of the
				// strip.
				if(tabs.getY() >= -tabsHeight && tabs.getY() <= 0){
					float result = (float) (tabs.getY() - (lastItemTop - currentItemTop));
					if(result < -tabsHeight){
						result = -tabsHeight;	
					}else if(result > 0){
						result = 0;
					}
					tabs.setY(result);	
				}

				lastItemTop = currentItemTop;
			}
		};
        /**
         * One item per row of two facecons; item ids are 0 and row views are reused through the
         * Holder tag. Binding starts or stops a row's items according to isAnimation, so
         * setAnimation plus a notify switches every visible row.
         */
        class GifGridAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return list.size();
            }
            @Override
            public Facecon[] getItem(int position) {
                return list.get(position);
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Holder holder;
                if (convertView == null) {
                    holder = new Holder();
                    convertView = holder.getHolderView();
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                holder.setTag(position);
                holder.setFacecon(getItem(position));
                if (isAnimation) {
                    holder.start();
                } else {
                    holder.stop();
                }
                return convertView;
            }
            /**
             * Row view: a horizontally centered pair of ContentItemLayouts with a margin_10dp gap
             * after the left one. tag holds the row position.
             */
            class Holder {
                Object tag = null;
                LinearLayout root = null;
                ContentItemLayout item0 = null;
                ContentItemLayout item1 = null;
                public Holder() {
                    root = new LinearLayout(ContentActivity.this);
                    root.setOrientation(LinearLayout.HORIZONTAL);
                    root.setGravity(Gravity.CENTER_HORIZONTAL);
                    item0 = new ContentItemLayout(ContentActivity.this, false);
                    item1 = new ContentItemLayout(ContentActivity.this, false);
                    LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) item0.getLayoutParams();
                    itemParams.rightMargin = FCUtils.getDimen(ContentActivity.this, R.dimen.margin_10dp);
                    item0.setLayoutParams(itemParams);
                    root.addView(item0);
                    root.addView(item1);
                }
                public Object getTag() {
                    return tag;
                }
                public void setTag(Object tag) {
                    this.tag = tag;
                }

                /**
                 * The menu targets the list of the current page, and isLeft records which item of
                 * the pair was tapped.
                 */
                private OnClickListener onItemClick = new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                    	final FaceconListView grid = (FaceconListView) adapter.getView(currentPage - promotionCount);
                    	final boolean isLeft;
                        final Facecon facecon = ((ContentItemLayout) view).getFacecon();
                        int rewardCount = facecon.getRewardCount();
                        boolean isForceUnlock = facecon.isForceUnlock();

                        // A locked facecon (non-zero reward count, not force-unlocked) scrolls the
                        // list to the top and shows the reward panel 210 ms later, just after the
                        // 200 ms scroll ends.
                        if (rewardCount != 0 && !isForceUnlock) {
                            // set reward popup
                        	grid.smoothScrollToPositionFromTop(0, 0, 200);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    layoutReward.setVisibility(View.VISIBLE);
                                }
                            }, 210);
                        } else {
                            // Only facecons for which isMake holds open the menu; others do
                            // nothing on tap.
                            if (facecon.isMake()) {
                            	
                            	float barHeight = FaceconApplication.barHeight;
                                if (view == item0) {
                                    isLeft = true;
                                } else {
                                    isLeft = false;
                                }
                                if (layoutReward.getVisibility() == View.VISIBLE) {
                                    layoutReward.setVisibility(View.GONE);
                                }
								Rect rect = new Rect();
                                view.getGlobalVisibleRect(rect);
								float topY = rect.top;
                                // The item counts as clipped at the top when its top edge is at or
                                // above the bar height, plus tabsHeight when the strip is shown,
                                // and its visible height is less than its width. The list then
                                // scrolls by a negative distance to bring it down. Example:
                                // visible 80, width 200, 5dp = 10 and tabsHeight 60 give 80 - 200
                                // - 10 - 60 = -190. The menu opens 210 ms later with the new
                                // rectangle.
                                if(topY <= (barHeight + (tabs.getY() == 0 ? tabsHeight : 0)) && (rect.bottom-rect.top) < view.getWidth()){
                                	int distance = (rect.bottom-rect.top) - view.getWidth() - (int) FCUtils.getDimen(getBaseContext(), R.dimen.margin_5dp) - tabsHeight;
                                	grid.smoothScrollBy(distance, 200);
                                	new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
                                    		Rect newRect = new Rect();
											view.getGlobalVisibleRect(newRect);
                                    		showMenu(isLeft, newRect, facecon,grid);
										}
                                	}, 200 + 10);
                                }else{
                                    // An item reaching past contentHeight0 is scrolled up by the
                                    // overflow plus margin_5dp, and the menu opens 210 ms later.
                                    // Otherwise the menu opens at once with the current rectangle.
                                    if (rect.bottom > FaceconApplication.contentHeight0) {
                                    	grid.smoothScrollBy((int) (rect.bottom - FaceconApplication.contentHeight0 + FCUtils.getDimen(getBaseContext(), R.dimen.margin_5dp)), 200);
                                    	new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												Rect newRect = new Rect();
												view.getGlobalVisibleRect(newRect);
												showMenu(isLeft, newRect, facecon,
														(FaceconListView) adapter.getView(currentPage - promotionCount));
											}
										}, 200 + 10);
                                    }else{
										showMenu(isLeft, rect, facecon,
												(FaceconListView) adapter.getView(currentPage - promotionCount));
                                    }
                                }
                            }
                        }
                    }
                };

                /**
                 * Opens the edit view unless the shop is downloading, like the list's item long
                 * click.
                 */
                private OnLongClickListener longClick = new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(!shopDialog.isDownloading()){
                            stopCurrentProcess();
                            editView.show();
                        }
                        return true;
                    }
                };

                /**
                 * Binding is skipped while setRecycle runs. A null second slot makes item1
                 * INVISIBLE, so it keeps its space and the single item stays aligned with the left
                 * column of other rows; its listeners are removed.
                 */
                public void setFacecon(Facecon[] facecons) {
                    if (!isRecycliing) {
                        item0.setFacecon(facecons[0]);
                        item0.setOnClickListener(onItemClick);
                        item0.setOnLongClickListener(longClick);
                        if (facecons[1] == null) {
                            item1.setVisibility(View.INVISIBLE);
                            item1.setOnClickListener(null);
                            item1.setOnLongClickListener(null);
                        } else {
                            item1.setVisibility(View.VISIBLE);
                            item1.setFacecon(facecons[1]);
                            item1.setOnClickListener(onItemClick);
                            item1.setOnLongClickListener(longClick);
                        }
                    }
                }
                /**
                 * Only items holding a facecon are started, while stop is called on both items
                 * without that check.
                 */
                public void start() {
                    if (!isRecycliing) {
                        if (item0.getFacecon() != null) {
                            item0.start();
                        }
                        if (item1.getFacecon() != null) {
                            item1.start();
                        }
                    }
                }
                public void stop() {
                    if (!isRecycliing) {
                        item0.stop();
                        item1.stop();
                    }
                }
                public View getHolderView() {
                    return root;
                }
            }

        }
    }
    /**
     * Placeholder page for a package that is not downloaded, inflated from layout_z. Its image
     * button calls shopDialog.show(0).
     */
    public class EmptyView extends RelativeLayout{
        public EmptyView(Context context, String astronContentsId) {
            super(context);
            inflate(context, R.layout.layout_z, this);
            ImageView iv = (ImageView) findViewById(R.id.imageView1);
            ButtonDrawable.setupClickImageDrawable(iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 팝업이 떠있지 않는 상태에 다 작동함.
                    if(!shopDialog.isShowing() && !shopDialog.isDownloading() &&!headStorageDialog.isShowing() &&!storageDialog.isShowing()){
                        shopDialog.show(0);
                    }

                }
            });
        }

    }

}
