package com.renvenix.facecon_cn.view.Fragment.shop;

import android.content.Context;
import android.util.AttributeSet;

import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.shop.ExpandableListItem;
import com.renvenix.facecon_cn.view.shop.ItemHolder;

/**
 * The shop bubble's "today" tab: the shop dialog's today list, whose downloads run here, one
 * DownloadFileAsync at a time, as the bubble's list rows run theirs. The download's end and cancel
 * go straight to the list's own onPostExecute and onCancelled.
 */
public class ShopTodayHotView extends com.renvenix.facecon_cn.view.shop.ShopTodayHotView
		implements com.renvenix.facecon_cn.view.shop.ShopTodayHotView.ShopTodayHotViewDelegate, DownloadFileAsync.DownloadFileAsyncDelegate {

	private DownloadFileAsync downloader = null;

	public ShopTodayHotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		delegate = this;
	}

	@Override
	public void download(ExpandableListItem item, ItemHolder holder) {
		downloader = new DownloadFileAsync(getContext(), item, "Today");
		downloader.delegate = this;
		downloader.execute();
	}

	@Override
	public void cancel(ExpandableListItem item) {
		if (downloader != null)
			downloader.cancel(true);
	}

	@Override
	public void onPostExecute() {
	}

	@Override
	public void onProgressUpdate(ExpandableListItem item, int progress) {
		ShopContent.ContentsFieldSet content = item.getContent().getFieldSet();
		long size = 0;
		if (content.getFaceconZipFile() != null)
			size += content.getFaceconZipFile().getFileSize();
		if (content.getHeadZipFile() != null)
			size += content.getHeadZipFile().getFileSize();
		if (content.getProfileZipFile() != null)
			size += content.getProfileZipFile().getFileSize();
		onProgressUpdate(item, progress, (int) (size * progress / 100), (int) size);
	}
}
