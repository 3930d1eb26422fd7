/*
 * Shows content packages as pages of a ViewPager. When the promotion list is not empty, page 0 is
 * a promotion list, and every other page is a list of one package's items laid out two per row.
 * initContent rebuilds the rows on a worker thread, then on the UI thread swaps faceconList, sets
 * pagerCount, rebuilds the indicator dots and restores a page. Pager positions and list indices
 * differ by promotionCount, and currentPage holds the pager position. Item animation is switched
 * through FaceconListView.setAnimation from scroll states, page states and lifecycle calls. Item
 * clicks open either the reward layer or menuView, and long clicks open editView.
 */
package com.renvenix.facecon_cn.view.Fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.Banner;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.in.HeadData;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.BaseFragment;
import com.renvenix.facecon_cn.view.content.ContentEventListener;
import com.renvenix.facecon_cn.view.content.ContentItemLayout;
import com.renvenix.facecon_cn.view.content.PromotionListView;
import com.renvenix.facecon_cn.view.shop.ShopDialog;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.ArrayList;

/**
 * 게시물 리스트
 */
public class ContentsFragment extends BaseFragment implements ContentEventListener {
    public static final int CONTENT_REQUEST = 100;

    /**
     * 최상위 레이아웃
     */
    RelativeLayout frame = null;
    /**
     * 게시물 기본 레이아웃
     */
    RelativeLayout contentRoot = null;
    /**
     * Indicator 를 감싸고있는 레이아웃
     */
    LinearLayout layoutNumber = null;
    /**
     * Shop indicator icon. initPageIndicator creates it only when promotionCount is not 0, and
     * onPageSelected touches it only under the same condition.
     */
    ImageView ivNumShop = null;
    /**
     * 게시물 pager 아답타
     */
    PagerAdapters adapter = null;
    /**
     * 프로모션에 들어갈 이미지
     */
    int shopCount = 1;
    /**
     * 총 갯수 prmotion + 게시물 수
     */
    int packageCount = 0 + shopCount;
    /**
     * Header 를 갖고 있음
     */
    HeadData head = null;

    /**
     * 리스트 갯수
     */
    public ArrayList<ArrayList<Facecon[]>> faceconList = new ArrayList<ArrayList<Facecon[]>>();
    /**
     * gif List
     */
    SparseArray<FaceconListView> viewList = new SparseArray<FaceconListView>();
    /**
     * Created in setMakeView. initContent hides it while rows are rebuilt and shows it again once
     * the adapter has the new data.
     */
    ViewPager viewPager;
    /**
     * pager 카운트
     */
    int pagerCount = 0;
    /**
     * Indicator 를 감싸고있는 레이아웃
     */
    LinearLayout lPage = null;

    /**
     * Pager position p maps to list index p - promotionCount. For example, with promotionCount 1,
     * pager position 3 shows list index 2 and position 0 shows promotionView. With promotionCount
     * 0 the two numbers are equal.
     */
    public class PagerAdapters extends PagerAdapter {
        /**
         * gif그리드의 리스너
         */
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            // Works on the list of the current page, taken from currentPage rather than from the
            // view argument. Idle restarts its animation unless the menu is open. Touch scroll or
            // fling hides the reward layer and stops the animation.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (!menuView.isShowing()) {
                            getListView(currentPage - promotionCount).setAnimation(true);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (layoutReward.getVisibility() == View.VISIBLE) {
                            layoutReward.setVisibility(View.GONE);
                        }
                        getListView(currentPage - promotionCount).setAnimation(false);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The tag is the pager position set in getListView, so only the list on the
                // visible page drives the indicator. At the top row, lPage and the new badge show.
                // Once the first row scrolls off, both hide. INVISIBLE keeps the badge in the
                // layout while hiding it.
                if (view.getTag() != null) {
                    int tag = (Integer) view.getTag();
                    if (tag == currentPage) {
                        if (firstVisibleItem == 0) {
                            lPage.setVisibility(View.VISIBLE);
                            ivNew.setVisibility(View.VISIBLE);
                        } else {
                            lPage.setVisibility(View.GONE);
                            ivNew.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        };

        /**
         * 보상받기, 수정하기, 삭제하기 메뉴On
         */
        AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
            // Stops the current list's animation before the edit view opens. Returning true
            // consumes the event, so no item click follows.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                stopCurrentProcess();
                editView.show();
                return true;
            }
        };

