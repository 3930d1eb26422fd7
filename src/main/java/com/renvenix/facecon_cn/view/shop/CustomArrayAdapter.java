/*
 * Builds the rows of a shop list from ShopContent items, each wrapped in an ExpandableListItem and
 * bound to a recycled ItemHolder in getView. A row is drawn in a plain style or an affiliate
 * style; the affiliate style loads a background image off the main thread, caches it on the item,
 * and can show a clickable banner. The download and cancel buttons pass work to the delegate,
 * which reports back through onProgressUpdate, onCancelled and onPostExecute. Those callbacks walk
 * the list's visible children and match rows by the position stored on the item when its download
 * began. The list view and the image domain are captured in getView, so the callbacks and
 * setDownloadEnable expect at least one row to have been bound.
 */
package com.renvenix.facecon_cn.view.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.ContentModel;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.util.ArrayList;
import java.util.List;

public class CustomArrayAdapter extends BaseAdapter {
    /**
     * Set from the parent passed to getView; setDownloadEnable and the three download callbacks
     * walk its visible children, so calling them before any row is bound finds it still null.
     */
    private ExpandingListView mListView = null;
    /**
     * Overwritten with the domain of whichever item getView binds last; getCastingPath prefixes it
     * to every relative file path it builds.
     */
    private String domain = null;
    private List<ExpandableListItem> mData = new ArrayList<ExpandableListItem>();

    int height = 0;

    /**
     * When false, a download is in progress: getView shows the progress bar only on the row whose
     * position matches the item's stored position, and shows other rows with a disabled download
     * button.
     */
    boolean downloadEnable = true;
    ContentEventListener listener = null;
    FaceconApplication app = null;

    /**
     * Must be assigned before a download or cancel button is clicked, because both click handlers
     * call it directly.
     */
    public CustomArrayAdapterDelegate delegate = null;

    String strDownloaded = null;
    String strFacecon = null;
    String strHead = null;
    String strProfile = null;
    String strFree = null;

    /**
     * Shared by every thumbnail, banner and background load; resetViewBeforeLoading clears a
     * recycled ImageView so the previous row's picture does not stay visible while the new one
     * loads.
     */
    DisplayImageOptions opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();

    private Context context;
    private int mLayoutViewResourceId;

    /**
     * The context is cast to ContentEventListener, so it must be an activity or other context that
     * implements that interface, or the cast throws ClassCastException; the label strings are read
     * once here and reused for every row.
     */
    public CustomArrayAdapter(Context context, int mLayoutViewResourceId) {
        this.context = context;
        this.listener = (ContentEventListener) context;

        this.mLayoutViewResourceId = mLayoutViewResourceId;

        this.height = FCUtils.getDimen(context, R.dimen.margin_84dp);

        app = (FaceconApplication) context.getApplicationContext();

        strDownloaded = context.getString(R.string.txt_downloaded);
        strFacecon = context.getString(R.string.txt_shop_facecon);
        strHead = context.getString(R.string.txt_shop_head);
        strProfile = context.getString(R.string.txt_shop_profile);
        strFree = context.getString(R.string.txt_shop_free);
    }

    /**
     * Appends rather than replaces and notifies the list once after the whole batch; call clear
     * first to start over.
     */
    public void addList(ArrayList<ShopContent> arList) {
        for (int i = 0; i < arList.size(); i++) {
            mData.add(new ExpandableListItem(arList.get(i)));
        }

        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ExpandableListItem getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids are not stable across clear and addList.
        return i;
    }

    /**
     * Draws the item's background image stretched to whatever bounds the row container gives it;
     * with cropToHalf set, only the top half of the source bitmap is used.
     */
    public class BackgroundDrawable extends BitmapDrawable {
        boolean cropToHalf = true;
        ExpandableListItem item = null;

        public BackgroundDrawable(Context context, Bitmap bitmap, ExpandableListItem item) {
            super(context.getResources(), bitmap);
        }

