/*
 * Shows a popup menu for one saved item over a storage grid. The tapped item's thumbnail zooms
 * from its grid cell to the middle of the screen over a white dim layer, and four round buttons
 * fly out along an arc below it: share, share to WeChat, save to album and delete. start() records
 * the item, its data and the cell position, then openZoom() animates the thumbnail in and, when it
 * finishes, loads the frames and calls openBtn(); closeZoom() reverses the zoom and ends in
 * closeMenu(). Touches go through a GestureDetector: dragging moves the thumbnail, and dragging it
 * near the top shrinks it and hit-tests it against the top icons passed to the constructor, so
 * that releasing it can add it to a folder. Media files are built on worker threads through the
 * file manager, progress text is posted back to the UI thread, and each finished share or save is
 * reported to LogManager and the activity's grid listener.
 */
package com.renvenix.facecon_cn.view.storage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.controller.manager.ShareController;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.BaseActivity;
import com.renvenix.facecon_cn.view.content.ContentEventListener;
import com.renvenix.facecon_cn.view.custom.ContentExportDialog;
import com.renvenix.facecon_cn.view.custom.RoundedImageView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class StorageMenuView extends ViewGroup {

    /**
     * Grid cell that was tapped; start() reads its bounds and closeMenu() makes it visible again.
     */
    View item = null;
    /**
     * Current item, read by every share, save and delete path; it stays null until start() has
     * run.
     */
    StorageBinaryData data = null;
    /**
     * Action buttons, indexed in the same order as the arc positions in points.
     */
    ImageView[] iv = new ImageView[4];

    BaseActivity act = null;
    /**
     * Button side length in pixels, from FCUtils.getRounds with 86 and 720 against the screen
     * width.
     */
    int size = 0;
    /**
     * Side of the square content item: half the screen width, so a 720 px wide screen gives 360.
     */
    int itemSize = 0;
    int barHeight = 0;
    ViewGroup contentItem = null;
    Drawable drawable = null;
    LinearLayout root = null;
    int topPadding = 0;
    /**
     * Distance from the content item's center to the bottom of the button arc, 0.8 times itemSize
     * (288 px when itemSize is 360).
     */
    float radius = 0;

    FaceconApplication app = null;

    /**
     * Whether the shown item sits in a group folder; deleteStorage uses it with the listener's
     * folder index to pick the dialog.
     */
    boolean isGroup = false;

    StorageEventListener listener = null;

    ImageView dimView = null;


    GestureDetector detector = null;
    /**
     * isPan is true from the first onScroll of a drag until ACTION_UP; startX and startY hold the
     * content item's center at drag start and are compared with the center on release.
     */
    Boolean isPan = false;
    Boolean istouchStart = false;
    float startX = 0;
    float startY = 0;

    /**
     * Offset between the finger and the content center at drag start, so the thumbnail keeps its
     * place under the finger instead of jumping.
     */
    float firstX = 0;
    float firstY = 0;


    /**
     * minScale is the scale while the thumbnail is dragged into the folder band; zoomXcale is the
     * collapsed scale used over the grid cell.
     */
    float minScale = 0.45f;
    float zoomXcale = 0.52f;
    Boolean isAnimation = false;
    Boolean isMinScale = false;
    int centerX = 0;
    int centerY = 0;
    int centerLeft = 0;
    int centerTop = 0;

    /**
     * Length in milliseconds of both the open and the close zoom animations.
     */
    long zommDuration = 200;
    /**
     * True while the dragged thumbnail is in the top band; onTouchEvent needs it to add the item
     * to a folder on release.
     */
    Boolean isAddMode = false;
    /**
     * Drop targets for folder adds; the constructor replaces this array with the one passed in.
     */
    ImageView[] topiv = new ImageView[5];
    /**
     * Collapsed position of the thumbnail over its grid cell, set in start() and used as the
     * target of closeZoom().
     */
    float dpx = 0;
    float dpy = 0;
    /**
     * Index of the top icon under the dragged thumbnail, -1 when there is none.
     */
    int dragSelectNum = 0;

    DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    OvershootInterpolator sOvershooter = new OvershootInterpolator();

    RoundedImageView titleiv = null;
    RoundedImageView ivAnimation = null;
    /**
     * isStart makes only the first openZoom after start() load the frames; isShare turns true once
     * the buttons have flown out, and onLayout leaves the buttons in place only while it is true.
     */
    Boolean isStart = false;
    Boolean isShare = false;

    /**
     * True from start() until closeMenu().
     */
    boolean isShowing = false;

    /**
     * The context must be a BaseActivity, because it is cast directly; setDecreaseReward also
     * needs it to implement ContentEventListener.
     */
    public StorageMenuView(Context context, LinearLayout root, StorageEventListener l, ImageView[] ivs) {
        super(context);
        this.act = (BaseActivity) context;
        this.listener = l;
        this.root = root;

        app = (FaceconApplication) act.getApplication();
        size = (int) FCUtils.getRounds(86, 720, (int) FaceconApplication.width);
        barHeight = (int) FaceconApplication.barHeight;

        setClickable(true);
        dimView = new ImageView(context);
        // Copies the root's layout params only to have some; the real bounds come from onLayout.
        dimView.setLayoutParams(root.getLayoutParams());
        dimView.setBackgroundColor(Color.WHITE);
        addView(dimView);

        topiv = ivs;

        // The view id selects the action in the click listener
        iv[0] = new ImageView(context);
        iv[0].setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iv[0].setImageResource(R.drawable.and_btn_wechat);
        iv[0].setId(3);
        ButtonDrawable.setupClickImageDrawable(iv[0]);
        iv[0].setOnClickListener(click);

        iv[1] = new ImageView(context);
        iv[1].setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iv[1].setImageResource(R.drawable.and_btn_share);
        iv[1].setId(0);

        ButtonDrawable.setupClickImageDrawable(iv[1]);

        iv[1].setOnClickListener(click);

        iv[2] = new ImageView(context);
        iv[2].setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iv[2].setImageResource(R.drawable.and_btn_photosave);
        iv[2].setId(1);

        ButtonDrawable.setupClickImageDrawable(iv[2]);

        iv[2].setOnClickListener(click);

        iv[3] = new ImageView(context);
        iv[3].setLayoutParams(new ViewGroup.LayoutParams(size, size));
        iv[3].setImageResource(R.drawable.and_btn_delete);
        iv[3].setId(2);
        ButtonDrawable.setupClickImageDrawable(iv[3]);
        iv[3].setOnClickListener(click);

        // Fixed before contentView() runs, because the corner radius there is derived from it.
        itemSize = (int) FaceconApplication.width / 2;

        radius = itemSize * 0.8f;
        // Builds ivAnimation and titleiv, which start() and openZoom() use, so it must run before
        // either of them.
        contentItem = contentView();
        addView(contentItem);
        addView(iv[0]);
        addView(iv[1]);
        addView(iv[2]);
        addView(iv[3]);

        // One export dialog is made here and reused for every share or save format choice.
        contentExportDialog = new ContentExportDialog(act);

        PanGestureListener listener = new PanGestureListener();
        detector = new GestureDetector(context, listener);
        // With long press off, a finger held still before moving still turns into onScroll calls
        // instead of being taken as a long press.
        detector.setIsLongpressEnabled(false);
    }

    /**
     * Lets callers tell whether the menu is open, for example before handling other input.
     */
    public boolean isShowing() {
        return isShowing;
    }

    ContentExportDialog contentExportDialog = null;

    /**
     * isAlbum is true when the dialog picks a format for saving and false when it picks one for
     * sharing.
     */
    private void showSharePopup(ShareController.ShareValueCallback shareCallback, boolean isAlbum) {
        contentExportDialog.show(shareCallback, isAlbum);
    }

    /**
     * Blocks while the file manager builds the file, so callers run it on a worker thread; any
     * value other than GIF, JPG or VIDEO returns null, and the video path reports progress through
     * the shared ProgressUdpate runnable.
     */
    private String getShareMediaPath(ShareController.ShareValue value) {
        String path = null;
        if (value == ShareController.ShareValue.GIF) {
            path = act.getApp().getFileManager().getMakeGifPath(data.getAniconPath());
        } else if (value == ShareController.ShareValue.JPG) {
            path = act.getApp().getFileManager().getMakeProfilePath(data.getProfilePath(), data.getStrWatermarkToken());
        } else if (value == ShareController.ShareValue.VIDEO) {
            path = act.getApp().getFileManager().getMakeContentVideoPath(data, new FileManager.OnVideoProgress() {
                @Override
                public void onProgressUpdate(int progress) {
                    // The same runnable is reused and its text overwritten, so quick updates may
                    // show only the latest value; progress 42 shows "42%".
                    act.runOnUiThread(run.set(progress + "%"));

                }
            });
        }
        return path;
    }

    /**
     * Same dispatch as getShareMediaPath, but with a trailing true on each file manager call; a
     * null result means no save toast is shown.
     */
    private String getSaveMediaPath(ShareController.ShareValue value) {
        String path = null;

        if (value == ShareController.ShareValue.GIF) {
            path = act.getApp().getFileManager().getMakeGifPath(data.getAniconPath(), true);
        } else if (value == ShareController.ShareValue.JPG) {
            path = act.getApp().getFileManager().getMakeProfilePath(data.getProfilePath(), data.getStrWatermarkToken(), true);
        } else if (value == ShareController.ShareValue.VIDEO) {
            path = act.getApp().getFileManager().getMakeContentVideoPath(data, new FileManager.OnVideoProgress() {
                @Override
                public void onProgressUpdate(int progress) {
                    act.runOnUiThread(run.set(progress + "%"));

                }
            }, true);
        }
        return path;
    }

    /**
     * Single instance handed to runOnUiThread for every progress update.
     */
    private ProgressUdpate run = new ProgressUdpate();

    /**
     * Top-left of the content item used to center the button arc; it is computed at the first
     * layout and kept afterwards.
     */
    int contentX = 0;
    int contentY = 0;

    /**
     * Button centers on the arc, computed once at the first layout and reused by onLayout and
     * openBtn.
     */
    Point[] points = null;


    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // contentX is still 0 only before the first layout with a sized root; a 720 px root and
        // 360 px item give contentX 180.
        if (contentX == 0) {

            contentX =  root.getWidth() / 2 - itemSize / 2;
            // Half the root height left after the margin_50dp dimen, less half the item, then
            // raised by the 0.85 factor; with a 1200 px root, a 100 px dimen and a 360 px item
            // that is (550 - 180) * 0.85, or 314.
            contentY = (int) (((root.getHeight() - FCUtils.getDimen(getContext(), R.dimen.margin_50dp))
                    / 2 - itemSize / 2) * 0.85f);

        }

        // Laid out at the origin, so setX and setY work purely as translation; addFolderItem
        // relies on this when it resets translation to centerX and centerY.
        contentItem.layout(0, 0, itemSize, itemSize);

        // Dim layer spans the root width, from the margin_55dp dimen down to the margin_13dp dimen
        // above the root's bottom.
        dimView.layout(0, FCUtils.getDimen(getContext(), R.dimen.margin_55dp), root.getWidth(), root.getHeight() -  FCUtils.getDimen(getContext(), R.dimen.margin_13dp));

        // Button positions on an arc below the content item
        if (points == null) {
            points = new Point[iv.length];

            // Arc center is the middle of the content item, and the base point lies straight below
            // it at radius distance.
            Point center = new Point(contentX + itemSize / 2, (int) (contentY + itemSize * 0.5f));
            Point basePoint = new Point(center.x, (int) (center.y + radius));
            // The inner pair is rotated 12.5 degrees to each side of the base point and the outer
            // pair 22 degrees further, so the buttons sit at 12.5 and 34.5 degrees on each side as
            // FCUtils.getRotatePoint turns them.
            points[1] = FCUtils.getRotatePoint(center, basePoint, -12.5f);
            points[2] = FCUtils.getRotatePoint(center, basePoint, 12.5f);
            points[0] = FCUtils.getRotatePoint(center, points[1], -22f);
            points[3] = FCUtils.getRotatePoint(center, points[2], 22f);
        }

        for (int i = 0; i < iv.length; i++) {
            View child = iv[i];
            // Lays each button out as a size-by-size box centered on its arc point, which gives
            // getWidth the value openBtn needs.
            child.layout(
                    points[i].x - size / 2,
                    points[i].y - size / 2,
                    points[i].x + size / 2,
                    points[i].y + size / 2);
            // Until the fly-out has ended, any relayout parks the buttons hidden at the root
            // center so openBtn can animate them out; after that a relayout leaves them where they
            // are.
            if (!isShare) {
                child.setX(root.getWidth() / 2);
                child.setY(root.getHeight() / 2);
                child.setAlpha(0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured at an exact size; the dim layer's 400 px measure is overridden by
        // the bounds onLayout gives it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < iv.length; i++) {
            iv[i].measure(
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));

        }

        contentItem.measure(
                MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY));

        dimView.measure(
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
    }

    /**
     * A looping AnimationDrawable is built when there is more than one frame, and the frame
     * duration array needs an entry for each frame; otherwise frame 0 is shown as a still bitmap,
     * so at least one frame must exist.
     */
    private void setFrameImage() {

        if (data.getFrameCount() > 1) {
            drawable = new AnimationDrawable();
            ((AnimationDrawable) drawable).setOneShot(false);
            //이미지 프레임을 가져와 AnimationDrawable에 저장한다.
            Bitmap[] bs = data.getFrames();
            for (int i = 0; i < bs.length; i++) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), bs[i]);
                ((AnimationDrawable) drawable).addFrame(bd, (int) data.getFrameDurations()[i]);
            }
        } else {
            drawable = new BitmapDrawable(getResources(), data.getFrames()[0]);
        }
        ivAnimation.setImageDrawable(drawable);

    }


    /**
     * Call this with a laid-out root and item, because the positions come from their current sizes
     * and bounds.
     */
    public void start(StorageBinaryData d, View item, boolean isGroup) {

        this.item = item;
        this.data = d;
        this.isGroup = isGroup;
        // The still profile image covers the animation layer during the zoom and is hidden when
        // openZoom ends.
        titleiv.setImageBitmap(data.getProfile());
        Rect rr = new Rect();

        // The hit rect is in the item's parent coordinates, which the code takes as lining up with
        // this view after the fixed dimen offsets.
        this.item.getHitRect(rr);

        // Open position: horizontally centered, and vertically centered then raised by the
        // margin_60dp dimen.
        centerX =  root.getWidth() / 2 - itemSize / 2;
        centerY =  root.getHeight() / 2 - itemSize / 2 - FCUtils.getDimen(getContext(), R.dimen.margin_60dp);

        // Scaling pivots on the view's center, so the unscaled top-left is moved up and left of
        // the cell by half its size, plus fixed dimen offsets, to put the shrunken thumbnail over
        // the cell.
        dpx = rr.left - rr.width() / 2 + FCUtils.getDimen(getContext(), R.dimen.margin_4dp);
        dpy = rr.top - rr.height() / 2 + FCUtils.getDimen(getContext(), R.dimen.margin_59dp);

        setVisibility(VISIBLE);

        // requestLayout lets onLayout fill contentX, contentY and points from the current root
        // size.
        requestLayout();
        invalidate();

        contentItem.setScaleX(zoomXcale);
        contentItem.setScaleY(zoomXcale);
        contentItem.setX(dpx);
        contentItem.setY(dpy);
        dimView.setAlpha(0);
        // Buttons are reset to hidden at the root center so that openBtn flies them out from
        // there.
        for (int i = 0; i < iv.length; i++) {
            iv[i].setX(root.getWidth() / 2);
            iv[i].setY(root.getHeight() / 2);
            iv[i].setAlpha(0);
        }
        // Set so that openZoom's end action loads this item's frames once.
        isStart = true;

        titleiv.setAlpha(1);
        // Stops any animation left on ivAnimation from an earlier item before the zoom starts.
        stopAnimation();
        openZoom();

        isShowing = true;

    }

    /**
     * Stacks three layers in a RelativeLayout: the animated image inset by 2dp on each side, the
     * still title image at full size above it, and a rounded border ring on top.
     */
    private ViewGroup contentView() {
        RelativeLayout l = new RelativeLayout(act);

        int p = FCUtils.getDimen(getContext(), R.dimen.margin_2dp);

        ivAnimation = new RoundedImageView(act);
        ivAnimation.setTag(101010);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, -1);
        rl.setMargins(p, p, p, p);
        ivAnimation.setLayoutParams(rl);

        // One corner radius, from FCUtils.getRounds with 45 and 348 against the inset width, is
        // shared by all three layers so their corners line up.
        float rad = FCUtils.getRounds(45, 348, itemSize - p * 2);

        ivAnimation.setRound(rad);

        ivAnimation.setRounded(true);
        l.addView(ivAnimation);

        titleiv = new RoundedImageView(act);
        titleiv.setScaleType(ImageView.ScaleType.FIT_XY);
        titleiv.setRound(rad);
        titleiv.setRounded(true);

        // Added after ivAnimation so it draws above it and hides the animation until openZoom sets
        // its alpha to 0.
        l.addView(titleiv, new RelativeLayout.LayoutParams(-1, -1));

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0x00000000); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(rad);
        // Border ring stroke is 3dp wide over a transparent fill.
        gd.setStroke(FCUtils.getDimen(getContext(), R.dimen.margin_3dp), Color.rgb(127, 212, 205));
        ImageView ivRound = new ImageView(act);
        ivRound.setImageDrawable(gd);
        ivRound.setScaleType(ImageView.ScaleType.FIT_XY);

        l.addView(ivRound, new RelativeLayout.LayoutParams(-1, -1));
        return l;

    }

    /**
     * Resets the menu so the next start() begins clean and hides this view.
     */
    public void closeMenu() {
        // Resetting folderIdx keeps a later drop from reusing the previous drag's folder target.
        folderIdx = -1;
        item.setVisibility(VISIBLE);
        setVisibility(GONE);
        isShowing = false;
        // Cleared so the next layout parks the buttons hidden again.
        isShare = false;
    }

    /**
     * Uses JPG for a single frame and VIDEO otherwise, builds the file on a worker thread and
     * sends it with ACTION_SEND to one fixed package; if that package is missing, the
     * ActivityNotFoundException leads to FCUtils.setMoveStoreFacebook instead.
     */
    public void shareFaceconToFacebook() {
        act.showProgress();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    ShareController.ShareValue value;
                    // A frame count of 1 means a still image; anything else is exported as video.
                    if (data.getFrameCount() == 1) {
                        value = ShareController.ShareValue.JPG;
                    } else {
                        value = ShareController.ShareValue.VIDEO;
                    }

                    final String path = getShareMediaPath(value);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType(value == ShareController.ShareValue.VIDEO ? "video/*" : "image/*");


                    // Restricting the intent to one package makes startActivity throw
                    // ActivityNotFoundException when that app is not installed.
                    intent.setPackage("com.facebook.katana");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    getContext().startActivity(intent);
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setShareLog("Facebook");
                            setDecreaseReward();

                        }
                    });

                } catch (ActivityNotFoundException e) {
                    FCUtils.setMoveStoreFacebook(act);
                }
                // Reached on both success and the store fallback, so the progress indicator is
                // always hidden.
                act.hideProgress();
            }
        }).start();

    }

    /**
     * Runs on the caller's thread with a ready path; the log and grid update are posted only after
     * startActivity returns without throwing.
     */
    public void shareFaceconToKakao(String path, ShareController.ShareValue value) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(value == ShareController.ShareValue.VIDEO ? "video/*" : "image/*");
            intent.setPackage("com.kakao.talk");

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            getContext().startActivity(intent);
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setShareLog("KakaoTalk");
                    setDecreaseReward();

                }
            });
        } catch (android.content.ActivityNotFoundException anfe) {//없는 경우 예외 처리
            FCUtils.setMoveStoreKakao(act);
        }
    }

    /**
     * Always shares the JPG, and opens a URI made from a fixed prefix, the file manager's path
     * head and the file path with ACTION_VIEW instead of ACTION_SEND.
     */
    private void setShareLine() {
        act.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String img_filepath = getShareMediaPath(ShareController.ShareValue.JPG);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    // The file manager's path head is put before the file path inside the URI
                    // text.
                    String text = "line://msg/image/" + act.getApp().getFileManager().getPathHead() + img_filepath;
                    intent.setData(Uri.parse(text));
                    getContext().startActivity(intent);
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setShareLog("Line");
                            setDecreaseReward();

                        }
                    });
                } catch (android.content.ActivityNotFoundException anfe) {//없는 경우 예외 처리
                    FCUtils.setMoveStoreLine(act);
                }
                act.hideProgress();
            }
        }).start();

    }

    /**
     * Builds and sends the WeChat SDK request on a new thread; the media object type follows the
     * chosen format.
     */
    private void setShareWechat(final String path, final ShareController.ShareValue value) {
        new Thread(new Runnable() {

            @Override
            public void run() {


                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());

                WXMediaMessage msg = new WXMediaMessage();
                // The thumbnail comes from the still profile bitmap, at half width and height, via
                // getThumbnailData.
                msg.thumbData = getThumbnailData(data.getProfile());

                if (value == ShareController.ShareValue.GIF) {

                    WXEmojiObject obj = new WXEmojiObject();
                    obj.emojiPath = path;

                    msg.mediaObject = obj;


                } else if (value == ShareController.ShareValue.VIDEO) {

                    WXVideoObject obj = new WXVideoObject();
                    obj.videoUrl = path;
                    msg.mediaObject = obj;

                } else {

                    WXImageObject obj = new WXImageObject();
                    obj.imagePath = path;

                    msg.mediaObject = obj;
                }

                req.message = msg;
                // The send result is only logged; the reward update and share log below are posted
                // either way.
                boolean bool = act.getApi().sendReq(req);
                L.d("bool : " + String.valueOf(bool));

                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDecreaseReward();
                        setShareLog("Wechat");
                    }
                });


            }
        }).start();

    }

    /**
     * Encodes the bitmap to PNG, decodes it again at half size, and re-encodes it to PNG bytes; a
     * 360 x 360 profile gives a 180 x 180 thumbnail.
     */
    public byte[] getThumbnailData(Bitmap b) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bos);

        BitmapFactory.Options op = new BitmapFactory.Options();
        // inSampleSize 2 halves each dimension, keeping a quarter of the pixels; the PNG quality
        // argument of 100 has no effect because PNG is lossless.
        op.inSampleSize = 2;
        Bitmap bb = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size(), op);

        ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
        bb.compress(Bitmap.CompressFormat.PNG, 100, bos1);
        byte[] bbb = bos1.toByteArray();
        try {
            bos1.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bbb;
    }


    /**
     * Opens the system chooser with ACTION_SEND for any app that accepts the MIME type; here the
     * share is logged before the chooser starts, not after.
     */
    private void setShareAnother(String path, ShareController.ShareValue value) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType(value == ShareController.ShareValue.VIDEO ? "video/*" : "image/*");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // Logs with the label "etc", as this path has no fixed target app.
        setShareLog("etc");
        act.startActivity(Intent.createChooser(i, "share"));
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDecreaseReward();

            }
        });
    }

    /**
     * Called from worker threads, so the toast and log event are posted to the UI thread; the
     * toast text depends on whether a video or an image was saved.
     */
    private void setCompleteSave(final ShareController.ShareValue value) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.toast(getResources().getString(value == ShareController.ShareValue.VIDEO ? R.string.toast_saved_video : R.string.toast_saved_image));
                LogManager.getInstance(act).sendWithCreateEventWithCategory("Save", "Album", data.getPackageId() + File.separator + data.getContentsId());
            }
        });
    }

    /**
     * A single-frame item is saved straight as JPG; a multi-frame item first asks the user for a
     * format through the export dialog in album mode, and the save then runs on a worker thread.
     */
    public void setSaveAlbum() {
        if (data.getFrameCount() == 1) {
            act.showProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    act.showProgress();
                    String path = getSaveMediaPath(ShareController.ShareValue.JPG);
                    if (path != null) {
                        setCompleteSave(ShareController.ShareValue.JPG);
                    }
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            act.hideProgress();
                        }
                    });

                }

            }).start();
        } else {
            // The callback runs once the user picks a format, and the progress indicator is shown
            // only then.
            showSharePopup(new ShareController.ShareValueCallback() {
                @Override
                public void onCallbackValue(final ShareController.ShareValue value) {
                    act.showProgress();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String path = getSaveMediaPath(value);
                            if (path != null) {
                                setCompleteSave(value);
                            }
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    act.hideProgress();
                                }
                            });

                        }

                    }).start();


                }
            }, true);
        }
    }


    /**
     * Shows the group dialog only for a grouped item while the listener's folder index is not -2;
     * every other case gets the plain delete dialog.
     */
    private void deleteStorage() {

        //그룹 폴더 아이템의 경우
        if (isGroup && listener.getFolderIdx() != -2) {
            showGroupDeleteAlert();
        } else {
            showDeleteAlert();
        }

    }

    void showGroupDeleteAlert() {
        new AlertDialog.Builder(act)
                .setTitle(getResources().getString(R.string.delete_group_title))
                .setMessage(getResources().getString(R.string.delete_group_message))
                .setNegativeButton(getResources().getString(android.R.string.cancel), null)
                .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Removes the item's binary path from the group at the listener's current
                        // folder index, then closes and refreshes without checking a result.
                        app.getGroupStorageManager().remove(listener.getFolderIdx(), data.getBinaryPath());
                        closeMenu();
                        listener.notifyDataSetChanged();


                    }
                }).show();
    }

    void showDeleteAlert() {
        new AlertDialog.Builder(act)
                .setMessage(getResources().getString(R.string.delete_title))
                .setNegativeButton(getResources().getString(android.R.string.cancel), null)
                .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The remove result gates everything: only on success is the delete
                        // logged, the menu closed and the grid refreshed; on failure the menu
                        // stays open.
                        if (app.getFaceconStorageManager().remove(data)) {
                            LogManager.getInstance(getContext()).sendWithCreateEventWithCategory("Delete", "Storage", data.getPackageId() + File.separator + data.getContentsId());
                            closeMenu();
                            listener.notifyDataSetChanged();
                        }
                    }
                }).show();
    }

    /**
     * Reusable runnable that carries the latest progress text to the UI thread.
     */
    private class ProgressUdpate implements Runnable {
        String msg = null;

        /**
         * Returns itself so a call can be passed straight to runOnUiThread.
         */
        public ProgressUdpate set(String msg) {

            this.msg = msg;
            return this;
        }

        @Override
        public void run() {
            // Does nothing before a message has been set.
            if (msg != null) {
                act.setProgressText(msg, 15);

            }
        }
    }

    // Ids: 0 share, 1 save to album, 2 delete, 3 WeChat
    OnClickListener click = new OnClickListener() {

        @Override
        public void onClick(View v) {


            // The button id selects the action as listed above; any id other than 0, 1 or 2 takes
            // the WeChat branch.
            final int t = Integer.valueOf(v.getId());

            if (t == 1) {
                setSaveAlbum();
            } else if (t == 2) {
                deleteStorage();
            } else {

                // The plain share button always proceeds; the WeChat button proceeds only when the
                // app is installed and supports the API, and otherwise the tap does nothing.
                boolean isMakeEnabled = false;
                if (t == 0) {
                    isMakeEnabled = true;
                } else {
                    if (act.getApi().isWXAppInstalled()
                            && act.getApi().isWXAppSupportAPI()) {
                        isMakeEnabled = true;
                    }
                }


                if (isMakeEnabled) {

                    // Multi-frame items ask for a format first; single-frame items go straight to
                    // JPG.
                    if (data.getFrameCount() > 1) {
                        showSharePopup(new ShareController.ShareValueCallback() {
                            @Override
                            public void onCallbackValue(final ShareController.ShareValue value) {
                                act.showProgress();


                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        final String path = getShareMediaPath(value);
                                        // The file is built off the UI thread, and the share is
                                        // started back on it; a null path skips the share but
                                        // still hides the progress indicator.
                                        act.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (path != null) {
                                                    if (t == 0) {
                                                        setShareAnother(path, value);
                                                    } else {
                                                        setShareWechat(path, value);
                                                    }
                                                }
                                                act.hideProgress();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }, false);
                    } else {
                        act.showProgress();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Single-frame items are always exported as JPG.
                                final ShareController.ShareValue value = ShareController.ShareValue.JPG;
                                final String path = getShareMediaPath(value);
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (path != null) {
                                            if (t == 0) {
                                                setShareAnother(path, value);
                                            } else {
                                                setShareWechat(path, value);
                                            }
                                        }

                                        act.hideProgress();
                                    }
                                });

                            }
                        }).start();

                    }
                }
            }
        }
    };

    /**
     * Same pattern as the Kakao share, with a different fixed package and store fallback.
     */
    public void setShareFaceconToTelegram(String path, ShareController.ShareValue value) {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(value == ShareController.ShareValue.VIDEO ? "video/*" : "image/*");
            intent.setPackage("com.renvenix.telegram");

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            getContext().startActivity(intent);
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setShareLog("Telegram");
                    setDecreaseReward();

                }
            });

        } catch (android.content.ActivityNotFoundException anfe) {//없는 경우 예외 처리
            FCUtils.setMoveStoreTelegram(act);
        }

    }

    /**
     * Returns true for every event so this view gets the whole gesture, including ACTION_UP.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first so that onScroll can set isPan before the ACTION_UP check below.
        detector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // isPan is cleared here so the next drag starts fresh in onScroll.
            if (isPan) {
                isPan = !isPan;

                startAnimation();
                float _centerx = contentItem.getX() + contentItem.getWidth() / 2;
                float _centery = contentItem.getY() + contentItem.getHeight() / 2;


                // A move of more than the margin_84dp dimen on either axis counts as a drop; if
                // that dimen is 200 px, a release 194 px from the start snaps back and one 210 px
                // away drops.
                if (Math.abs(startX - _centerx) > FCUtils.getDimen(getContext(), R.dimen.margin_84dp) ||
                        Math.abs(startY - _centery) > FCUtils.getDimen(getContext(), R.dimen.margin_84dp)) {

                    // Adds to a folder only in add mode, with a top icon hit and the listener at a
                    // folder index below zero; any other drop closes the menu.
                    if (isAddMode && dragSelectNum > -1 && listener.getFolderIdx() < 0) {

                        addFolderItem();
                    } else {

                        closeZoom();
                    }


                } else {
                    openZoom();
                }

            } else {

                // A release with no drag counts as a tap outside, which shows the still image and
                // closes the menu.
                titleiv.setAlpha(1);

                closeZoom();
            }


        }
        return true;
    }


    /**
     * Flies the shrinking thumbnail to the hit top icon and then stores the item in that group;
     * dragSelectNum must be a valid index into topiv, which onTouchEvent checks first.
     */
    private void addFolderItem() {

        // Starts from 0.7 scale, which is above minScale, so the jump before the shrink to zero
        // stays small.
        contentItem.setScaleX(0.7f);
        contentItem.setScaleY(0.7f);
        contentItem
                .animate()
                .setDuration(200)
                .x((float) (topiv[dragSelectNum].getX() - FCUtils.getDimen(getContext(), R.dimen.margin_18dp)))
                .y((float) -FCUtils.getDimen(getContext(), R.dimen.margin_60dp))
                .scaleX(0)
                .scaleY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        L.d("adddd!!");
                        // Moves the content item back to the open position while it is still
                        // invisible at scale 0, ready for the next start().
                        contentItem.setTranslationX(centerX);
                        contentItem.setTranslationY(centerY);
                        listener.setChaangedFolder(-1);

                        // folderIdx and dragSelectNum are both set from the same itemhitTest
                        // result, so the group index matches the icon the thumbnail flew to.
                        app.getGroupStorageManager().add(folderIdx, data.getBinaryPath());
                        closeMenu();

                        if (listener.getFolderIdx() == -1) {
                            listener.setChagnedGroup(false);
                        }
                    }
                });

    }


    /**
     * Turns scroll events into thumbnail drags and starts the folder add mode while the menu is
     * open.
     */
    class PanGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // The first scroll of a drag only records the start state and does not move the
            // thumbnail.
            if (!isPan) {
                isPan = !isPan;
                stopAnimation();

                startX = contentItem.getX() + contentItem.getWidth() / 2;
                startY = contentItem.getY() + contentItem.getHeight() / 2;

                // If the center is at 360 and the finger at 400, firstX is 40; moving the finger
                // to 500 later puts the center at 460.
                firstX = e2.getX() - startX;
                firstY = e2.getY() - startY;

                titleiv.setAlpha(1);

            } else {
                // The thumbnail's center follows the finger with the offset recorded at drag
                // start.
                contentItem.setX(e2.getX() - contentItem.getWidth() / 2 - firstX);
                contentItem.setY(e2.getY() - contentItem.getHeight() / 2 - firstY);
                // Folder add mode is only checked while the listener reports a folder index below
                // zero.
                if (listener.getFolderIdx() < 0) {

                    doAddMode(contentItem.getY());
                }
                // The dim layer and buttons fade to 0.3 while dragging and are not restored here.
                dimView.setAlpha(0.3f);
                for (int i = 0; i < iv.length; i++) {
                    iv[i].setAlpha(0.3f);
                }
            }
            return true;

        }

    }


    /**
     * value is the thumbnail's top edge; above the margin_40dp dimen it counts as in the folder
     * band.
     */
    private void doAddMode(float value) {

        // Hit testing runs on every scroll event in the band, so the highlighted folder follows
        // the finger.
        if (value < FCUtils.getDimen(getContext(), R.dimen.margin_40dp)) {
            folderHitUp(itemhitTest(contentItem.getX() + contentItem.getWidth() / 2));
            // isMinScale limits the shrink animation and the group change notice to the moment of
            // entry; the notice is skipped for items already in a group.
            if (!isMinScale) {
                isAddMode = true;
                contentItem.animate().setDuration(200).scaleX(minScale).scaleY(minScale).withLayer();
                if (!isGroup) {
                    listener.setChagnedGroup(true);
                }
            }


            isMinScale = true;
        } else {


            // Leaving the band clears add mode and the folder highlight and restores full scale,
            // again only on the transition.
            if (isMinScale) {
                isAddMode = false;
                listener.setChaangedFolder(-1);
                contentItem.animate().setDuration(200).scaleX(1).scaleY(1).withLayer();
                if (listener.getFolderIdx() == -1) {
                    listener.setChagnedGroup(false);
                }
            }

            isMinScale = false;
        }
    }

    /**
     * Stores the hit index for addFolderItem and passes it to the listener, where -1 clears the
     * highlight.
     */
    private void folderHitUp(int value) {
        dragSelectNum = value;


        listener.setChaangedFolder(value);
    }

    int folderIdx = 0;

    /**
     * Finds the top icon whose horizontal span holds the given center x, shifted left by the
     * margin_60dp dimen; when spans overlap the last match wins, -1 means none, and the result is
     * also stored in folderIdx.
     */
    private int itemhitTest(float value) {
        // If that dimen is 120 px and icon 2 spans 300 to 420, a center of 450 tests 330 and hits
        // icon 2, while a center of 400 tests 280 and misses.
        float f = value - FCUtils.getDimen(getContext(), R.dimen.margin_60dp);
        int n = -1;
        for (int i = 0; i < topiv.length; i++) {
            RectF hitTestRecr = new RectF();
            // The rect spans 0 to 100 vertically and the test point has y 0, so only the
            // horizontal position decides the hit.
            hitTestRecr.set(topiv[i].getLeft(), 0, topiv[i].getRight(), 100);
            hitTestRecr.offset(0, 0);
            if (hitTestRecr.contains(f, 0)) {
                n = i;
            }

        }
        folderIdx = n;
        return n;
    }

    /**
     * Only multi-frame items have an AnimationDrawable; a still BitmapDrawable is left as it is.
     */
    public void startAnimation() {

        Drawable d = ivAnimation.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    /**
     * Like startAnimation, this only acts on an AnimationDrawable.
     */
    public void stopAnimation() {
        Drawable d = ivAnimation.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
    }


    /**
     * Fades the dim layer to 0.9 and moves the thumbnail to the open position at full scale; it is
     * also how a short drag snaps back.
     */
    private void openZoom() {
        dimView.animate().setDuration(zommDuration).alpha(0.9f)
                .setInterpolator(sDecelerator)
                .setInterpolator(sDecelerator)
                .withLayer();

        contentItem.animate()
                .setDuration(zommDuration)
                .x(centerX)
                .y(centerY)
                .scaleX(1)
                .scaleY(1)
                .setInterpolator(sDecelerator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // After a snap-back isStart is already false, so the frames are not
                        // rebuilt.
                        if (isStart) {
                            setFrameImage();

                            startAnimation();
                            isStart = false;
                        }

                        // Hiding the still image shows the animation layer beneath it before the
                        // buttons fly out.
                        titleiv.setAlpha(0);
                        openBtn();
                    }
                });

    }

    /**
     * Stops the animation, hides the buttons at once, and shrinks the thumbnail back over its cell
     * before closeMenu() runs.
     */
    private void closeZoom() {
        stopAnimation();
        for (int i = 0; i < iv.length; i++) {
            iv[i].setAlpha(0);
            // Cancels any button fly-out still running so it cannot show the buttons again during
            // the close.
            iv[i].animate().cancel();
        }
        dimView.animate().setDuration(zommDuration).alpha(0).setInterpolator(sDecelerator).withLayer();


        contentItem.animate()
                .setDuration(zommDuration)
                .x(dpx)
                .y(dpy)
                .scaleX(zoomXcale)
                .scaleY(zoomXcale)

                .setInterpolator(sDecelerator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closeMenu();
                    }
                });

    }

    private void openBtn() {
        isShare = false;
        for (int i = 0; i < iv.length; i++) {


            // Delays are staggered as (4 - i) * 40 ms, so button 3 starts after 40 ms and button 0
            // after 160 ms; each button ends centered on its arc point.
            iv[i].animate()
                    .setDuration(340)
                    .setStartDelay((iv.length - i) * 40)
                    .alpha(1)
                    .x(points[i].x - iv[i].getWidth() / 2)
                    .y(points[i].y - iv[i].getHeight() / 2)
                    .setInterpolator(sOvershooter)
                    .withLayer()
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Set by each button's end action, so isShare is true once any button
                            // has finished.
                            isShare = true;
                        }
                    });
        }
    }

    /**
     * Casts the activity to ContentEventListener and passes it the current item after a share.
     */
    public void setDecreaseReward() {
        ((ContentEventListener) act).setNotifyGrid(data);

    }

    /**
     * Sends a Share event with the target label as its action and packageId/contentsId as its
     * label, for example 12/7.
     */
    private void setShareLog(String action) {
        LogManager.getInstance(act).sendWithCreateEventWithCategory("Share", action, data.getPackageId() + File.separator + data.getContentsId());

    }
}