        @Override
        public int getCount() {
            // initContent sets this to 1 while loading, and to the list count plus promotionCount
            // once the rows are in.
            return pagerCount;
        }

        /**
         * Takes a list index, not a pager position. Builds the list view on first use and caches
         * it in viewList. The index must be below faceconList.size(), and the banner is looked up
         * with the same index.
         */
        public FaceconListView getListView(int position) {
            FaceconListView lv = null;
            if (viewList.get(position) == null) {
                lv = new FaceconListView(getActivity(), faceconList.get(position), getApp().getContentManager().getBanner(position));
                lv.setBackgroundColor(Color.rgb(248, 248, 248));
                // Top padding matches the 54dp height of lPage, which sits over the pager, so the
                // first row starts below the indicator. Bottom padding is barHeight. With
                // clipToPadding off, rows can scroll under both.
                lv.setPadding(FCUtils.getDimen(getActivity(), R.dimen.margin_25dp), FCUtils.getDimen(getActivity(), R.dimen.margin_54dp), FCUtils.getDimen(getActivity(), R.dimen.margin_25dp), (int) FaceconApplication.barHeight);
                lv.setVerticalScrollBarEnabled(false);
                lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
                lv.setDividerHeight(FCUtils.getDimen(getActivity(), R.dimen.margin_9dp));
                lv.setClipToPadding(false);
                lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
                // When isPush is set, the next list built starts without animation and the flag is
                // then cleared, so only one list is affected. Otherwise only the list of the
                // current page starts animated.
                if (isPush) {
                    lv.setAnimation(false);
                } else {
                    if (position == (currentPage - promotionCount)) {
                        lv.setAnimation(true);
                    }
                }
                // setAnimation refreshes only when the flag changes, so this refresh runs for a
                // new list either way.
                lv.notifyDataSetChanged();
                if (isPush) {
                    isPush = false;
                }
                lv.setOnScrollListener(onScrollListener);
                lv.setOnItemLongClickListener(itemLongClick);
                viewList.put(position, lv);

                // Stores the pager position, not the list index, because onScroll compares it with
                // currentPage.
                lv.setTag(promotionCount + position);

                // A long click on the list itself opens the edit view without first stopping the
                // animation, unlike itemLongClick.
                lv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        editView.show();
                        return true;
                    }
                });
            } else {
                lv = viewList.get(position);
            }
            return lv;
        }

        /**
         * The promotion view is built once and reused across rebuilds. List pages come from
         * getListView after subtracting promotionCount. The view itself is returned as the page
         * key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            if (promotionCount != 0 && position == 0) {
                if (promotionView == null) {
                    promotionView = new PromotionListView(getActivity());
                    promotionView.setPadding(FCUtils.getDimen(getActivity(), R.dimen.margin_25dp), FCUtils.getDimen(getActivity(), R.dimen.margin_54dp) + FCUtils.getDimen(getActivity(), R.dimen.margin_7dp), FCUtils.getDimen(getActivity(), R.dimen.margin_25dp), (int) FaceconApplication.barHeight);
                    promotionView.setVerticalScrollBarEnabled(false);
                    promotionView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    promotionView.setClipToPadding(false);
                }
                v = promotionView;
            } else {
                v = getListView(position - promotionCount);
            }
            ((ViewPager) container).addView(v);
            return v;
        }

        /**
         * Only detaches the view. The views stay cached in viewList or promotionView and are
         * re-added on the next instantiateItem.
         */
        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            // instantiateItem returns the view itself, so the key and the view are the same
            // object.
            return pager == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged, so views rebuilt after viewList is cleared replace the old
            // ones.
            return POSITION_NONE;
        }
    }

    @Override
    protected int initViewRes() {
        // This class builds all of its views in initView.
        return 0;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onSleep() {
        // Clears isPause first so that the guard in onPauses lets the stop run.
        isSleep = true;
        isWakeUp = false;
        isPause = false;
        onPauses();
    }

    @Override
    public void onWakeup() {
        // Clears isResumes first so that the guard in onResumes lets its body run.
        isWakeUp = true;
        isSleep = false;
        isResumes = false;
        onResumes();
    }

    /**
     * Checked at the end of a rebuild: when true, the animation of the current list is restarted
     * and the flag is cleared.
     */
    boolean isResult = false;
    /**
     * Pager position to restore after a rebuild. The value 0 counts as no request, so initContent
     * then uses currentPage. It is reset to 0 after use.
     */
    int isResultPosition = 0;

    @Override
    public void onResumes() {
        // Runs once per resume because of the isResumes guard. It rebuilds when no rows are
        // loaded, when the head was edited, or when getApp().isInitHead() holds. Otherwise it only
        // restarts the animation, and not while the menu is open. A null head only shows a toast.
        if (!isResumes) {
            isPause = false;
            isResumes = true;
            LogManager.getInstance(getActivity()).sendWithCreateAppViewSet("ContentList");
            L.d(" wakeup");
            head = getApp().getHead();
            if (head == null) {//head 가 null
                toast("head is null");
            } else if (faceconList.size() == 0 || head.isEdit || getApp().isInitHead()) {
                if (head.isEdit || getApp().isInitHead()) {
                    head = getApp().getHead();
                    if (head.isEdit) {
                        // An edited head is handed to modifyHead before the rebuild, so the new
                        // items are built from it.
                        getApp().modifyHead(head);
                    }
                }
                initContent();
            } else {
                if (!menuView.isShowing()) {
                    restartAnimation();
                }
            }
        }
    }

    @Override
    public void onPauses() {
        // The isPause guard keeps repeated pauses from stopping the animation more than once.
        if (!isPause) {
            isPause = true;
            isResumes = false;
            stopCurrentProcess();
        }
    }

    /**
     * Either 0 or 1, fixed when the fragment is constructed from the current promotion contents.
     * It is the offset between pager positions and list indices everywhere in this class.
     */
    int promotionCount = AstronModel.getInstance().getPromotionContents().size() == 0 ? 0 : 1;
    /**
     * Starts on the first list page, past the promotion page if there is one.
     */
    int currentPage = promotionCount;
    boolean isPush = false;
    ImageView[] ivPage = null;
    PromotionListView promotionView = null;
    ShopDialog shopDialog = null;
    ImageView ivNew = null;
    ImageView ivballoon = null;
    ContentEditView2 editView = null;

    /**
     * setMakeView must run first because it creates contentRoot. The frame holds a vertical layout
     * with a spacer of barHeight above contentRoot, a hidden balloon 80dp above the bottom, and
     * editView. editView is added last, so it draws over everything else.
     */
    @Override
    protected View initView() {

        setMakeView();

        frame = new RelativeLayout(getActivity());
        LinearLayout l = new LinearLayout(getActivity());
        l.setOrientation(LinearLayout.VERTICAL);
        View v = new View(getActivity());
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) FaceconApplication.barHeight));
        l.addView(v);

        l.addView(contentRoot);
        frame.addView(l);

        ivballoon = new ImageView(getActivity());
        ivballoon.setImageResource(R.drawable.and_explanation);
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rll.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rll.bottomMargin = FCUtils.getDimen(getActivity(), R.dimen.margin_80dp);
        ivballoon.setVisibility(View.GONE);
        frame.addView(ivballoon, rll);

        editView = new ContentEditView2(getActivity(), this);
        frame.addView(editView);//수정 및 삭제

        simpleFacebook = SimpleFacebook.getInstance(getActivity());
        return frame;
    }

    /**
     * Builds contentRoot: pagerRoot stacks viewPager, the lPage indicator strip and the ivNew
     * badge, with menuView and the bottom reward layer on top, both hidden at first.
     */
    void setMakeView() {
        contentRoot = new RelativeLayout(getActivity());
        contentRoot.setAnimationCacheEnabled(true);
        contentRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        contentRoot.setBackgroundColor(Color.rgb(248, 248, 248));

        viewPager = new ViewPager(getActivity());
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(rll);
        viewPager.setBackgroundColor(Color.rgb(248, 248, 248));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lPage = new LinearLayout(getActivity());
        lPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FCUtils.getDimen(getActivity(), R.dimen.margin_54dp)));
        lPage.setGravity(Gravity.BOTTOM);
        lPage.setOrientation(LinearLayout.VERTICAL);

        ivNew = new ImageView(getActivity());
        ivNew.setImageResource(R.drawable.and_new);

        layoutNumber = new LinearLayout(getActivity());
        layoutNumber.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutNumber.setGravity(Gravity.CENTER_HORIZONTAL |
                Gravity.CENTER_VERTICAL);
        layoutNumber.setPadding(0, 0, 0, FCUtils.getDimen(getActivity(), R.dimen.margin_7dp));
        lPage.addView(layoutNumber);

        RelativeLayout pagerRoot = new RelativeLayout(getActivity());
        LayoutTransition layoutTransition = new LayoutTransition();
        // The LayoutTransition animates the visibility changes of lPage and ivNew that onScroll
        // makes, instead of snapping them.
        pagerRoot.setLayoutTransition(layoutTransition);
        pagerRoot.addView(viewPager);
        pagerRoot.addView(lPage);
        contentRoot.addView(pagerRoot, rll);
        pagerRoot.addView(ivNew);
        // The badge starts fully transparent and off-screen at x -200. initPageIndicator fades it
        // in and places it when a new package was added.
        ivNew.setAlpha(0);
        ivNew.setY(lPage.getY());
        ivNew.setX(-200);
        menuView = new ContentMenuView2(getActivity(), this);
        menuView.setVisibility(View.GONE);
        contentRoot.addView(menuView);

        // Inflated without a parent. The layout params are supplied when it is added to
        // contentRoot, and a tap on it hides it again.
        layoutReward = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_lock, null);
        RelativeLayout.LayoutParams rlll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentRoot.addView(layoutReward, rlll);
        layoutReward.setVisibility(View.GONE);

        layoutReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//닫아주기
                layoutReward.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Waits 500ms, then closes the menu and detaches the page listener so that clearing and
     * refreshing fire no page callbacks. It clears the caches, sets pagerCount to 1 and hides the
     * pager while a worker thread builds the rows.
     */
    void initContent() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (menuView.isShowing()) {
                    menuView.setCloseMenu();
                }
                viewPager.setOnPageChangeListener(null);
                // For example, from currentPage 3 the rebuild returns to page 3. When a new
                // package was added, it goes to the first list page instead (promotionCount).
                if (isResultPosition == 0) {
                    isResultPosition = currentPage;
                }
                if (getApp().isAddNewPackage()) {
                    isResultPosition = promotionCount;
                }

                viewList.clear();
                faceconList.clear();
                pagerCount = 1;
                if (adapter != null && faceconList.size() != 0)
                    adapter.notifyDataSetChanged();
                viewPager.setVisibility(View.GONE);
                // Facecon objects are built off the UI thread into a local list. faceconList
                // itself is changed only in the runOnUiThread block.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final ArrayList<ArrayList<Facecon[]>> rows = new ArrayList<ArrayList<Facecon[]>>();
                        for (int i = 0; i < getApp().getContentManager().getContentList().size(); i++) {
                            ArrayList<Facecon[]> ll = new ArrayList<Facecon[]>();
                            int size = getApp().getContentManager().getContentList().get(i).size();
                            int count = 0;
                            int row = 0;
                            Facecon[] ff = null;
                            // Group the contents into rows of two
                            while (count != size) {
                                // Pairs items two per row. For example, size 5 gives rows [0,1],
                                // [2,3] and [4,null]. A full pair is copied into a fresh array,
                                // and a leftover single item keeps a null second slot, which
                                // Holder.setFacecon hides. Size 0 gives a page with no rows.
                                if (row == 0) {
                                    ff = new Facecon[2];
                                }
                                ff[row] = new Facecon(getActivity(), head, getApp().getContentManager().getContentList().get(i).get(count));
                                row++;
                                count++;
                                if (row == 2) {
                                    row = 0;
                                    ll.add(new Facecon[]{ff[0], ff[1]});
                                    ff = null;
                                }
                            }
                            if (ff != null) {
                                ll.add(ff);
                            }
                            rows.add(ll);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared again right before the swap, so no list view built from
                                // older data survives.
                                viewList.clear();
                                faceconList.clear();
                                faceconList.addAll(rows);
                                if (adapter == null) {
                                    adapter = new PagerAdapters();
                                    viewPager.setAdapter(adapter);
                                }
                                // For example, 3 packages with a promotion page give 4 pages.
                                pagerCount = faceconList.size() + promotionCount;
                                adapter.notifyDataSetChanged();
                                // The listener is reattached before the jump. onPageSelected is
                                // then called directly, because setCurrentItem to the item already
                                // shown may not fire it, and the indicator has to match the page.
                                viewPager.setOnPageChangeListener(onPageChangeListener);
                                initPageIndicator();
                                viewPager.setCurrentItem(isResultPosition, false);
                                isResultPosition = 0;
                                if (pagerCount > 0) {
                                    onPageChangeListener.onPageSelected(viewPager.getCurrentItem());
                                }
                                viewPager.setVisibility(View.VISIBLE);
                                ivballoon.setVisibility(View.GONE);
                                // Two seconds after the rebuild, the balloon fades in over 200ms
                                // if getApp().isInitHead() holds; otherwise it stays hidden.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getApp().isInitHead()) {
                                            ivballoon.setVisibility(View.VISIBLE);
                                            ivballoon.setAlpha(0.0f);
                                            ivballoon.animate()
                                                    .setDuration(200)
                                                    .alpha(1.0f)
                                                    .withLayer();
                                        } else {
                                            ivballoon.setVisibility(View.GONE);
                                        }
                                    }
                                }, 2000);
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

    @Override
    public void movePage(MoveFlag flag, String contentsId) {

    }

    /**
     * Foloow, 보상받기, 수정하기, 삭제하기 선택시 작동
     */
    private void showMenu(boolean isLeft, Rect r, Facecon facecon, FaceconListView parent) {
        // r is the tapped item's on-screen rectangle, and isLeft tells whether it was the left
        // slot of its row.
        menuView.setMenu(isLeft, r, facecon, parent);
    }

    /**
     * ViewPager 의 OnPageChangeListener
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Set when the settled page's list was started, so that a drag stops all lists only once.
        private boolean isAnimation = false;

        @Override
        public void onPageSelected(int position) {
            // Resets every dot, then highlights one. For example, with promotionCount 1, position
            // 2 selects ivPage[1] and position 0 selects the shop icon. ivPage must already exist
            // from initPageIndicator.
            currentPage = position;
            if (promotionCount != 0) {
                ivNumShop.setImageResource(R.drawable.and_indicator_shop_normal);
            }
            for (ImageView iv : ivPage) {
                iv.setImageResource(R.drawable.and_indicator_normal);
            }

            if (promotionCount == 0 || currentPage != 0) {
                ivPage[currentPage - promotionCount].setImageResource(R.drawable.and_indicator_select);
            } else {
                ivNumShop.setImageResource(R.drawable.and_indicator_shop_select);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The states are the ViewPager scroll states: 0 idle, 1 dragging, 2 settling. Idle
            // starts the current list if a list page is showing and some list is cached. Dragging
            // or settling stops every cached list and hides the reward layer.
            switch (arg0) {
                case 0:
                    if ((currentPage - promotionCount) >= 0 && viewList.size() != 0) {
                        adapter.getListView(currentPage - promotionCount).setAnimation(true);
                        isAnimation = true;
                    }
                    break;
                case 1:
                case 2:
                    if (isAnimation) {
                        for (int i = 0; i < viewList.size(); i++) {
                            adapter.getListView(i).setAnimation(false);
                        }
                        if (layoutReward.getVisibility() == View.VISIBLE) layoutReward.setVisibility(View.GONE);
                        // The branch runs only while the flag is true, so this sets it to false.
                        isAnimation = !isAnimation ? true : false;
                    }
                    break;
            }
        }
    };

    RelativeLayout layoutMenu = null;
    RelativeLayout layoutReward = null;
    ContentMenuView2 menuView = null;

    /**
     * Adds the shop icon first when there is a promotion page, then one dot per list, all sharing
     * one layout params object. The first list dot starts selected, and onPageSelected corrects it
     * after the page is restored.
     */
    private void initPageIndicator() {
        layoutNumber.removeAllViews();
        ivPage = new ImageView[faceconList.size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int m = FCUtils.getDimen(getActivity(), R.dimen.margin_4dp);
        lp.setMargins(0, 0, m, 0);

        if (promotionCount != 0) {
            ivNumShop = new ImageView(getActivity());
            ivNumShop.setImageResource(R.drawable.and_indicator_shop_normal);
            layoutNumber.addView(ivNumShop, lp);
        }
        for (int i = 0; i < ivPage.length; i++) {
            ivPage[i] = new ImageView(getActivity());
            ivPage[i].setLayoutParams(lp);
            ivPage[i].setImageResource(R.drawable.and_indicator_normal);
            layoutNumber.addView(ivPage[i]);
        }

        if (ivPage.length > 0) {
            ivPage[0].setImageResource(R.drawable.and_indicator_select);
        }
        // For a new package, the badge fades in over 100ms after a 500ms delay. It is then placed
        // 8dp left of the first dot and just above layoutNumber, positions that are read only once
        // layout has run.
        if (getApp().isAddNewPackage() && ivPage.length > 0) {
            Rect r = new Rect();
            ivPage[0].getGlobalVisibleRect(r);

            ivNew.animate()
                    .setDuration(100)
                    .alpha(1.0f)
                    .setStartDelay(500)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            ivNew.setX(ivPage[0].getX() - FCUtils.getDimen(getActivity(), R.dimen.margin_8dp));
                            ivNew.setY(layoutNumber.getY() - ivNew.getHeight());
                        }
                    });
        }else {
            // Otherwise the badge is parked off-screen again.
            ivNew.setX(-200);
        }


    }

    /**
     * 보상색션 값 감소 및 다시그려주기
     */
    public void setRewardAction() {
        // Decrements the stored count for the package first (the items write their counts back into
        // it), then every item of the current package. Slot 1 is null on an odd last row, and the
        // catch absorbs that.
        getApp().getContentManager().setDecreaseRewardCount(currentPage - promotionCount);
        for (int i = 0; i < faceconList.get(currentPage - promotionCount).size(); i++) {
            // The list view holds its own ArrayList of the same row arrays, so the decrements
            // change the same Facecon objects that faceconList holds.
            Facecon[] f = adapter.getListView(currentPage - promotionCount).getList().get(i);
            f[0].setDecreaseRewardCount();
            try {
                f[1].setDecreaseRewardCount();
            } catch (Exception e) {

            }
        }
        // Only the current list is redrawn.
        adapter.getListView(currentPage - promotionCount).notifyDataSetChanged();
    } //end of setRewardAction

    @Override
    public void restartAnimation() {
        // adapter is null until the first load finishes, and the catch covers that case. Nothing
        // is started on the promotion page or while the menu is open.
        if ((currentPage - promotionCount) >= 0) {
            try {
                if (!menuView.isShowing()) {
                    adapter.getListView(currentPage - promotionCount).setAnimation(true);
                }
            } catch (Exception e) {
            }
        }
    }

    public void stopCurrentProcess() {
        // Same guard and catch as restartAnimation, but without the menu check, so it stops the
        // animation in every state.
        if ((currentPage - promotionCount) >= 0) {
            try {
                adapter.getListView(currentPage - promotionCount).setAnimation(false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setNotifyGrid(StorageBinaryData data) {
        // The content manager maps the data to a list index. -1 skips the update, and any other
        // value is used directly as the list index for the same decrement and redraw as
        // setRewardAction.
        int count = getApp().getContentManager().setDecreaseRewardCount(data);
        if (count != -1) {
            for (int i = 0; i < faceconList.get(count).size(); i++) {
                Facecon[] f = adapter.getListView(count).getList().get(i);
                f[0].setDecreaseRewardCount();
                try {
                    f[1].setDecreaseRewardCount();
                } catch (Exception e) {

                }
            }
            adapter.getListView(count).notifyDataSetChanged();
        }
    }

    @Override
    public void setNotifyAll() {
        toast(getString(R.string.content_edit_infomation));
        // Marking a new package makes the rebuild land on the first list page and shows the new
        // badge beside the first dot.
        getApp().setAddNewPackage(true);
        initContent();
    }

    static enum ItemFlag {
        LEFT,
        RIGHT
    }

    /**
     * 리스트 페이지
     */
    public class FaceconListView extends ListView {

        /**
         * Its own ArrayList filled from the constructor argument. The row arrays inside are the
         * same objects as the argument's.
         */
        private ArrayList<Facecon[]> list = new ArrayList<Facecon[]>();
        /**
         * Read by GifGridAdapter.getView on every bind to start or stop each row.
         */
        private boolean isAnimation = false;
        Banner banner = null;

        public void setAnimation(boolean isAnimation) {
            // Refreshes only on a real change, so repeated calls with the same value cost nothing.
            if (this.isAnimation != isAnimation) {
                this.isAnimation = isAnimation;
                notifyDataSetChanged();
            }
        }

        public ArrayList<Facecon[]> getList() {
            return list;
        }


        public void notifyDataSetChanged() {
            // Once a header view is added, ListView wraps the adapter in a HeaderViewListAdapter.
            // The first cast then fails, and the catch unwraps the adapter instead.
            if (getAdapter() != null) {
                try {
                    ((GifGridAdapter) getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    ((GifGridAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                }
            }
        }

        /**
         * Adds the banner header before setAdapter, which older platform versions require. A
         * failure while building the header is printed, and the list is still built without it.
         */
        public FaceconListView(Context context, ArrayList<Facecon[]> l, Banner b) {
            super(context);
            list.clear();
            list.addAll(l);
            banner = b;
            if (banner != null) {
                try {
                    RelativeLayout rl = new RelativeLayout(getActivity());
                    // Inside this ListView subclass, LayoutParams is the list's own params class,
                    // which header views need.
                    rl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, FCUtils.getDimen(getActivity(), R.dimen.margin_60dp)));

                    ImageView iv = new ImageView(getActivity());

                    RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(FCUtils.getDimen(getActivity(), R.dimen.margin_310dp), FCUtils.getDimen(getActivity(), R.dimen.margin_60dp));
                    rll.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv.setLayoutParams(rll);

                    // The banner image is loaded asynchronously by the image loader, and FIT_XY
                    // stretches it to 310dp by 60dp.
                    ImageLoader.getInstance().displayImage(banner.getFileName(), iv);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);

                    rl.addView(iv);
                    addHeaderView(rl);
                    iv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the banner URL with ACTION_VIEW and then logs the click. A
                            // failure, for example when no app handles the URL, is printed and
                            // nothing is logged.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(banner.getBannerUrl()));
                                startActivity(intent);
                                LogManager.getInstance(getActivity()).sendWithCreateEventWithCategory("Banner", "B2B", banner.getBannerUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setAdapter(new GifGridAdapter());
        }

        /**
         * Each list item is one row holding two items.
         */
        class GifGridAdapter extends BaseAdapter {

            public GifGridAdapter() {
            }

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
                // Holders are recycled through the row view's tag. The animation state is applied
                // on every bind, so toggling isAnimation and then refreshing starts or stops all
                // visible rows.
                Holder h = null;
                if (convertView == null) {
                    h = new Holder();
                    convertView = h.getHolderView();
                    convertView.setTag(h);
                } else {
                    h = (Holder) convertView.getTag();
                }
                h.setTag(position);
                h.setFacecon(getItem(position));
                if (isAnimation) {
                    h.start();
                } else {
                    h.stop();
                }
                return convertView;
            }

            class Holder {
                Object tag = null;
                LinearLayout root = null;
                ContentItemLayout item0 = null;
                ContentItemLayout item1 = null;

                public Holder() {
                    root = new LinearLayout(getActivity());
                    root.setOrientation(LinearLayout.HORIZONTAL);
                    root.setGravity(Gravity.CENTER_HORIZONTAL);

                    item0 = new ContentItemLayout(getActivity(), false);
                    item1 = new ContentItemLayout(getActivity(), false);
                    // Reuses the params that ContentItemLayout set on itself, which must be
                    // LinearLayout params, and adds a 10dp gap between the two slots.
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) item0.getLayoutParams();
                    ll.rightMargin = FCUtils.getDimen(getActivity(), R.dimen.margin_10dp);
                    item0.setLayoutParams(ll);

                    root.addView(item0);
                    root.addView(item1);

                    item0.setOnClickListener(onItemClick);
                    item1.setOnClickListener(onItemClick);

                    item0.setOnLongClickListener(longClick);
                    item1.setOnLongClickListener(longClick);
                }

                public Object getTag() {
                    return tag;
                }

                public void setTag(Object tag) {
                    this.tag = tag;
                }

                public void setFacecon(Facecon[] facecons) {
                    item0.setFacecon(facecons[0]);
                    // A null second slot hides the right item with GONE, so the single item is
                    // centered.
                    if (facecons[1] == null) {
                        item1.setVisibility(View.GONE);
                    } else {
                        item1.setVisibility(View.VISIBLE);
                        item1.setFacecon(facecons[1]);
                    }
                }

                public void start() {
                    // Starts only the slots that have an item bound.
                    if (item0.getFacecon() != null)
                        item0.start();
                    if (item1.getFacecon() != null)
                        item1.start();
                }

                public void stop() {
                    item0.stop();
                    item1.stop();
                }

                private View.OnClickListener onItemClick = new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        // Works on the current page's list rather than on the list that holds the
                        // tapped view.
                        final FaceconListView grid =
                                adapter.getListView(currentPage - promotionCount);
                        final Facecon f = ((ContentItemLayout) view).getFacecon();
                        int rewardCount = f.getRewardCount();
                        boolean isForceUnlock = f.isForceUnlock();

                        // Locked item: scroll to top and show the reward layer
                        if (rewardCount != 0 && !isForceUnlock) {
                            grid.smoothScrollToPositionFromTop(0, 0, 200);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    layoutReward.setVisibility(View.VISIBLE);
                                }
                            }, 210);
                        } else {
                            // Only items for which isMake() holds open the menu. Any other
                            // unlocked item does nothing on click.
                            if (f.isMake()) {
                                boolean isLeft = false;
                                if (view == item0) {
                                    isLeft = true;
                                }
                                if (layoutReward.getVisibility() == View.VISIBLE) {
                                    layoutReward.setVisibility(View.GONE);
                                }
                                Rect r = new Rect();
                                view.getGlobalVisibleRect(r);//offset off

                                // The first case is an item clipped at the top bar and showing
                                // less height than its width. The list scrolls back by the hidden
                                // part plus 5dp. For example, with a width of 300px, 200px visible
                                // and 5dp at 10px, it scrolls by -110. The rectangle is measured
                                // again after 210ms, when the scroll is done.
                                if (r.top == FaceconApplication.barHeight && (r.bottom - r.top) < view.getWidth()) {
                                    grid.smoothScrollBy((r.bottom - r.top) - view.getWidth() - FCUtils.getDimen(getActivity(), R.dimen.margin_5dp), 200);
                                    final boolean z = isLeft;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Rect r = new Rect();
                                            view.getGlobalVisibleRect(r);//offset off
                                            showMenu(z, r, f, grid);
                                        }
                                    }, 210);
                                } else if (r.bottom > FaceconApplication.contentHeight0) {

                                    int s = FCUtils.getDimen(getActivity(), R.dimen.margin_5dp);

                                    grid.smoothScrollBy((int) (r.bottom - FaceconApplication.contentHeight0) + s, 200);
                                    final boolean z = isLeft;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Rect r = new Rect();
                                            view.getGlobalVisibleRect(r);//offset off
                                            showMenu(z, r, f, adapter.getListView(currentPage - promotionCount));
                                        }
                                    }, 210);
                                } else {
                                    // An item that is fully in view gets its menu at once, with
                                    // the rectangle already measured.
                                    showMenu(isLeft, r, f, adapter.getListView(currentPage - promotionCount));
                                }
                            }
                        }
                    }
                };
                private View.OnLongClickListener longClick = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Same steps as the list's itemLongClick: stop the animation, open the
                        // edit view, and consume the event.
                        stopCurrentProcess();
                        editView.show();
                        return true;
                    }
                };//end of onLongClick

                public View getHolderView() {

                    return root;
                }
            }
        }

    }

}
