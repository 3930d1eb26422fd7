/*
 * Builds a row for each content by inflating shop_today_item into the LinearLayout that is the
 * scroll view's first child, and keeps each row's ItemHolder in holders in list order. A download
 * click marks the row's item as downloading, swaps in the cancel button and progress bar, and
 * hands the item and holder to the delegate. The owner then reports back through onProgressUpdate,
 * onCancelled or onPostExecute with that same item object, and findHolder matches it to its row by
 * identity. showState picks the buttons from whether the content manager still allows a download
 * and from downloadEnable. The row buttons call delegate and listener without null checks, so both
 * must be set before rows are shown.
 */
package com.renvenix.facecon_cn.view.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.model.in.ContentModel;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.content.ContentEventListener;

import java.util.ArrayList;

/**
 * The shop's "today" tab: one row per package of the today-hot list, each with its thumbnail,
 * title, parts and a download, cancel or go button. Downloads run through the delegate like the
 * shop list's, with the item's type set to "Today" so the results come back here.
 */
public class ShopTodayHotView extends ScrollView {

	/**
	 * Download and cancel start and stop the work; progress and results come back through this
	 * view's public methods.
	 */
	public interface ShopTodayHotViewDelegate {
		public void download(ExpandableListItem item, ItemHolder holder);

		public void cancel(ExpandableListItem item);

		/**
		 * Called after a finished download has been shown in its row.
		 */
		public void onPostExecute();
	}

	public ShopTodayHotViewDelegate delegate = null;
	private ContentEventListener listener = null;
	private FaceconApplication app = null;
	private LinearLayout container = null;
	private ArrayList<ItemHolder> holders = new ArrayList<ItemHolder>();
	private boolean downloadEnable = true;
	/** The item whose download runs from this view, or null. */
	private ExpandableListItem downloading = null;

