/*
 * Shows stored items in a grid inside a dialog and lets the user filter them by an emotion tag or
 * by one of five group folders. show() resets the tab icons, then initContent loads the full list
 * on a worker thread, reverses it, and hands off to setFilterEmotion. setFilterEmotion builds the
 * filtered list on another thread and posts the result into filterList, which StorageAdapter reads
 * directly. The emotion, folderIdex and isDown fields are shared by the click listeners, the
 * timer, the worker threads and the StorageEventListener callbacks. A CountDownTimer moves the tab
 * rows back to the row that matches the current selection, and Export shares the shown group
 * through an ACTION_SEND intent.
 */
package com.renvenix.facecon_cn.view.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.CategoryFrameTag;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.BaseActivity;
import com.renvenix.facecon_cn.view.camera.CameraEventListener;
import com.renvenix.facecon_cn.view.content.ContentActivity;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The dialog passes itself to StorageMenuView as the StorageEventListener, so the overridden
 * callbacks below re-filter the grid, mark group icons, switch the tab row and report the current
 * folder index.
 */
public class StorageDialog extends Dialog implements StorageEventListener {

    /**
     * These are distinct bit values (1 and 2), so they can be OR-ed into a single flag.
     */
    public static final int FLAG_ACTIVITY_CONTENT = 1;
    public static final int FLAG_ACTIVITY_CAMERA= 1 << 1;