        @Override
        public void draw(Canvas canvas) {
            // Each draw builds a scale matrix from the current canvas size. For example, a 720x400
            // source cropped to 720x200 on a 1080x252 canvas gives scaleW 1.5 and scaleH 1.26, so
            // the aspect ratio is not kept.
            Bitmap b;
            if (cropToHalf) {
                b = android.graphics.Bitmap.createBitmap(getBitmap(), 0, 0, getBitmap().getWidth(), getBitmap().getHeight() / 2);
            } else {
                b = getBitmap();
            }

            final Matrix m = new Matrix();
            final float scaleW = ((float) canvas.getWidth()) / b.getWidth();
            final float scaleH = ((float) canvas.getHeight()) / b.getHeight();
            m.postScale(scaleW, scaleH);
            canvas.drawBitmap(b, m, null);
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The list view is remembered here because the later callbacks need it to reach the
        // visible rows.
        mListView = (ExpandingListView) parent;
        final ExpandableListItem item = getItem(position);
        final ShopContent.ContentsFieldSet content = item.getContent().getFieldSet();

        // Read before any path is built for this row, because getCastingPath depends on it.
        domain = item.getContent().getDomain();

        final ItemHolder viewHolder;
        // Rows are recycled, so each branch below has to set every colour, drawable and visibility
        // it relies on; anything left untouched keeps the value from the item the view showed
        // before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(mLayoutViewResourceId, null);
            viewHolder = new ItemHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemHolder) convertView.getTag();
        }
        // The holder records its current item, which lets the async background load and the
        // progress callbacks tell whether the view still belongs to that item.
        viewHolder.content = content;
        viewHolder.item = item;

        switch (content.getProductType()) {
            case GENERAL: {
                viewHolder.container.setBackgroundResource(R.drawable.selector_shop_cell);

                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.title_color));
                viewHolder.typeView.setTextColor(context.getResources().getColor(R.color.type_color));

                viewHolder.sellPrice.setTextColor(context.getResources().getColor(R.color.price_color));

                viewHolder.thumbnailBorder.setBackgroundResource(R.drawable.selector_shop_thumbnail);

                viewHolder.bannerBtn.setVisibility(View.GONE);
                viewHolder.description.setVisibility(View.VISIBLE);