	/**
	 * Thumbnails are cached in memory and on disk, so rebuilding the rows reuses the loaded
	 * images.
	 */
	private DisplayImageOptions opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	public ShopTodayHotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = (FaceconApplication) context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.layout_shop_list, this);
		container = (LinearLayout) getChildAt(0);
	}

	public void setListener(ContentEventListener listener) {
		this.listener = listener;
	}

	public void clear() {
		container.removeAllViews();
		holders.clear();
		downloading = null;
	}

	/**
	 * Replaces the rows with one per content; the list itself is not kept.
	 */
	public void setTodayHotData(ArrayList<ShopContent> list) {
		// clear also drops the downloading mark, so after a rebuild showState draws every row.
		clear();
		for (int i = 0; i < list.size(); i++) {
			View row = LayoutInflater.from(getContext()).inflate(R.layout.shop_today_item, container, false);
			final ItemHolder h = new ItemHolder(row);
			final int position = i;
			row.setTag(h);
			// A new ExpandableListItem is made for each call, so a callback carrying an item from
			// an earlier list finds no holder and does nothing.
			h.item = new ExpandableListItem(list.get(i));
			h.content = h.item.getContent().getFieldSet();

			ImageLoader.getInstance().displayImage(getCastingPath(h.item, h.content.getThumbnail()), h.thumbnailView, opt);
			h.thumbnailView.setRound(FCUtils.getRounds(38, 146, FCUtils.getDimen(getContext(), R.dimen.margin_70dp)));
			h.thumbnailView.setRounded(true);
			h.titleView.setText(getTitle(h.content));
			h.typeView.setText(getTypeText(h.content));
			h.downloadBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_shop_download));
			h.cancelBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_shop_cancel));
			h.goBtn.setImageDrawable(getResources().getDrawable(R.drawable.selector_shop_go_normal));

			h.downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position and type are set on the item before the delegate sees it, so its
					// results come back to this view.
					h.item.setPosition(position);
					h.item.setType("Today");
					downloading = h.item;
					h.downloadBtn.setVisibility(View.GONE);
					h.cancelBtn.setVisibility(View.VISIBLE);
					h.cancelBtn.setEnabled(true);
					h.progressBar.setProgress(0);
					h.progressBar.setVisibility(View.VISIBLE);
					delegate.download(h.item, h);
				}
			});
			h.cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onCancelled enables it again.
					h.cancelBtn.setEnabled(false);
					delegate.cancel(h.item);
				}
			});
			h.goBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.movePage(h.content.getMoveFlag(), h.item.getContent().getContentsId());
				}
			});

			showState(h);
			holders.add(h);
			container.addView(row);
		}
	}

	/**
	 * Row buttons for a row that is not downloading: go for an installed package, download
	 * otherwise, both disabled while another download runs.
	 */
	private void showState(ItemHolder h) {
		h.progressBar.setVisibility(View.GONE);
		h.cancelBtn.setVisibility(View.GONE);
		// A package the content manager no longer allows to download is treated as installed and
		// gets the go button.
		boolean installed = !app.getContentManager().isEnableDownload(h.item.getContent().getContentsId());
		h.goBtn.setVisibility(installed ? View.VISIBLE : View.GONE);
		h.goBtn.setEnabled(downloadEnable);
		h.downloadBtn.setVisibility(installed ? View.GONE : View.VISIBLE);
		h.downloadBtn.setEnabled(downloadEnable);
	}

	public void setDownloadEnable(boolean enable) {
		downloadEnable = enable;
		for (ItemHolder h : holders) {
			// The downloading row is skipped so its cancel button and progress bar stay in place.
			if (h.item != downloading)
				showState(h);
		}
	}

	private ItemHolder findHolder(ExpandableListItem item) {
		for (ItemHolder h : holders) {
			if (h.item == item)
				return h;
		}
		return null;
	}

	public void onProgressUpdate(ExpandableListItem item, int progress, int total, int allSize) {
		ItemHolder h = findHolder(item);
		if (h == null)
			return;
		// Byte counts as decimal megabytes, as in the shop list.
		h.typeView.setText(String.format("%.1f", (total * 0.000001)) + "MB/" + String.format("%.1f", (allSize * 0.000001)) + "MB");
		h.progressBar.setProgress(progress);
		// At 100 the work is finishing, so cancelling is no longer offered.
		if (progress == 100)
			h.cancelBtn.setEnabled(false);
	}

	public void onCancelled(ExpandableListItem item) {
		// The mark is cleared even when no row matches the item.
		downloading = null;
		ItemHolder h = findHolder(item);
		if (h == null)
			return;
		h.progressBar.setProgress(0);
		h.cancelBtn.setEnabled(true);
		h.typeView.setText(getTypeText(h.content));
		showState(h);
	}

	public void onPostExecute(ExpandableListItem item) {
		downloading = null;
		ItemHolder h = findHolder(item);
		if (h == null)
			return;
		h.progressBar.setProgress(0);
		h.typeView.setText(getTypeText(h.content));
		showState(h);
		if (listener != null)
			listener.setNotifyAll();
		if (delegate != null)
			delegate.onPostExecute();
	}

	private String getCastingPath(ExpandableListItem item, ContentModel.FileInstance instance) {
		// No thumbnail gives a null URL; otherwise the item's domain is put in front of the file
		// path.
		return instance == null ? null : item.getDomain() + instance.getFilePath();
	}

	private String getTypeText(ShopContent.ContentsFieldSet content) {
		ArrayList<String> parts = new ArrayList<String>();
		if (content.getFaceconZipFile() != null)
			parts.add(getContext().getString(R.string.txt_shop_facecon));
		if (content.getProfileZipFile() != null)
			parts.add(getContext().getString(R.string.txt_shop_profile));
		if (content.getHeadZipFile() != null)
			parts.add(getContext().getString(R.string.txt_shop_head));
		// Only the parts that have a zip file are joined, e.g. facecon and head give two names
		// joined by " + ", and none gives an empty string.
		return TextUtils.join(" + ", parts);
	}

	/**
	 * The title in the app's language, or the English one when that is empty.
	 */
	private String getTitle(ShopContent.ContentsFieldSet content) {
		String lang = FCUtils.getFixedLanguage(getContext());
		// Each check needs both a matching language and a non-empty title, so an empty Chinese
		// title falls through the later checks to English.
		if (lang.contains("cn") && !content.getTitle_CH().equals(""))
			return content.getTitle_CH();
		if (lang.contains("kr") && !content.getTitle_KO().equals(""))
			return content.getTitle_KO();
		if (lang.contains("jp") && !content.getTitle_JP().equals(""))
			return content.getTitle_JP();
		return content.getTitle_EN();
	}
}