    /**
     * Every grid cell shares these options: images are cached in memory and fade in over 500 ms.
     */
    private final static DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .displayer(new FadeInBitmapDisplayer(500))
            .build();
    /**
     * One listener serves all cells. It makes the image view visible when loading starts and, on
     * success, stores the loaded URI as the image view's tag. The Holder is tagged on the cell's
     * root layout instead, so the two tags do not collide.
     */
    private final static ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            view.setVisibility(View.VISIBLE);

        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            view.setTag(imageUri);
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {}
    };
    GridView grid = null;
    ProgressBar pg = null;
    Activity act = null;
    StorageAdapter adapter = null;
    FaceconApplication app = null;
    /**
     * This holds the full stored list, newest first after initContent reverses it. The worker
     * thread in initContent replaces the list reference; it does not mutate the existing list.
     */
    ArrayList<StorageBinaryData> dataList = new ArrayList<StorageBinaryData>();
    /**
     * This is the list behind StorageAdapter. setFilterEmotion replaces its contents on the UI
     * thread and then notifies the adapter, so grid positions index into it.
     */
    ArrayList<StorageBinaryData> filterList = new ArrayList<StorageBinaryData>();
    /**
     * This is the active filter. NON means a group folder is selected, and ALL means no filtering.
     */
    CategoryFrameTag emotion = CategoryFrameTag.ALL;
    /**
     * onclick sets this together with emotion, and initContent resets it. The timer's onFinish
     * reads it to decide which tab row to return to.
     */
    int folderIdex = -2;
    ImageView
        ivAll = null,
        ivHappy = null,
        ivSorrow = null,
        ivAnger = null,
        ivSuprise = null,
        ivAbsence = null,
        ivDown = null,
        ivGroup1 = null,
        ivGroup2 = null,
        ivGroup3 = null,
        ivGroup4 = null,
        ivGroup5 = null;
    CameraEventListener listner = null;
    RelativeLayout menuRoot = null;
    public StorageMenuView menuView = null;
    LinearLayout
        layoutGroup = null,
        layoutEmotion = null;
    /**
     * This is true while the group row is shown and the emotion row is hidden.
     */
    boolean isDown = false;
    RotateAnimation
        rotateUp = null,
        rotateDown = null;
    TranslateAnimation
        transUp0 = null,
        transDown0 = null,
        transUp1 = null,
        transDown1 = null;
    View
        vDown = null,
        vEmotion = null,
        vGroup = null,
        vExport = null;
    ImageButton btnExport = null;
    int groupNum = -1;
    ImageView ivEmpty = null;
    /**
     * Toggles between the emotion row and the group row, with the arrow rotation and the slide
     * animations. It then restarts the timer, so if no choice is made within 1300 ms, onFinish can
     * snap back to the row that matches the current selection.
     */
    View.OnClickListener onTab = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isDown = !isDown;
            ivDown.startAnimation(
                    isDown ?
                    rotateUp :
                    rotateDown
            );
            vEmotion.setVisibility(isDown ? View.GONE : View.VISIBLE);
            vGroup.setVisibility(isDown ? View.VISIBLE : View.GONE);
            vEmotion.startAnimation(
                    isDown ?
                        transUp0 : transDown0
            );
            vGroup.startAnimation(
                    isDown ?
                        transUp1 : transDown1
            );
            // Asks the shared parent to lay out again so that the visibility changes of both rows
            // take effect together.
            vEmotion.getParent().requestLayout();
            // Each tap restarts the 1300 ms window. With folderIdex == -2 (All), onFinish changes
            // nothing and the toggled row stays.
            startTimer();
        }
    };

    Rect mStorageBtnRect = null;
    ImageView ivTitle = null, ivArrow = null;

    /**
     * Each branch first clears every icon to its normal image and then highlights only the chosen
     * one. The group ids are not in numeric order: ImageView08→0, 07→1, 10→2, 09→3, 06→4, which
     * matches the ivGroup fields assigned in the constructor.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ImageView01:
                    emotion = CategoryFrameTag.ANGER;
                    folderIdex = -1;
                    setAllNormal();
                    ivAnger.setImageResource(R.drawable.and_tap_emo_angry_select);
                    break;
                case R.id.ImageView02:
                    emotion = CategoryFrameTag.SORROW;
                    folderIdex = -1;
                    setAllNormal();
                    ivSorrow.setImageResource(R.drawable.and_tap_emo_sad_select);
                    break;
                case R.id.ImageView03:
                    emotion = CategoryFrameTag.HAPPINESS;
                    folderIdex = -1;
                    setAllNormal();
                    ivHappy.setImageResource(R.drawable.and_tap_emo_happy_select);
                    break;
                case R.id.ImageView04:
                    emotion = CategoryFrameTag.ABSENCE;
                    folderIdex = -1;
                    setAllNormal();
                    ivAbsence.setImageResource(R.drawable.and_tap_emo_default_select);
                    break;
                case R.id.ImageView05:
                    emotion = CategoryFrameTag.ALL;
                    folderIdex = -2;
                    setAllNormal();
                    ivAll.setImageResource(R.drawable.and_tap_text_all_select);
                    break;
                case R.id.imageView3:
                    emotion = CategoryFrameTag.SUPRISE;
                    folderIdex = -1;
                    setAllNormal();
                    ivSuprise.setImageResource(R.drawable.and_tap_emo_surprise_select);
                    break;
                case R.id.ImageView06:
                    folderIdex = 4;
                    emotion = CategoryFrameTag.NON;
                    setAllNormal();
                    ivGroup5.setImageResource(R.drawable.and_storage_group5_sel);
                    break;
                case R.id.ImageView07:
                    folderIdex = 1;
                    emotion = CategoryFrameTag.NON;
                    setAllNormal();
                    ivGroup2.setImageResource(R.drawable.and_storage_group2_sel);
                    break;
                case R.id.ImageView08:
                    folderIdex = 0;
                    emotion = CategoryFrameTag.NON;
                    setAllNormal();
                    ivGroup1.setImageResource(R.drawable.and_storage_group1_sel);
                    break;
                case R.id.ImageView09:
                    folderIdex = 3;
                    emotion = CategoryFrameTag.NON;
                    setAllNormal();
                    ivGroup4.setImageResource(R.drawable.and_storage_group4_sel);
                    break;
                case R.id.ImageView10:
                    folderIdex = 2;
                    emotion = CategoryFrameTag.NON;
                    setAllNormal();
                    ivGroup3.setImageResource(R.drawable.and_storage_group3_sel);
                    break;
            }
            // Re-runs the filter with the emotion and folderIdex values just set.
            setFilterEmotion();
        }
    };
    /**
     * The timer is created in the constructor. startTimer cancels before starting, so repeated
     * taps restart the full 1300 ms instead of letting an earlier countdown finish.
     */
    CountDownTimer timer;
    /**
     * タイマー起動
     */
    private void startTimer() {
        timer.cancel();
        timer.start();
    }

    /**
     * The rotations turn the arrow 0→180° and back around its centre, and fill-after keeps it
     * rotated. The translations are fractions of the parent: the emotion row leaves upward (0→-1)
     * or enters from above (-1→0), and the group row enters from below (1→0) or leaves downward
     * (0→1). All of them last 300 ms.
     */
    private void initAnimation() {
        // UPアニメーション
        rotateUp = new RotateAnimation(
                0f,
                180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setFillBefore(true);
        rotateUp.setFillAfter(true);
        rotateUp.setDuration(300);
        // DOWNアニメーション
        rotateDown = new RotateAnimation(
                180f,
                0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setFillBefore(true);
        rotateDown.setFillAfter(true);
        rotateDown.setDuration(300);

        transDown0 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, -1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0
        );
        transDown0.setDuration(300);

        transUp0 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, -1
        );
        transUp0.setDuration(300);

        // 上の画像をダウン
        transDown1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1
        );
        transDown1.setDuration(300);

        // 上の画像をアップ
        transUp1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0
        );
        transUp1.setDuration(300);
    }

    /**
     * Only the first call has any effect, because later rects are ignored once mStorageBtnRect is
     * set. It relies on ivTitle and ivArrow from the constructor. For example, with r.left = 100
     * and margin_15dp resolving to 30, the title's X becomes 70. The arrow is then offset from
     * that X by margin_19dp.
     */
    public void setRect(Rect r) {
        if (mStorageBtnRect == null) {
            mStorageBtnRect = r;
            ivTitle.setX(r.left - FCUtils.getDimen(getContext(), R.dimen.margin_15dp));
            ivTitle.setY(r.top - FCUtils.getDimen(getContext(), R.dimen.margin_5dp));
            ivArrow.setX(ivTitle.getX() + FCUtils.getDimen(getContext(), R.dimen.margin_19dp));
        }
    }

    /**
     * Item taps are ignored while this is true.
     */
    boolean isProcess = false;
    /**
     * Hides the tapped cell and hands the matching filterList item, that cell and the current row
     * state to menuView.start. The position is valid because the adapter is backed by the same
     * filterList.
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isProcess) {
                view.setVisibility(View.INVISIBLE);
                menuView.start(
                        (StorageBinaryData) filterList.get(position),
                        view,
                        isDown
                );
            }
        }
    };
    /**
     * The context must be an Activity, or the cast throws. If the activity is not a
     * CameraEventListener, the failed cast is swallowed and listner stays null, which dismiss
     * checks. requestWindowFeature has to run before setContentView.
     */
    public StorageDialog(Context context, int flag) {
        super(context);
        act = (Activity)context;
        try {
            listner = (CameraEventListener)act;
        } catch (Exception e) {}
        requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトル消す
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_storage_grid);

        LinearLayout root = (LinearLayout)findViewById(R.id.root);

        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams)findViewById(R.id.main_frame).getLayoutParams();
        // The frame fills the screen minus fixed margins: height minus margin_116_5dp and width
        // minus margin_20dp. For example, a height of 1920 with a margin resolving to 233 gives
        // 1687.
        l.height = (int)FaceconApplication.height - FCUtils.getDimen(getContext(), R.dimen.margin_116_5dp);
        l.width = (int)FaceconApplication.width - FCUtils.getDimen(getContext(), R.dimen.margin_20dp);
        findViewById(R.id.main_frame).setLayoutParams(l);

        ivEmpty = (ImageView)findViewById(R.id.ImageView11);
        ivAll = (ImageView)findViewById(R.id.ImageView05);
        ivAbsence = (ImageView)findViewById(R.id.ImageView04);
        ivHappy = (ImageView)findViewById(R.id.ImageView03);
        ivSorrow = (ImageView)findViewById(R.id.ImageView02);
        ivAnger = (ImageView)findViewById(R.id.ImageView01);
        ivSuprise = (ImageView)findViewById(R.id.imageView3);
        ivDown = (ImageView)findViewById(R.id.imageView1);
        vDown = findViewById(R.id.btn_down);
        vDown.setOnClickListener(onTab);

        ivGroup1 = (ImageView)findViewById(R.id.ImageView08);
        ivGroup2 = (ImageView)findViewById(R.id.ImageView07);
        ivGroup3 = (ImageView)findViewById(R.id.ImageView10);
        ivGroup4 = (ImageView)findViewById(R.id.ImageView09);
        ivGroup5 = (ImageView)findViewById(R.id.ImageView06);

        ivTitle = (ImageView)findViewById(R.id.imageView5);
        ivArrow = (ImageView)findViewById(R.id.imageView2);

        vEmotion = findViewById(R.id.linearLayout2);
        vGroup = findViewById(R.id.LinearLayout01);

        btnExport = (ImageButton)findViewById(R.id.button1);
        vExport = findViewById(R.id.linearLayout3);


        ivAll.setOnClickListener(onclick);
        ivAbsence.setOnClickListener(onclick);
        ivHappy.setOnClickListener(onclick);
        ivSorrow.setOnClickListener(onclick);
        ivAnger.setOnClickListener(onclick);
        ivSuprise.setOnClickListener(onclick);
        ivGroup1.setOnClickListener(onclick);
        ivGroup2.setOnClickListener(onclick);
        ivGroup3.setOnClickListener(onclick);
        ivGroup4.setOnClickListener(onclick);
        ivGroup5.setOnClickListener(onclick);
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export();
            }
        });

        // メニュー
        menuRoot = (RelativeLayout)findViewById(R.id.storage_root);
        // getTopButton has to run after the five emotion icons are found above; called earlier,
        // the array would hold nulls.
        menuView = new StorageMenuView(act, root, this, getTopButton());
        menuView.setVisibility(View.GONE);
        menuRoot.addView(menuView);

        grid = (GridView)findViewById(R.id.gridView1);
        pg = (ProgressBar)findViewById(R.id.progressBar1);
        adapter = new StorageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(itemClick);
        app = (FaceconApplication)act.getApplication();
        // A tap on the outer frame closes the dialog, which also runs the dismiss cleanup below.
        findViewById(R.id.frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initAnimation();
        // This timer has a single 1300 ms interval. If an emotion is selected (-1) while the group
        // row is showing, onFinish returns to the emotion row. If a group (0–4) is selected while
        // the emotion row is showing, it moves to the group row. For example, with folderIdex = 2
        // and isDown = false, setChagnedGroup(true) runs.
        timer = new CountDownTimer(1300, 1300) {
            @Override
            public void onFinish() {
                if (folderIdex == -1) { // 全画像以外の場合、
                    if (isDown)
                    setChagnedGroup(false);
                }
                else if (folderIdex > -1){
                    if (!isDown)
                    setChagnedGroup(true);
                }
                timer.cancel();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                L.d("tick!!!!");
            }
        };
    }



    /**
     * Resets the filter to All, empties the grid and shows the spinner, then loads storage data
     * off the UI thread. The final filtering is posted back to the UI thread, so setFilterEmotion
     * starts there with the new dataList.
     */
    private void initContent() {
        emotion = CategoryFrameTag.ALL;
        folderIdex = -2;
        dataList.clear();
        adapter.notifyDataSetChanged();
        pg.setVisibility(View.VISIBLE);
        grid.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataList = app.getFaceconStorageManager().getFaceconStorageData();
                // Reverses the loaded list so that it is shown newest first.
                Collections.reverse(dataList);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFilterEmotion();
                    }
                });
            }
        }).start();
    }

    /**
     * TOPメニューにあるストレージのアイコンのリスト取得
     *
     * @return 5アイコンのリスト
     */
    public ImageView[] getTopButton() {
        // The array order is absence, happy, sorrow, anger, surprise, and StorageMenuView receives
        // it in this order.
        return new ImageView[] {
              ivAbsence,
              ivHappy,
              ivSorrow,
              ivAnger,
              ivSuprise,
        };
    }

    @Override
    public void notifyDataSetChanged() {
        setFilterEmotion();
    }

    /**
     * Runs the export off the UI thread. Export shows and hides the activity's progress indicator
     * itself.
     */
    private void export() {
        new Export().execute(new Void[0]);
    }

    /**
     * @brief すべての待機を設定
     */
    private void setAllInitialize() {
        // This is the state at each show(): the emotion row is visible, the group row and export
        // bar are hidden, and only All is highlighted, matching the reset in initContent.
        isDown = false;
        vExport.setVisibility(View.GONE);
        vEmotion.setVisibility(View.VISIBLE);
        vGroup.setVisibility(View.GONE);
        ivAll.setImageResource(R.drawable.and_tap_text_all_select);

        ivAbsence.setImageResource(R.drawable.and_tap_emo_default_normal);
        ivHappy.setImageResource(R.drawable.and_tap_emo_happy_normal);
        ivSorrow.setImageResource(R.drawable.and_tap_emo_sad_normal);
        ivAnger.setImageResource(R.drawable.and_tap_emo_angry_normal);
        ivSuprise.setImageResource(R.drawable.and_tap_emo_surprise_normal);

        ivGroup1.setImageResource(R.drawable.and_storage_group1_nomal);
        ivGroup2.setImageResource(R.drawable.and_storage_group2_nomal);
        ivGroup3.setImageResource(R.drawable.and_storage_group3_nomal);
        ivGroup4.setImageResource(R.drawable.and_storage_group4_nomal);
        ivGroup5.setImageResource(R.drawable.and_storage_group5_nomal);
    }

    /**
     * すべてのアイコンの色クリア
     */
    private void setAllNormal() {
        // Hides the export bar as well. setFilterEmotion shows it again only for a non-empty
        // group.
        vExport.setVisibility(View.GONE);
        ivAll.setImageResource(R.drawable.and_tap_text_all_normal);
        ivAbsence.setImageResource(R.drawable.and_tap_emo_default_normal);
        ivHappy.setImageResource(R.drawable.and_tap_emo_happy_normal);
        ivSorrow.setImageResource(R.drawable.and_tap_emo_sad_normal);
        ivAnger.setImageResource(R.drawable.and_tap_emo_angry_normal);
        ivSuprise.setImageResource(R.drawable.and_tap_emo_surprise_normal);

        ivGroup1.setImageResource(R.drawable.and_storage_group1_nomal);
        ivGroup2.setImageResource(R.drawable.and_storage_group2_nomal);
        ivGroup3.setImageResource(R.drawable.and_storage_group3_nomal);
        ivGroup4.setImageResource(R.drawable.and_storage_group4_nomal);
        ivGroup5.setImageResource(R.drawable.and_storage_group5_nomal);
    }

    /**
     * Filters dataList on a worker thread according to emotion and folderIdex, and copies the
     * result into filterList on the UI thread.
     * The grid and the empty image stay hidden until the final UI post decides which one to show.
     */
    private void setFilterEmotion() {
        // Clears the list and notifies the adapter at once, so the grid shows no stale items while
        // the worker thread runs.
        filterList.clear();
        adapter.notifyDataSetChanged();
        ivEmpty.setVisibility(View.GONE);
        grid.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<StorageBinaryData> result = new ArrayList<StorageBinaryData>();
                // The worker thread reads emotion and folderIdex at the moment it runs. Each
                // branch also posts its own bottom padding for the grid.
                if (emotion == CategoryFrameTag.ALL) {
                    result.addAll(dataList);
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grid.setPadding(
                                    grid.getPaddingLeft(),
                                    grid.getPaddingTop(),
                                    grid.getPaddingRight(),
                                    FCUtils.getDimen(getContext(), R.dimen.margin_15dp)
                            );
                        }
                    });
                }
                else if (emotion != CategoryFrameTag.NON) {
                    // An item matches if any of its tags equals the selected emotion. The break
                    // adds it only once; for example, tags [HAPPINESS, SORROW] with SORROW
                    // selected add the item once.
                    for (int i=0;i<dataList.size();i++) {
                        CategoryFrameTag[] tags = dataList.get(i).getCategoryFrameTags();
                        for (int j=0;j<tags.length;j++) {
                            L.d("tags : " + tags[j]);
                            if (emotion == tags[j]) {
                                result.add(dataList.get(i));
                                break;
                            }
                        }
                    }
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grid.setPadding(
                                    grid.getPaddingLeft(),
                                    grid.getPaddingTop(),
                                    grid.getPaddingRight(),
                                    FCUtils.getDimen(getContext(), R.dimen.margin_15dp)
                            );
                        }
                    });
                }
                else {
                    // Reached only with emotion NON, which onclick sets together with a folderIdex
                    // from 0 to 4, so the index stays within the five group folders.
                    result.addAll(app.getGroupStorageManager().getGroupList().get(folderIdex));
                    act.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int padding;
                            // The export bar appears only for a non-empty group. The larger bottom
                            // padding (margin_113dp instead of margin_15dp) keeps the last row of
                            // cells clear of the bar.
                            if (result.size() == 0) {
                                vExport.setVisibility(View.GONE);
                                padding = FCUtils.getDimen(getContext(), R.dimen.margin_15dp);
                            } else {
                                vExport.setVisibility(View.VISIBLE);
                                padding = FCUtils.getDimen(getContext(), R.dimen.margin_113dp);
                            }
                            grid.setPadding(
                                    grid.getPaddingLeft(),
                                    grid.getPaddingTop(),
                                    grid.getPaddingRight(),
                                    padding
                            );
                        }
                    });

                }
                // This post is queued after the padding post from the same thread, so it runs
                // after it. It swaps in the result, switches between the grid and the empty image,
                // and notifies the adapter last.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pg.setVisibility(View.GONE);
                        filterList.clear();
                        filterList.addAll(result);
                        if (filterList.size() == 0) {
                            ivEmpty.setVisibility(View.VISIBLE);
                            grid.setVisibility(View.GONE);
                        }
                        else {
                            ivEmpty.setVisibility(View.GONE);
                            grid.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void show() {
        super.show();
        LogManager.getInstance(act).sendWithCreateAppViewSet("Storage");
        setAllInitialize();

        initContent();
    }

    @Override
    public void dismiss() {
        // Closes an open item menu and clears the camera listener's gallery action, if there is
        // one. For a ContentActivity it casts to ContentEventListener to restart the animation.
        super.dismiss();
        if (menuView.isShowing())
            menuView.closeMenu();
        if (listner != null)
            listner.setGalleryAction(0, null);
        if (act instanceof ContentActivity) {
            ((ContentEventListener)act).restartAnimation();
        }
    }

    /**
     * The adapter reads filterList directly, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    class StorageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterList.size();
        }

        @Override
        public StorageBinaryData getItem(int position) {
            return filterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row returns id 0; itemClick works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h = null;
            // New cells are built by makeView, and their Holder is kept as the tag of the cell's
            // root layout for reuse.
            if (convertView == null) {
                View v = makeView();
                h = new Holder(v);
                convertView = v;
                convertView.setTag(h);
            }
            else {
                h = (Holder)convertView.getTag();
            }
            ImageLoader.getInstance().displayImage("file://" + filterList.get(position).getProfilePath(), h.iv, option, imageLoadingListener);
            ImageView badge = h.badge;
            // The badge is shown only for items with more than one frame.
            if (getItem(position).getFrameCount() > 1)
                badge.setVisibility(View.VISIBLE);
            else
                badge.setVisibility(View.GONE);
            return convertView;
        }

        private ViewGroup makeView(){
            RelativeLayout l = new RelativeLayout(act);

            // The cells are square, one third of the screen width after margins. For example, a
            // width of 1080 with margin_76dp resolving to 228 gives (1080 − 228) / 3 = 284.
            int width = (int)(FaceconApplication.width - FCUtils.getDimen(getContext(), R.dimen.margin_76dp)) / 3;

            l.setLayoutParams(new AbsListView.LayoutParams(width, width));
            float rad = FCUtils.getRounds(45, 211, width);

            ImageView iv = new ImageView(act);
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(ll);

            // This light grey fills the cell until the image loads.
            iv.setBackgroundColor(Color.rgb(248,248,248));
            l.addView(iv);

            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.TRANSPARENT);
            gd.setCornerRadius(rad);
            gd.setStroke(FCUtils.getDimen(getContext(), R.dimen.margin_1dp), Color.rgb(200,234,231));

            ImageView ivRound = new ImageView(act);
            // The mask overlay reuses the image's MATCH_PARENT params so that it covers the image
            // exactly.
            ivRound.setBackgroundResource(R.drawable.selector_facecon_mask);

            l.addView(ivRound, iv.getLayoutParams());

            ImageView ivBadge = new ImageView(act);
            ivBadge.setImageResource(R.drawable.and_facecon_badge_small);
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Child order is image (0), mask (1), badge (2), and Holder reads the children by
            // these indices.
            l.addView(ivBadge, rll);

            return l;
        }

        /**
         * The child indices follow the order in which makeView adds views; changing that order
         * breaks these casts.
         */
        class Holder {
            ImageView
                    iv,
                    badge;
            public Holder(View v){
                iv = (ImageView)((ViewGroup)v).getChildAt(0);
                badge = (ImageView)((ViewGroup)v).getChildAt(2);
            }
        }
    }

    @Override
    public void setChaangedFolder(int value) {
        if (emotion != CategoryFrameTag.NON) {
            ivGroup1.setImageResource(R.drawable.and_storage_group1_nomal);
            ivGroup2.setImageResource(R.drawable.and_storage_group2_nomal);
            ivGroup3.setImageResource(R.drawable.and_storage_group3_nomal);
            ivGroup4.setImageResource(R.drawable.and_storage_group4_nomal);
            ivGroup5.setImageResource(R.drawable.and_storage_group5_nomal);
            switch (value) {
                case 0:
                    ivGroup1.setImageResource(R.drawable.and_storage_group1_sel2);
                    break;
                case 1:
                    ivGroup2.setImageResource(R.drawable.and_storage_group2_sel2);
                    break;
                case 2:
                    ivGroup3.setImageResource(R.drawable.and_storage_group3_sel2);
                    break;
                case 3:
                    ivGroup4.setImageResource(R.drawable.and_storage_group4_sel2);
                    break;
                case 4:
                    ivGroup5.setImageResource(R.drawable.and_storage_group5_sel2);
                    break;
            }
        }
    }

    public void changeTapMode() {
    }

    @Override
    public void setChagnedGroup(boolean Down) {
        L.d("ok!!!!");
        if (Down != isDown) {
            ivDown.startAnimation(
                    Down ?
                            rotateUp : rotateDown
            );
            vEmotion.setVisibility(
                    Down ?
                            View.GONE : View.VISIBLE
            );
            vGroup.setVisibility(
                    Down ?
                            View.VISIBLE : View.GONE
            );
            vEmotion.startAnimation(
                    Down ?
                            transUp0 : transDown0
            );

            vGroup.startAnimation(
                    Down ?
                            transUp1 : transDown1
            );
            vEmotion.getParent().requestLayout();

            isDown = Down;
        }
    }


    /**
     * The activity must be a BaseActivity for the progress calls. doInBackground exports the
     * current filterList, and any exception yields null, in which case nothing is shared.
     */
    class Export extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((BaseActivity) act).showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            String path = null;
            try {
                path = app.getGroupStorageManager().export(filterList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ((BaseActivity) act).hideProgress();
            if (result != null) {
                // Sends the exported file as a stream through ACTION_SEND and logs the number of
                // exported items.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, "export facecon");
                i.setType("plain/text");
                i.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("file://" + result));
                act.startActivity(i);
                LogManager.getInstance(act)
                        .sendWithCreateEventWithCategory(
                                "Export",
                                "Group",
                                "" + filterList.size()
                        );
            }
        }
    }

    /**
     * -2:全画像 -1:感情のみ 0～4:グループ
     */
    @Override
    public int getFolderIdx() {
        return folderIdex;
    }
}