                viewHolder.cancelBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_cancel));
                viewHolder.downloadBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_download));
                viewHolder.goBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_go_normal));
            }
                break;
            case AFFILIATE: {
                // setBackground exists only from Jelly Bean on, so older devices take the
                // deprecated setBackgroundDrawable; the same split repeats wherever a background
                // is set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.thumbnailBorder.setBackgroundDrawable(null);
                } else {
                    viewHolder.thumbnailBorder.setBackground(null);
                }

                BackgroundDrawable backgroundImg = item.getBackgroundImg();
                // The decoded background is cached on the item, so only the first bind of an item
                // starts a load and later binds reuse the drawable.
                if (backgroundImg == null) {
                    // Clears any background left by a recycled row, so the wrong image does not
                    // show while the new one loads.
                    viewHolder.container.setBackgroundResource(0);
                    // The path is computed here on the main thread, so the task uses the domain of
                    // this item and not one written by a later bind.
                    final String backgroundPath = getCastingPath(content.getBackgroundImage());
                    // loadImageSync blocks, so it runs in doInBackground. The result list holds
                    // the target view at index 0 and the bitmap at index 1; any exception makes
                    // the result null, and onPostExecute then skips it.
                    new AsyncTask<View, Void, List<Object>>() {
                        @Override
                        protected List<Object> doInBackground(View... params) {
                            List<Object> result = null;
                            try {
                                result = new ArrayList<Object>();
                                result.add(params[0]);
                                result.add(ImageLoader.getInstance().loadImageSync(backgroundPath, opt));
                            } catch (Exception e) {
                                result = null;
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(List<Object> result) {
                            super.onPostExecute(result);

                            if (result != null && result.get(1) != null) {
                                BackgroundDrawable bd = new BackgroundDrawable(context, (Bitmap) result.get(1), item);
                                // By the time the load finishes the view may have been recycled
                                // for another item, so the image is applied only if the holder
                                // still points at this item; the drawable is cached on the item
                                // either way.
                                if (viewHolder.item == item) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        ((View) result.get(0)).setBackgroundDrawable(bd);
                                    } else {
                                        ((View) result.get(0)).setBackground(bd);
                                    }
                                }

                                item.setBackgroundImg(bd);
                            }
                        }
                    }.execute(viewHolder.container);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolder.container.setBackgroundDrawable(backgroundImg);
                    } else {
                        viewHolder.container.setBackground(backgroundImg);
                    }
                }

                // The affiliate colour type picks black or white text and button art so they
                // contrast with the background image.
                switch (content.getColorType()) {
                    case BLACK: {
                        viewHolder.titleView.setTextColor(0xff000000);
                        viewHolder.typeView.setTextColor(0xff000000);

                        viewHolder.sellPrice.setTextColor(0xff000000);

                        viewHolder.cancelBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_cancel_black));
                        viewHolder.downloadBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_download_black));
                        viewHolder.goBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_go_black));
                    }
                        break;
                    case WHITE: {
                        viewHolder.titleView.setTextColor(0xffffffff);
                        viewHolder.typeView.setTextColor(0xffffffff);

                        viewHolder.sellPrice.setTextColor(0xffffffff);

                        viewHolder.cancelBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_cancel_white));
                        viewHolder.downloadBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_download_white));
                        viewHolder.goBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_shop_go_white));
                    }
                        break;
                }

                if (content.getAffiliateBanner() != null) {
                    ImageLoader.getInstance().displayImage(getCastingPath(content.getAffiliateBanner()), viewHolder.bannerBtn, opt);
                    viewHolder.bannerBtn.setVisibility(View.VISIBLE);
                    viewHolder.description.setVisibility(View.GONE);

                    // On press, a translucent dark filter is laid over the banner image, and it is
                    // removed on release or cancel. Returning false leaves the event unconsumed,
                    // so the click listener below still fires.
                    viewHolder.bannerBtn.setOnTouchListener(new View.OnTouchListener() {
                        ImageView iv = null;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    iv = (ImageView) v;
                                    if (iv.getDrawable() != null) iv.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                                    iv.invalidate();
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    iv = (ImageView) v;
                                    if (iv.getDrawable() != null) iv.getDrawable().clearColorFilter();
                                    iv.invalidate();
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    // Opens the banner URL with whatever app handles ACTION_VIEW for it, then logs
                    // a Banner/B2B event carrying the same URL.
                    viewHolder.bannerBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(content.getBannerUrl()));
                            context.startActivity(intent);

                            LogManager.getInstance(context).sendWithCreateEventWithCategory("Banner", "B2B", content.getBannerUrl());
                        }
                    });
                } else {
                    viewHolder.bannerBtn.setVisibility(View.GONE);
                    viewHolder.description.setVisibility(View.VISIBLE);
                }

            }
                break;
        }

        // Thumbnails load asynchronously through the image loader, which handles recycled views
        // itself, unlike the background task above.
        ImageLoader.getInstance().displayImage(getCastingPath(content.getThumbnail()), viewHolder.thumbnailView, opt);
        float rad = FCUtils.getRounds(38, 146, FCUtils
                .getDimen(context, R.dimen.margin_70dp));
        viewHolder.thumbnailView.setRound(rad);
        viewHolder.thumbnailView.setRounded(true);

        switch (content.getBadgeValue()) {
            case NEW: {
                viewHolder.bedge.setImageResource(R.drawable.and_list_badge_new);
            }
                break;
            case HOT: {
                viewHolder.bedge.setImageResource(R.drawable.and_list_badge_hot);
            }
                break;
            case NONE: {
                viewHolder.bedge.setImageBitmap(null);
            }
                break;
        }

        int gap = FCUtils.getDimen(context, R.dimen.margin_3dp);
        RelativeLayout.LayoutParams bedgeParams = (RelativeLayout.LayoutParams) viewHolder.bedge.getLayoutParams();
        bedgeParams.leftMargin = gap;
        // Puts the badge in the thumbnail's bottom-left corner: a thumbnail height of 140 px, a
        // badge height of 40 px and a gap of 6 px give a top margin of 94 px.
        bedgeParams.topMargin = viewHolder.thumbnailView.getLayoutParams().height - (bedgeParams.height + gap);
        viewHolder.bedge.setLayoutParams(bedgeParams);

        viewHolder.titleView.setText(getTitle(content));

        // Joins the labels of the zip files present with " + ". With facecon and head files the
        // text becomes "F + H + ", and the trailing three characters are cut below to leave "F +
        // H".
        String typeString = "";
        if (content.getFaceconZipFile() != null) {
            typeString = strFacecon + " + ";
        }
        if (content.getProfileZipFile() != null) {
            typeString += strProfile + " + ";
        }
        if (content.getHeadZipFile() != null) {
            typeString += strHead + " + ";
        }
        // The trim runs only when at least one label was added, so a row with no zip files gets an
        // empty type text.
        if (!typeString.equals("") && typeString.length() != 0)
            typeString = typeString.substring(0, typeString.length() - 3);
        viewHolder.typeView.setText(typeString);

        if (!downloadEnable) {
            viewHolder.goBtn.setVisibility(View.GONE);

            // Only the row whose download is running shows progress; its cancel button stays
            // enabled until the bar reaches 100.
            if (position == item.getPosition()) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);

                viewHolder.priceContainer.setVisibility(View.GONE);
                viewHolder.cancelBtn.setVisibility(View.VISIBLE);
                viewHolder.cancelBtn.setEnabled(viewHolder.progressBar.getProgress() != 100);
                viewHolder.downloadBtn.setVisibility(View.GONE);
                viewHolder.downloadBtn.setEnabled(true);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);

                viewHolder.priceContainer.setVisibility(View.VISIBLE);
                viewHolder.sellPrice.setVisibility(View.VISIBLE);
                viewHolder.oriPriceContainer.setVisibility(View.VISIBLE);
                viewHolder.cancelBtn.setVisibility(View.GONE);
                viewHolder.downloadBtn.setVisibility(View.VISIBLE);
                // While another item downloads, the other rows keep their price and download
                // button, but the button is disabled so a second download cannot start.
                viewHolder.downloadBtn.setEnabled(false);

                setTextPrice(viewHolder, content);
            }
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.cancelBtn.setVisibility(View.GONE);

            // When the content manager reports the content as not downloadable, the row shows the
            // go button and the downloaded label in place of a price.
            if (!app.getContentManager().isEnableDownload(item.getContent().getContentsId())) {
                viewHolder.downloadBtn.setVisibility(View.GONE);
                viewHolder.goBtn.setVisibility(View.VISIBLE);
                viewHolder.goBtn.setEnabled(true);

                viewHolder.priceContainer.setVisibility(View.VISIBLE);
                viewHolder.sellPrice.setVisibility(View.VISIBLE);
                viewHolder.sellPrice.setText(strDownloaded);
                viewHolder.oriPriceContainer.setVisibility(View.GONE);
            } else {
                viewHolder.downloadBtn.setVisibility(View.VISIBLE);
                viewHolder.downloadBtn.setEnabled(true);
                viewHolder.goBtn.setVisibility(View.GONE);

                viewHolder.priceContainer.setVisibility(View.VISIBLE);
                viewHolder.sellPrice.setVisibility(View.VISIBLE);
                viewHolder.oriPriceContainer.setVisibility(View.VISIBLE);

                setTextPrice(viewHolder, content);
            }
        }

        // The row was inflated with a null parent, so the root layout's XML params were not
        // applied; full width and wrap-content height are set here.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The item keeps the expanded height and is registered to hear size changes from the
        // expanding layout, so the expanded state survives recycling.
        viewHolder.expandingLayout.setExpandedHeight(item.getExpandedHeight());
        viewHolder.expandingLayout.setSizeChangedListener(item);
        final ItemHolder holder = viewHolder;
        // The handlers are rebuilt on every bind so they capture this row's item, position and
        // holder, not those of the view's earlier item.
        viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorded position is what the progress, cancel and finish callbacks compare
                // against; the UI switches to the progress state at once, before the delegate
                // reports anything.
                item.setPosition(position);
                holder.downloadBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.VISIBLE);
                holder.priceContainer.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);


                item.setType("Shop");
                delegate.download(item, holder);
            }
        });

        viewHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled right away so repeated taps do not cancel twice; onCancelled enables it
                // again.
                holder.cancelBtn.setEnabled(false);
                delegate.cancel(item);
            }
        });

        // The expanded state lives on the item, so a recycled view takes the visibility of its new
        // item.
        if (!item.isExpanded()) {
            viewHolder.expandingLayout.setVisibility(View.GONE);
        } else {
            viewHolder.expandingLayout.setVisibility(View.VISIBLE);
        }

        viewHolder.goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the content's move flag and id to the hosting listener to move to another
                // page.
                listener.movePage(content.getMoveFlag(), item.getContent().getContentsId());
            }
        });

        return convertView;
    }

    /**
     * Picks the Korean, Japanese or English price pair by the fixed language code and shows the
     * original price only when it is higher. For example, an original of 2.99 and a sell price of
     * 0.99 in English show "＄2.99  " and "＄0.99".
     */
    private void setTextPrice(ItemHolder h, ShopContent.ContentsFieldSet content) {
        String lang = FCUtils.getFixedLanguage(context);
        double oriPrice;
        double sellPrice;

        // If either price object is missing, the row shows no price at all.
        if (content.getAndroidOriPrice() != null && content.getAndroidSelPrice() != null) {
            if (lang.contains("kr")) {
                oriPrice = content.getAndroidOriPrice().getPriceKO();
                sellPrice = content.getAndroidSelPrice().getPriceKO();
            } else if (lang.contains("jp")) {
                oriPrice = content.getAndroidOriPrice().getPriceJA();
                sellPrice = content.getAndroidSelPrice().getPriceJA();
            } else {
                oriPrice = content.getAndroidOriPrice().getPriceEN();
                sellPrice = content.getAndroidSelPrice().getPriceEN();
            }

            if (oriPrice > sellPrice) {
                h.oriPriceContainer.setVisibility(View.VISIBLE);
                h.oriPrice.setText(convertPriceText(oriPrice) + "  ");
                h.sellPrice.setText(convertPriceText(sellPrice));
            } else {
                h.oriPriceContainer.setVisibility(View.GONE);
                h.sellPrice.setText(convertPriceText(sellPrice));
            }
        } else {
            h.oriPriceContainer.setVisibility(View.GONE);
            h.sellPrice.setText("");
        }
    }

    /**
     * Updates the rows already on screen; rows bound later pick up the flag in getView.
     */
    public void setDownloadEnable(boolean enable) {
        this.downloadEnable = enable;

        View view = null;
        ItemHolder h = null;
        for (int i = 0; i < mListView.getChildCount(); i++) {
            view = mListView.getChildAt(i);
            h = (ItemHolder) view.getTag();

            // The value comes from isEnableDownload; when it is false the row is handled as
            // already downloaded and given the go button.
            boolean isDownloaded = app.getContentManager().isEnableDownload(h.item.getContent().getContentsId());

            if (enable) {
                if (!isDownloaded) {
                    h.downloadBtn.setVisibility(View.GONE);
                    h.goBtn.setVisibility(View.VISIBLE);
                    h.goBtn.setEnabled(true);
                } else {
                    h.downloadBtn.setVisibility(View.VISIBLE);
                    h.downloadBtn.setEnabled(true);
                    h.goBtn.setVisibility(View.GONE);
                }
            } else {
                if (!isDownloaded) {
                    h.downloadBtn.setVisibility(View.GONE);
                    h.goBtn.setVisibility(View.VISIBLE);
                    h.goBtn.setEnabled(false);
                } else {
                    // A row whose download button is hidden, such as the one showing progress, is
                    // left alone; only a visible button is disabled.
                    if (h.downloadBtn.getVisibility() == View.VISIBLE) {
                        h.downloadBtn.setEnabled(false);
                    }
                    h.goBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * An opaque rounded rectangle is drawn first, then SRC_IN draws the bitmap only where that
     * shape has pixels, which leaves the corners transparent; pixels is the corner radius.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
                .getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Starts from a fully transparent output so everything outside the rounded shape stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns null for a missing file so callers can pass the result straight to the image loader;
     * otherwise it joins the current domain and the relative file path.
     */
    private String getCastingPath(ContentModel.FileInstance instance) {
        if (instance == null) {
            return null;
        } else {
            return domain + instance.getFilePath();
        }
    }

    /**
     * A price of exactly 0 becomes the localised free label. Korean and Japanese prices are
     * rounded to whole units, so 1200 gives "￦1200", and other languages get two decimals, so 0.99
     * gives "＄0.99".
     */
    private String convertPriceText(double price) {
        String text = null;
        String unit = null;
        String number = null;

        if (price != 0) {
            String lang = FCUtils.getFixedLanguage(context);

            if (lang.contains("kr")) {
                unit = "￦";
                number = String.format("%.0f", price);
            } else if (lang.contains("jp")) {
                unit = "￥";
                number = String.format("%.0f", price);
            } else {
                unit = "＄";
                number = String.format("%.2f", price);
            }

            text = unit + number;
        } else {
            text = strFree;
        }

        return text;
    }

    /**
     * Each language is tried in order Chinese, Korean, Japanese, and an empty localised title
     * falls back to the English one.
     */
    private String getTitle(ShopContent.ContentsFieldSet content) {
        String lang = FCUtils.getFixedLanguage(context);
        if (lang.contains("cn") && !content.getTitle_CH().equals("")) {
            return content.getTitle_CH();
        } else if (lang.contains("kr") && !content.getTitle_KO().equals("")) {
            return content.getTitle_KO();
        } else if (lang.contains("jp") && !content.getTitle_JP().equals("")) {
            return content.getTitle_JP();
        } else {
            return content.getTitle_EN();
        }
    }

    /**
     * Implemented by the owner of the adapter to run and cancel downloads; the holder is passed
     * along so the implementation can update the row it started from.
     */
    public interface CustomArrayAdapterDelegate {
        public void download(ExpandableListItem item, ItemHolder h);

        public void cancel(ExpandableListItem item);
    }

    /**
     * total and allSize are byte counts shown in megabytes to one decimal: 2,500,000 of 10,000,000
     * gives "2.5MB/10.0MB".
     */
    public void onProgressUpdate(ExpandableListItem result, int progress, int total, int allSize) {
        View view = null;
        ItemHolder h = null;
        for (int i = 0; i < mListView.getChildCount(); i++) {
            view = mListView.getChildAt(i);
            h = (ItemHolder) view.getTag();

            // Only visible rows are searched; an off-screen row is rebuilt in getView when it
            // scrolls back into view.
            if (h.item.getPosition() == result.getPosition()) {
                h.typeView.setText(String.format("%.1f", (total * 0.000001)) + "MB/" + String.format("%.1f", (allSize * 0.000001)) + "MB");
                h.progressBar.setProgress(progress);

                // Cancelling is blocked once progress reaches 100.
                if (progress == 100) {
                    h.cancelBtn.setEnabled(false);
                }
            }
        }
    }

    /**
     * Puts the matching visible row back into its price and download-button state and resets the
     * bar to 0 for its next use.
     */
    public void onCancelled(ExpandableListItem result) {
        View view = null;
        ItemHolder h = null;
        for (int i = 0; i < mListView.getChildCount(); i++) {
            view = mListView.getChildAt(i);
            h = (ItemHolder) view.getTag();

            if (h.item.getPosition() == result.getPosition()) {
                h.progressBar.setProgress(0);

                h.priceContainer.setVisibility(View.VISIBLE);
                h.progressBar.setVisibility(View.GONE);
                h.downloadBtn.setVisibility(View.VISIBLE);
                h.cancelBtn.setVisibility(View.GONE);
                h.cancelBtn.setEnabled(true);
            }
        }
    }

    /**
     * Switches the matching row to its downloaded state with the go button, then asks the listener
     * to refresh everything through setNotifyAll.
     */
    public void onPostExecute(ExpandableListItem result) {
        View view = null;
        ItemHolder h = null;
        for (int i = 0; i < mListView.getChildCount(); i++) {
            view = mListView.getChildAt(i);
            h = (ItemHolder) view.getTag();

            if (h.item.getPosition() == result.getPosition()) {
                h.cancelBtn.setVisibility(View.GONE);
                h.downloadBtn.setVisibility(View.GONE);
                h.goBtn.setVisibility(View.VISIBLE);
                h.goBtn.setEnabled(true);
                h.oriPriceContainer.setVisibility(View.GONE);
                h.priceContainer.setVisibility(View.VISIBLE);
                h.progressBar.setVisibility(View.GONE);
                h.progressBar.setProgress(0);
                h.sellPrice.setText(strDownloaded);

                if (listener != null) {
                    listener.setNotifyAll();
                }
            }
        }

        // Done after the loop so that a later getView no longer shows this item's row in the
        // progress state.
        result.setPosition(9999);   // 어떤 행의 position과도 일치하지 않도록 큰 값으로 설정
    }
}
