/*
 * Shows a full-screen editor where the user reorders and deletes content packages by dragging
 * cards. show() builds one PackageView card per package in a horizontally scrolling row, and each
 * card renders its own thumbnail on a background task. A long press copies the card into the
 * floating dpiv, which then follows the finger through the GestureDetector and PanGestureListener.
 * While the card moves, hit tests swap slots in listArr and slide the other cards, and a
 * CountDownTimer auto-scrolls near the screen edges. Pulling the card down toward the bottom
 * circle arms deletion, and close() hands the final listArr to ContentResourceManager.
 */
package com.renvenix.facecon_cn.view.content;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.Blur;
import com.renvenix.facecon_cn.controller.manager.ContentResourceManager;
import com.renvenix.facecon_cn.model.in.Facecon;

import java.util.ArrayList;
import java.util.Arrays;

public class ContentEditView extends FrameLayout {

    /**
     * Gap in pixels between neighbouring cards, added once per slot by getPosX.
     */
    static int padding = 10;
    /**
     * Divisor from screen size to card size; on a 1080x1920 screen a card is 432x768.
     */
    static float mScalye = 2.5f;
    /**
     * Duration in milliseconds shared by every show, hide, slide and drop animation here.
     */
    static int aniDuration = 200;

    /**
     * Used only for the face image behind the editor: kept in the memory cache, with the target
     * reset before each load.
     */
    private static final DisplayImageOptions option = new DisplayImageOptions.Builder()
            .cacheInMemory(true).resetViewBeforeLoading(true).build();

    HorizontalScrollView scroll = null;
    /**
     * Cards in creation order, indexed by the package index stored in each card's tag; okDelete
     * removes views from subFrame but leaves them in this array.
     */
    PackageView[] packageViews = null;
    /**
     * Maps each slot position to a card tag (the original package index). Cards start as [0,1,2];
     * dragging slot 0 over slot 1 gives [1,0,2], and then over slot 2 gives [1,2,0]; close()
     * passes this order on to the manager.
     */
    ArrayList<Integer> listArr = new ArrayList<Integer>();

    /**
     * dpiv is the floating copy that is drawn above the scroll view in this frame's coordinates;
     * orgiv is the long-pressed card, hidden while its copy is dragged.
     */
    PackageView dpiv = null;
    PackageView orgiv = null;
    ImageView ivShadow = null;

    int windowwidth = 0;
    int windowheight = 0;

    int itemWidth = 0;
    int itemHeight = 0;

    /**
     * Top offset of every card inside subFrame, which also serves as the drag return height.
     */
    int itemY = 0;

    /**
     * dragNum is the slot last hit by the dragged card's center; currentNum is the slot the
     * dragged card now occupies in listArr.
     */
    int dragNum = 0;
    int currentNum = 0;

    /**
     * Left and right padding of the scroll view, so the first and last cards can sit centered on
     * screen.
     */
    int scrollPadding = 0;

    /**
     * Center of dpiv when the first scroll event of a drag arrives.
     */
    float startX = 0;
    float startY = 0;

    /**
     * Finger offset from the card center, used when events arrive in card-local coordinates.
     */
    float firstX = 0;
    float firstY = 0;

    /**
     * The same offset plus the card's on-screen position, used when events arrive through the
     * scroll view's listener.
     */
    float firstX2 = 0;
    float firstY2 = 0;

    /**
     * Vertical center of dpiv at drag start; changeScale measures the downward pull from here.
     */
    float dfrom = 0;

    FrameLayout subFrame = null;

    GestureDetector detector = null;

    /**
     * isDrag turns true on the first onScroll of a drag so that offsets are captured once; enable
     * is set by a long press and cleared when the drop animation ends.
     */
    Boolean isDrag = false;
    Boolean enable = false;
    Boolean cenable = false;
    /**
     * Armed while the dragged card is clamped against the delete circle; stopDrag then deletes
     * instead of returning the card.
     */
    Boolean deleteEnable = false;

    /**
     * True when detector events come from the scroll view's listener, false when they come from a
     * card's listener; selects which offset pair onScroll uses.
     */
    Boolean touchEvent = false;

    /**
     * Direction of the timer-driven auto-scroll chosen by itemEdgeTest.
     */
    Boolean isleft = false;

    DecelerateInterpolator sDecelerator = new DecelerateInterpolator();

    ImageView circleiv;
    ImageView trashiv;

    ContentActivity act = null;

    ContentResourceManager manager = null;

    ArrayList<ArrayList<Facecon>> faceconList = new ArrayList<ArrayList<Facecon>>();

    ImageView ivTitle = null;

    /**
     * Horizontal shift (2dp) of the shadow to the left of the dragged card.
     */
    float moveX = 0;

    ImageView ivBackground = null;

    /**
     * Set by show() when any package has no facecons; the last package in the manager's list then
     * gets no card.
     */
    boolean isMoreDownloadContent = false;

    public ContentEditView(Context context) {
        super(context);

        // The context must be a ContentActivity, because the cast throws otherwise.
        act = (ContentActivity) context;
        manager = act.getApp().getContentManager();

        // Starts hidden and, further down, at zero scale, so show() can grow it into view.
        this.setVisibility(GONE);
        this.setClickable(true);
        ivBackground = new ImageView(getContext());
        ivBackground.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivBackground);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowwidth = dm.widthPixels;
        windowheight = dm.heightPixels;

        itemWidth = (int) (windowwidth / mScalye);
        itemHeight = (int) (windowheight / mScalye);
        // Places the cards a quarter card height above vertical center: with a 1920 screen and 768
        // card, 960 - 384 - 192 = 384.
        itemY = windowheight / 2 - itemHeight / 2 - itemHeight / 4;

        scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setOverScrollMode(OVER_SCROLL_NEVER);
        scroll.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scroll);

        subFrame = new FrameLayout(getContext());
        subFrame.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scroll.addView(subFrame);

        // With 1080 width and 432 cards this is 324, which centers slot 0 at scroll 0;
        // clipToPadding false lets neighbouring cards draw inside the padding.
        scrollPadding = windowwidth / 2 - itemWidth / 2;
        scroll.setPadding(scrollPadding, 0, scrollPadding, 0);
        scroll.setClipToPadding(false);

        // Delete target: a square a third of the screen wide, centered at the bottom, invisible at
        // zero scale until changeScale grows it during a downward drag.
        circleiv = new ImageView(getContext());
        circleiv.setImageResource(R.drawable.and_btn_delete_select_bg);
        circleiv.setLayoutParams(new LayoutParams(windowwidth / 3,
                windowwidth / 3));
        circleiv.setX(windowwidth / 2 - windowwidth / 3 / 2);
        circleiv.setY(windowheight - windowwidth / 3);
        circleiv.setAlpha(0);
        circleiv.setScaleX(0);
        circleiv.setScaleY(0);
        addView(circleiv);

        // Trash icon sized to its bitmap, centered horizontally, with its top half an icon height
        // below the circle's top; the cast requires the resource to be a bitmap drawable.
        trashiv = new ImageView(getContext());
        BitmapDrawable db = (BitmapDrawable) getResources().getDrawable(
                R.drawable.and_btn_delete_normal);
        trashiv.setImageDrawable(db);
        trashiv.setLayoutParams(new ViewGroup.LayoutParams(db.getBitmap().getWidth(), db
                .getBitmap().getHeight()));
        trashiv.setX(windowwidth / 2 - db.getBitmap().getWidth() / 2);
        trashiv.setY(windowheight - windowwidth / 3 + db.getBitmap().getHeight() / 2);
        addView(trashiv);

        // The floating card lives in this frame rather than in subFrame, so its x and y are screen
        // positions unaffected by scrolling; it is added after the shadow so it draws on top.
        dpiv = new PackageView(getContext());
        dpiv.setLayoutParams(new FrameLayout.LayoutParams(itemWidth,
                itemHeight));

        moveX = FCUtils.getDimen(getContext(), R.dimen.margin_2dp);

        // The shadow is 4dp wider and 5.5dp taller than a card and moves with dpiv.
        ivShadow = new ImageView(getContext());
        ivShadow.setImageResource(R.drawable.and_edit_con_bg_shadow2);
        ivShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        ivShadow.setLayoutParams(new FrameLayout.LayoutParams(itemWidth + FCUtils.getDimen(getContext(), R.dimen.margin_4dp),
                itemHeight + FCUtils.getDimen(getContext(), R.dimen.margin_5_5dp)));

        addView(ivShadow);
        addView(dpiv);

        dpiv.setVisibility(View.INVISIBLE);
        ivShadow.setVisibility(View.INVISIBLE);

        PanGestureListener pangui = new PanGestureListener();
        detector = new GestureDetector(act, pangui);

        // During a drag this listener consumes every event so the row does not scroll under the
        // card, and it feeds the detector with scroll-view coordinates; when no drag is active it
        // returns false and normal scrolling proceeds.
        scroll.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (enable) {
                    touchEvent = true;
                    detector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Leaves isDrag false in either case, so the next drag recaptures its
                        // offsets on its first onScroll.
                        isDrag = isDrag ? !isDrag : isDrag;
                        stopDrag();
                    }
                }
                return enable;
            }
        });

        // Header bar 50dp tall on a faint translucent black, with a bottom line, the title image
        // at left and a done button at right.
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, FCUtils.getDimen(getContext(), R.dimen.margin_50dp)));
        rl.setBackgroundColor(0x0C000000);

        View line = new View(getContext());
        // The fixed id lets the title and done container be placed above the line by ABOVE rules.
        line.setId(11);
        line.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, FCUtils.getDimen(getContext(), R.dimen.margin_1dp)));
        line.setBackgroundResource(R.drawable.and_edit_line);
        ((RelativeLayout.LayoutParams)line.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addView(line);

        ivTitle = new ImageView(getContext());
        ivTitle.setImageResource(R.drawable.and_text_title);
        ivTitle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rParams.leftMargin = FCUtils.getDimen(getContext(), R.dimen.margin_15dp);
        rParams.addRule(RelativeLayout.ABOVE, line.getId());
        rl.addView(ivTitle, rParams);

        RelativeLayout doneContainer = new RelativeLayout(getContext());
        rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rParams.addRule(RelativeLayout.ABOVE, line.getId());
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        doneContainer.setPadding(FCUtils.getDimen(getContext(), R.dimen.margin_15dp), 0, FCUtils.getDimen(getContext(), R.dimen.margin_15dp), 0);
        ImageView doneView = new ImageView(getContext());
        doneView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The whole padded container is the touch target; it defers to the activity's back
        // handling.
        doneContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                act.onBackPressed();
            }
        });
        doneView.setImageResource(R.drawable.and_text_done);
        ButtonDrawable.setupClickImageDrawable(doneView);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                FCUtils.getDimen(getContext(), R.dimen.margin_50dp), FCUtils.getDimen(getContext(), R.dimen.margin_20dp));
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        doneContainer.addView(doneView, imageParams);
        rl.addView(doneContainer, rParams);
        addView(rl);

        // Zero scale pairs with the GONE visibility above; show() animates the view to 1.
        setScaleX(0);
        setScaleY(0);

        invalidate();

        // Runs for 10 seconds and ticks every 3 ms, scrolling 2dp per tick; itemEdgeTest restarts
        // it and stopDrag cancels it.
        timer = new CountDownTimer(10000, 3) {

            @Override
            public void onTick(long millisUntilFinished) {
                tick();
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Rebuilds all cards from the activity's current lists each time it is called, then animates
     * the editor in.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void show() {

        // The face image loads asynchronously while the cards below are built; on success it is
        // blurred with radius 20, and on failure a static background drawable is used instead.
        ImageLoader.getInstance().loadImage("file://" + act.getApp().getHead().facePath, option, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap blurBitmap = Blur.fastblur(act, loadedImage, 20);
                ivBackground.setImageBitmap(blurBitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ivBackground.setImageBitmap(null);
                setBackgroundResource(R.drawable.and_edit_bg);
            }
        });


        // Clears previous cards and lists so that repeated calls do not duplicate them.
        subFrame.removeAllViews();
        faceconList.clear();
        isMoreDownloadContent = false;

        // Each package in the activity is a list of Facecon arrays; non-empty packages are
        // flattened into one list here, and empty ones are skipped and only set the flag.
        for(int i = 0; i < act.faceconList.size(); i++ ){
            if(act.faceconList.get(i).size() != 0){

                ArrayList<Facecon[]> fl = act.faceconList.get(i);
                ArrayList<Facecon> afl = new ArrayList<Facecon>();
                for (int j = 0; j < fl.size(); j++){
                    afl.addAll(Arrays.asList(fl.get(j)));
                }
                faceconList.add(afl);
            }
            else
                isMoreDownloadContent = true;
        }

        // A different title image is used when only one package remains.
        if(faceconList.size() == 1){
            ivTitle.setImageResource(R.drawable.and_text_title2);
        }
        else{
            ivTitle.setImageResource(R.drawable.and_text_title);
        }

        listArr.clear();
        // With 5 manager packages and the flag set, 4 cards are created.
        int count = isMoreDownloadContent ? manager.getPackageList().size() - 1 : manager.getPackageList().size();
        packageViews = new PackageView[count];
        for (int i = 0; i < packageViews.length; i++) {
            packageViews[i] = new PackageView(getContext());
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) packageViews[i]
                    .getLayoutParams();
            // Slot positions are content coordinates: with 432px cards, slot 2 starts at 2*432 +
            // 2*10 = 884.
            fl.leftMargin = getPosX(i);
            fl.topMargin = itemY;
            packageViews[i].setLayoutParams(fl);
            // The tag is the package index; listArr and findViewWithTag both identify cards by
            // this Integer.
            packageViews[i].setTag(i);
            String t;
            // The title comes from the "cn" entry of the package name map, or from the plain title
            // when there is no map.
            if(manager.getPackageList().get(i).getPackageNames() == null){
                t = manager.getPackageList().get(i).getTitle();
            }
            else{
                t = manager.getPackageList().get(i).getPackageNames().get("cn");
            }
            packageViews[i].setText(t);
            packageViews[i].setOnLongClickListener(longClick);
            packageViews[i].setOnTouchListener(onTouch);
            subFrame.addView(packageViews[i]);
            listArr.add(i, i);

            // Each card starts its own thumbnail task; until it finishes, the card shows a
            // spinner.
            packageViews[i].start();
        }

        setVisibility(VISIBLE);
        animate().setDuration(aniDuration).scaleX(1).scaleY(1).withLayer();
    }

    /**
     * True between show() and the end of close()'s shrink animation, when visibility goes back to
     * GONE.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Decides on the UI thread whether the order or contents changed, saves on a worker thread,
     * and then returns to the UI thread to hide progress, reload content if anything changed, and
     * shrink the editor. The return value is known before the save finishes.
     */
    public boolean close() {

        act.showProgress();
        final boolean isEdit = manager.isEditFaceconPackage(isMoreDownloadContent, listArr);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Saving is skipped entirely when nothing changed.
                if(isEdit)
                    manager.setEditFaceconPackage(isMoreDownloadContent, listArr);

                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        act.hideProgress();
                        if(isEdit){
                            act.getApp().setAddNewPackage(false);
                            act.initContent();
                        }


                        // Visibility becomes GONE only after the shrink ends, so isShowing stays
                        // true during the animation.
                        animate().setDuration(aniDuration).scaleX(0).scaleY(0).withLayer().withEndAction(new Runnable() {

                            @Override
                            public void run() {
                                setVisibility(GONE);
                            }
                        });
                    }
                });
            }
        }).start();
        return isEdit;
    }

    /**
     * White card with 10% padding, a two-line ellipsized title, and a thumbnail below it; a
     * spinner occupies the thumbnail area while MakeThumb runs.
     */
    class PackageView extends RelativeLayout {

        TextView tvTitle = null;

        ImageView ivThumb = null;
        LinearLayout lProgress = null;

        /**
         * Enables antialiasing and bitmap filtering on the thumbnail canvas so scaled tiles are
         * smoothed.
         */
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );

        public PackageView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);

            setPadding((int)(itemWidth * 0.1f), (int)(itemWidth * 0.1f), (int)(itemWidth * 0.1f), (int)(itemWidth * 0.1f));

            tvTitle = new TextView(getContext());
            tvTitle.setMinLines(2);
            tvTitle.setMaxLines(2);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setTextColor(Color.rgb(121, 121, 121));
            // Fixed id so the thumbnail and spinner can be laid out BELOW the title.
            tvTitle.setId(65);
            addView(tvTitle);

            ivThumb = new ImageView(getContext());
            LayoutParams rl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.BELOW, tvTitle.getId());
            ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
            ivThumb.setAdjustViewBounds(true);
            addView(ivThumb, rl);

            lProgress = new LinearLayout(context);
            lProgress.setGravity(Gravity.CENTER);
            ProgressBar progress = new ProgressBar(context);
            progress.setLayoutParams(new LinearLayout.LayoutParams(itemWidth / 5, itemWidth / 5));
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.rotate));
            lProgress.setVisibility(View.GONE);
            lProgress.addView(progress);

            // The spinner reuses the thumbnail's layout params, so it sits exactly where the
            // thumbnail will appear.
            addView(lProgress, rl);
        }

        public void setText(String title) {
            tvTitle.setText(title);

        }

        public void setImageBitmap(Bitmap b) {
            ivThumb.setImageBitmap(b);
        }

        /**
         * Returns null when there is no drawable or it is not a bitmap drawable, because the
         * exception is swallowed.
         */
        public Bitmap getBitmap() {
            Bitmap bitmap = null;
            try {
                bitmap = ((BitmapDrawable) ivThumb.getDrawable()).getBitmap();
            } catch (Exception e) {
            }
            return bitmap;
        }

        /**
         * Creates FrameLayout params of card size on first access, so show() can cast them and set
         * margins before the card is attached to subFrame.
         */
        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            if (super.getLayoutParams() == null)
                setLayoutParams(new FrameLayout.LayoutParams(itemWidth,
                        itemHeight));
            return super.getLayoutParams();
        }

        /**
         * Top-left corners of six 100px tiles on the 210x320 thumbnail: two columns and three rows
         * with 10px gaps.
         */
        int[][] position = {{0, 0}, {110, 0}, {0, 110}, {110, 110}, {0, 220}, {110, 220}};

        /**
         * Draws at most six facecon thumbnails for the package at this card's tag into a fresh
         * 210x320 bitmap. It stops at the first null entry, skips files that fail to decode, and
         * returns null if any exception occurs.
         */
        private Bitmap getThumb() {

            try {
                Bitmap bitmap = Bitmap.createBitmap(210, 320, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                canvas.setDrawFilter(filter);
                canvas.save();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Asks the decoder for mutable bitmaps.
                options.inMutable = true;
                for(int i = 0; i < faceconList.get((Integer)getTag()).size(); i++){

                    if(i == 6)
                        break;

                    // i also indexes position, so skipped entries leave gaps in the grid rather
                    // than shifting later tiles.
                    Facecon f = faceconList.get((Integer)getTag()).get(i);
                    Bitmap card;
                    //빈공간
                    if(f == null){
                        break;
                    }else{
                        //Thumb이미지
                        Bitmap b = BitmapFactory.decodeFile(f.getContent().getPath() + "thumb.png", options);
                        if (b == null) continue;
                        // Each tile is normalised to 100x100 before rounding, matching the 110px
                        // grid spacing.
                        Bitmap scaled = Bitmap.createScaledBitmap(b, 100, 100, true);
                        card = FCUtils.getRoundedCornerBitmap(scaled, 25);

                        //Rect
                        Canvas canvas2 = new Canvas(card);
                        Paint paint2 = new Paint();
                        // The rectangle is inset by 0.6px so the 1.2px stroke drawn next stays
                        // inside the 100px tile.
                        RectF rectF = new RectF(0.6f, 0.6f, 99.4f, 99.4f);
                        paint2.setAntiAlias(true);
                        // White at alpha 200 of 255 over the tile washes the image out to a faint
                        // preview.
                        paint2.setColor(Color.argb(200, 255, 255, 255));
                        paint2.setStyle(Paint.Style.FILL);
                        canvas2.drawARGB(0, 0, 0, 0);
                        canvas2.drawRoundRect(rectF, 10.0f, 10.0f, paint2);

                        //Stroke
                        paint2.setColor(Color.rgb(187,232,228));
                        // Outlined with the same rectangle, using the same 25px corner radius as
                        // the tile rounding.
                        paint2.setStyle(Paint.Style.STROKE);
                        paint2.setStrokeWidth(1.2f);
                        canvas2.drawRoundRect(rectF, 25.0f, 25.0f, paint2);

                        canvas.drawBitmap(card, position[i][0], position[i][1], null);
                    }
                }

                canvas.restore();
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        public void start() {
            new MakeThumb().execute();
        }

        /**
         * onPreExecute runs on the UI thread, recycles any previous thumbnail and shows the
         * spinner; doInBackground builds the bitmap; onPostExecute hides the spinner and shows the
         * result, or leaves the thumbnail hidden when it is null.
         */
        class MakeThumb extends AsyncTask<Void, Void, Bitmap> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (ivThumb.getDrawable() != null){
                    try {
                        ((BitmapDrawable) ivThumb.getDrawable()).getBitmap().recycle();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                lProgress.setVisibility(View.VISIBLE);
                ivThumb.setVisibility(View.GONE);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return getThumb();
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                lProgress.setVisibility(View.GONE);
                if (result != null) {
                    ivThumb.setImageBitmap(result);
                    ivThumb.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    CountDownTimer timer;

    /**
     * Runs each timer tick while the finger may be still, so cards keep swapping as the row
     * scrolls under the dragged card.
     */
    private void tick() {
        itemHitTest(dpiv.getX()+dpiv.getWidth()/2);
        if(isleft)
            scroll.setScrollX(scroll.getScrollX() - FCUtils.getDimen(getContext(), R.dimen.margin_2dp));
        else
            scroll.setScrollX(scroll.getScrollX() + FCUtils.getDimen(getContext(), R.dimen.margin_2dp));

    }

    private void startTimer(){
        // Cancelling first restarts the full 10-second countdown instead of overlapping runs.
        timer.cancel();
        timer.start();
    }

    /**
     * Slot 3 with 432px cards gives 1296 + 30 = 1326; add scrollPadding minus scrollX to get a
     * screen x.
     */
    private int getPosX(int i) {
        return itemWidth * i + padding * i;
    }

    /**
     * Half of the height lost to scaling, which is how far the visible bottom edge sits above the
     * unscaled one: height 768 at scale 0.5 gives 192, and at scale 1.1 it is negative.
     */
    private float scaleValueWidth() {
        return dpiv.getHeight() * (1 - dpiv.getScaleX()) / 2;
    }

    /**
     * The first onScroll of a drag only records offsets; later calls move dpiv and its shadow,
     * clamp at the delete circle, test for slot swaps and edge scroll, and rescale.
     */
    class PanGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            if (!isDrag) {
                isDrag = !isDrag;

                startX = dpiv.getX() + dpiv.getWidth() / 2;
                startY = dpiv.getY() + dpiv.getHeight() / 2;

                firstX = e2.getX() - startX;
                firstY = e2.getY() - startY;

                // Adds the original card's screen x (content x minus scroll plus padding) and
                // itemY, so positions from the scroll view's coordinate space line up with the
                // card-local start.
                firstX2 = (e2.getX() - startX)
                        + (orgiv.getX() - scroll.getScrollX() + scroll
                        .getPaddingLeft());
                firstY2 = (e2.getY() - startY) + itemY;
            } else {
                if (touchEvent) {
                    dpiv.setX(e2.getX() - dpiv.getWidth() / 2 - firstX2);
                    dpiv.setY(e2.getY() - dpiv.getHeight() / 2 - firstY2);
                } else {
                    dpiv.setX(e2.getX() - dpiv.getWidth() / 2 - firstX);
                    dpiv.setY(e2.getY() - dpiv.getHeight() / 2 - firstY);
                }
                // The visible bottom is y + height - scaleValueWidth, so this stops the card when
                // its visible bottom reaches the circle's top, and only that clamped state arms
                // deletion.
                if (dpiv.getY() > circleiv.getY() - dpiv.getHeight()
                        + scaleValueWidth()) {
                    dpiv.setY(circleiv.getY() - dpiv.getHeight()
                            + scaleValueWidth());
                    deleteEnable = true;
                } else {
                    deleteEnable = false;
                }

                ivShadow.setX(dpiv.getX() - moveX);
                ivShadow.setY(dpiv.getY());
                // Reordering and edge scrolling pause once the card has been pulled far enough
                // down that the circle is 30% opaque.
                if (circleiv.getAlpha() < 0.3f) {
                    itemHitTest(dpiv.getX() + dpiv.getWidth() / 2);
                    itemEdgeTest();
                }

                changeScale();
            }
            return true;
        }

    }

    /**
     * With range = circleY - dfrom and pull d = center y - dfrom, the card scales as 1.1 - d / 1.3
     * / range, capped at 1.1, and the circle as (d + scaleValueWidth) / range. For example, with
     * range 1000, d 650 and a current scale of 0.6 on a 768px card, the card gets 0.6 and the
     * circle 0.80.
     */
    private void changeScale() {

        float current1 = (dpiv.getY() + dpiv.getHeight() / 2 - dfrom) / 1.3f;
        float current2 = (dpiv.getY() + dpiv.getHeight() / 2 - dfrom)
                + scaleValueWidth();

        float scale1 = 1 - current1 / (circleiv.getY() - dfrom) + 0.1f;
        float scale2 = 0 + current2 / (circleiv.getY() - dfrom);

        if (scale1 > 1.1f) {
            scale1 = 1.1f;
        }

        // Once the card scale drops below zero, the circle scale is forced to 0.
        if (scale1 < 0) {
            scale2 = 0;
        }

        dpiv.setScaleX(scale1);
        dpiv.setScaleY(scale1);
        ivShadow.setScaleX(scale1);
        ivShadow.setScaleY(scale1);
        circleiv.setAlpha(scale2);
        circleiv.setScaleX(scale2);
        circleiv.setScaleY(scale2);
    }

    /**
     * The timer always stops first and restarts only past a threshold, so auto-scroll ends as soon
     * as the card moves back inside; with 1080 width and 432 cards, left fires below x -86.4 and
     * right above x 720.
     */
    private void itemEdgeTest(){

        timer.cancel();

        if(dpiv.getX() < -dpiv.getWidth()/5){
            isleft = true;
            startTimer();
        }
        else if(dpiv.getX() > windowwidth-dpiv.getWidth()/1.2f ){
            isleft = false;
            startTimer();
        }

    }

    /**
     * value is a screen x; each slot's rectangle is moved from content to screen coordinates and
     * only its x range matters. With scroll 0 and padding 324, slot 1 spans 766..1198. Entering a
     * slot other than dragNum swaps it with currentNum.
     */
    private void itemHitTest(float value) {
        for (int i = 0; i < listArr.size(); i++) {

            RectF hitTestRecr = new RectF();

            hitTestRecr.set(getPosX(i), 0, getPosX(i) + itemWidth, 100);
            hitTestRecr.offset(-scroll.getScrollX() + scrollPadding, 0);

            if (hitTestRecr.contains(value, 0) && dragNum != i) {

                dragNum = i;
                changePosX(currentNum, dragNum);
                currentNum = dragNum;
            }
        }
    }

    /**
     * Swaps the two slot entries and then slides every card whose x is more than 2px from its
     * slot; the hidden original moves too, so it is already in place when retrunDrag reveals it.
     */
    private void changePosX(int from, int to) {

        int current = listArr.get(from);
        int target = listArr.get(to);

        listArr.set(from, target);
        listArr.set(to, current);

        for (int i = 0; i < listArr.size(); i++) {
            if (Math.abs(getPosX(i)
                    - subFrame.findViewWithTag(listArr.get(i)).getX()) > 2) {

                subFrame.findViewWithTag(listArr.get(i)).animate()
                        .setDuration(aniDuration).x(getPosX(i))
                        .setInterpolator(sDecelerator).withLayer();

            }
        }
    }

    /**
     * Must be preceded by orgiv, dpiv text and bitmap being set by the long-press listener.
     */
    private void startDrag(View v) {

        v.setVisibility(View.INVISIBLE);
        dpiv.setVisibility(View.VISIBLE);

        dpiv.setScaleX(1f);
        dpiv.setScaleY(1f);
        // Converts the card's content x to a screen x; y needs no conversion because the row is
        // not scrolled vertically.
        dpiv.setX(v.getX() - scroll.getScrollX() + scroll.getPaddingLeft());
        dpiv.setY(v.getY());

        ivShadow.setVisibility(View.VISIBLE);
        ivShadow.setScaleX(1f);
        ivShadow.setScaleY(1f);
        ivShadow.setX(dpiv.getX() - FCUtils.getDimen(getContext(), R.dimen.margin_2dp));
        ivShadow.setY(dpiv.getY());

        // indexOf matches the Integer tag against listArr entries by equals.
        currentNum = listArr.indexOf(v.getTag());

        dpiv.animate().setDuration(aniDuration).scaleX(1.1f).scaleY(1.1f)
                .setInterpolator(sDecelerator).withLayer();
        ivShadow.animate().setDuration(aniDuration).scaleX(1.1f).scaleY(1.1f)
                .setInterpolator(sDecelerator).withLayer();
        // Read before the 1.1 enlargement animates, so it is the card's center at rest.
        dfrom = dpiv.getY() + dpiv.getHeight() / 2;
    }

    /**
     * Every other card is shown again; orgiv stays hidden until the return animation ends, or for
     * good when it is deleted.
     */
    private void stopDrag() {
        timer.cancel();
        for (int i = 0; i < packageViews.length; i++) {
            if(orgiv != packageViews[i])
                packageViews[i].setVisibility(View.VISIBLE);
        }
        if (deleteEnable) {
            startDelete();
        } else {
            retrunDrag();
        }
    }

    /**
     * Slides the floating card and its shadow to currentNum's on-screen slot at scale 1, hides the
     * circle, and at the end swaps back to the real card and clears enable so later touches scroll
     * normally.
     */
    private void retrunDrag() {

        deleteEnable = false;

        // Uses the current scroll offset, so the target is correct even after auto-scroll moved
        // the row.
        float targetX = getPosX(currentNum) - scroll.getScrollX()
                + scroll.getPaddingLeft();


        circleiv.animate().setDuration(aniDuration).alpha(0).scaleX(0)
                .scaleY(0).setInterpolator(sDecelerator).withLayer();

        ivShadow.animate().setDuration(aniDuration).x(targetX - moveX).y(orgiv.getY()).scaleX(1f)
                .scaleY(1f).setInterpolator(sDecelerator);

        dpiv.animate().setDuration(aniDuration).x(targetX).y(orgiv.getY())
                .scaleX(1f).scaleY(1f).setInterpolator(sDecelerator)
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        ivShadow.setVisibility(View.INVISIBLE);
                        dpiv.setVisibility(View.INVISIBLE);
                        orgiv.setVisibility(View.VISIBLE);

                        enable = false;

                        // Read only for the debug log.
                        int position = listArr.get(currentNum);

                        L.d("currentNum : " + currentNum + " // position : "
                                + position);
                    }
                });
    }

    /**
     * The last remaining package cannot be deleted and simply returns to its slot; otherwise a
     * dialog asks for confirmation, and cancelling by button or back key also returns it.
     */
    private void startDelete() {

        if(listArr.size() <= 1){
            retrunDrag();
        }
        else{
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getString(R.string.delete_package_message))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    cancelDelete();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelDelete();
                }
            })
                    .setPositiveButton(getContext().getString(R.string.delete_btn),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    okDelete();
                                }
                            }).show();
        }


    }

    private void cancelDelete() {

        retrunDrag();
    }

    /**
     * Removes the card for currentNum from both subFrame and listArr, slides the rest into the
     * gap, shrinks the floating card into the trash icon, and then realigns layout.
     */
    private void okDelete() {
        deleteEnable = false;

        // The view is looked up before the list entry is removed, because the lookup needs the tag
        // stored at that slot.
        subFrame.removeView(subFrame.findViewWithTag(listArr.get(currentNum)));
        listArr.remove(currentNum);

        if(listArr.size() == 1)
            ivTitle.setImageResource(R.drawable.and_text_title2);
        else
            ivTitle.setImageResource(R.drawable.and_text_title);

        for (int i = 0; i < listArr.size(); i++) {
            subFrame.findViewWithTag(listArr.get(i)).animate()
                    .setDuration(aniDuration).x(getPosX(i))
                    .setInterpolator(sDecelerator).withLayer();
        }

        circleiv.animate().setDuration(aniDuration).alpha(0).scaleX(0)
                .scaleY(0).setInterpolator(sDecelerator).withLayer();

        // Shadow and card fly to the trash icon's center, keeping the shadow's 2dp offset, while
        // scaling to zero.
        ivShadow.animate()
                .setDuration(aniDuration)
                .x((int) (trashiv.getX() + trashiv.getWidth() / 2 - dpiv.getWidth() / 2) - moveX)
                .y(trashiv.getY() + trashiv.getHeight() / 2 - dpiv.getHeight()
                        / 2).scaleX(0).scaleY(0).setInterpolator(sDecelerator);

        dpiv.animate()
                .setDuration(aniDuration)
                .x(trashiv.getX() + trashiv.getWidth() / 2 - dpiv.getWidth() / 2)
                .y(trashiv.getY() + trashiv.getHeight() / 2 - dpiv.getHeight()
                        / 2).scaleX(0).scaleY(0).setInterpolator(sDecelerator)
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        dpiv.setVisibility(View.INVISIBLE);
                        enable = false;

                        itemAlign();
                    }
                });
    }

    /**
     * Gives each remaining card new margins at its slot position and resets x instantly, then
     * relayouts so the scroll range shrinks to fit the cards that are left.
     */
    private void itemAlign() {
        for (int i = 0; i < listArr.size(); i++) {
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    itemWidth, itemHeight);
            fl.leftMargin = getPosX(i);
            fl.topMargin = itemY;
            subFrame.findViewWithTag(listArr.get(i)).setLayoutParams(fl);
            subFrame.findViewWithTag(listArr.get(i)).animate().setDuration(0)
                    .x(getPosX(i)).setInterpolator(sDecelerator).withLayer();

        }
        subFrame.requestLayout();
        scroll.requestLayout();
        invalidate();

    }

    /**
     * Scales the scroll view about its center by mScalye and shifts it down; with a 1920 screen
     * and itemY 384 the shift is (960 - 384) * 2.5 - 960 = 480.
     */
    private void startZoomIn() {
        scroll.animate()
                .setDuration(aniDuration)
                .y((windowheight / 2 - itemY) * (mScalye) - windowheight / 2)
                .scaleX(mScalye).scaleY(mScalye).setInterpolator(sDecelerator)
                .withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("bubble", "완료 zoom");

                    }
                });
    }

    /**
     * Returns the scroll view to its unscaled, unshifted state.
     */
    private void startZoomOut() {

        scroll.animate().setDuration(aniDuration).y(0).scaleX(1).scaleY(1)
                .setInterpolator(sDecelerator).withEndAction(new Runnable() {

            @Override
            public void run() {
                Log.d("bubble", "완료 zoom");

            }
        });
    }

    /**
     * Starts drag mode: it records the pressed card, gives dpiv the same title and thumbnail
     * bitmap, and sets enable so both touch listeners forward events to the detector. Returning
     * true consumes the long press.
     */
    View.OnLongClickListener longClick = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            orgiv = (PackageView) v;
            String t;
            // Same title lookup as in show(), keyed by the card's tag.
            if(manager.getPackageList().get((Integer) v.getTag()).getPackageNames() == null){
                t = manager.getPackageList().get((Integer) v.getTag()).getTitle();
            }
            else {
                t = manager.getPackageList().get((Integer) v.getTag()).getPackageNames().get("cn");
            }
            dpiv.setText(t);
            dpiv.setImageBitmap(orgiv.getBitmap());

            enable = true;
            startDrag(v);
            return true;
        }
    };

    /**
     * Per-card listener that only acts while a drag is active; otherwise the card behaves
     * normally.
     */
    OnTouchListener onTouch = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_UP && enable) {
                isDrag = isDrag ? !isDrag : isDrag;
                stopDrag();
            }

            // Marks move events as card-local so onScroll uses firstX and firstY.
            if (event.getAction() == MotionEvent.ACTION_MOVE && enable) {
                enable = true;
                touchEvent = false;
                detector.onTouchEvent(event);

            }
            // Returning false leaves events to the card's own handling, which is what detects the
            // long press.
            return false;
        }
    };
}
