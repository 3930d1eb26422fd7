/*
 * Binds each shop item to a recycled row and runs at most one package download, tracked by the
 * downloading item and its DownloadFileAsync. getView fills the row and gives it that downloader
 * only while it shows that item. The row's download button starts a download and its cancel button
 * cancels the row's downloader. Progress goes to the row whose holder has the running downloader.
 * At the end or on cancel, both fields are cleared and every row is rebound through
 * notifyDataSetChanged.
 */
package com.renvenix.facecon_cn.view.Fragment.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.content.ContentEventListener;
import com.renvenix.facecon_cn.view.shop.ExpandableListItem;

import java.util.ArrayList;

/**
 * Rows of the shop bubble's "all" list: thumbnail, title, parts, and a download button for a
 * package not yet installed. A download runs in the row's DownloadFileAsync and reports back here;
 * when it is done the contents are reloaded through the listener.
 */
public class CustomArrayAdapter extends BaseAdapter implements DownloadFileAsync.DownloadFileAsyncDelegate {

	private Context context;
	private ContentEventListener listener;
	private int layoutResId;
	private FaceconApplication app;
	private ArrayList<ExpandableListItem> mData = new ArrayList<ExpandableListItem>();
	/** The rows on screen, to find the one a download reports to. */
	private ArrayList<ItemHolder> holders = new ArrayList<ItemHolder>();
	/** The item whose download runs, or null; one at a time. */
	private ExpandableListItem downloading = null;
	private DownloadFileAsync downloader = null;

	/**
	 * resetViewBeforeLoading clears a recycled row's image, so the previous item's thumbnail does
	 * not show while the new one loads.
	 */
	private DisplayImageOptions opt = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).build();

	public CustomArrayAdapter(Context context, ContentEventListener listener, int layoutResId) {
		this.context = context;
		this.listener = listener;
		this.layoutResId = layoutResId;
		app = (FaceconApplication) context.getApplicationContext();
	}

	/**
	 * Appends to the items already held; call clear first to replace them.
	 */
	public void addList(ArrayList<ShopContent> list) {
		for (ShopContent c : list)
			mData.add(new ExpandableListItem(c));
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ExpandableListItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemHolder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId, null);
			h = new ItemHolder(convertView, listener);
			convertView.setTag(h);
			// Only newly inflated rows are added; a recycled row's holder is already in holders.
			holders.add(h);
		} else {
			h = (ItemHolder) convertView.getTag();
		}
		final ExpandableListItem item = getItem(position);
		h.content = item.getContent().getFieldSet();
		// A recycled row that showed the downloading item but now shows another loses the
		// downloader here, so its cancel button and progress no longer reach that download.
		h.downloader = item == downloading ? downloader : null;
		// The row was inflated with no parent, so its list layout params are set here: full width,
		// with the height of its content.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The thumbnail URL is the item's domain followed by the file path; with no thumbnail,
		// null is passed.
		ImageLoader.getInstance().displayImage(h.content.getThumbnail() == null ? null
				: item.getDomain() + h.content.getThumbnail().getFilePath(), h.thumbnailView, opt);
		h.thumbnailView.setRound(FCUtils.getRounds(38, 146, FCUtils.getDimen(context, R.dimen.margin_70dp)));
		h.thumbnailView.setRounded(true);
		h.titleView.setText(getTitle(h.content));
		// For example, a package with a facecon and a head zip shows the facecon and head texts
		// joined as "A + B".
		ArrayList<String> parts = new ArrayList<String>();
		if (h.content.getFaceconZipFile() != null)
			parts.add(context.getString(R.string.txt_shop_facecon));
		if (h.content.getProfileZipFile() != null)
			parts.add(context.getString(R.string.txt_shop_profile));
		if (h.content.getHeadZipFile() != null)
			parts.add(context.getString(R.string.txt_shop_head));
		h.typeView.setText(TextUtils.join(" + ", parts));
		h.oriPriceContainer.setVisibility(View.GONE);

		// The expanded state and height live on the item, so they survive row recycling.
		h.expandingLayout.setExpandedHeight(item.getExpandedHeight());
		h.expandingLayout.setSizeChangedListener(item);
		h.expandingLayout.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);

		showState(h, item);

		h.downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Other rows' buttons stay enabled until those rows are rebound, so this check
				// keeps downloads to one at a time.
				if (downloading != null)
					return;
				downloading = item;
				item.setIsDownlaoding(true);
				// The downloader is stored both on this row and in the adapter field, so
				// findHolder can match this row by it.
				h.downloader = downloader = new DownloadFileAsync(context, item, "Shop");
				downloader.delegate = CustomArrayAdapter.this;
				showState(h, item);
				downloader.execute();
			}
		});
		h.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (h.downloader != null)
					h.downloader.cancel(true);
			}
		});
		return convertView;
	}

	/**
	 * Progress and cancel while the item downloads; otherwise "downloaded" for an installed
	 * package or a download button.
	 */
	private void showState(ItemHolder h, ExpandableListItem item) {
		boolean running = item == downloading;
		// isEnableDownload returning false is read as the package being installed.
		boolean installed = !app.getContentManager().isEnableDownload(item.getContent().getContentsId());
		h.progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
		h.cancelBtn.setVisibility(running ? View.VISIBLE : View.GONE);
		h.priceContainer.setVisibility(running ? View.GONE : View.VISIBLE);
		h.sellPrice.setText(installed ? context.getString(R.string.txt_downloaded) : "");
		h.downloadBtn.setVisibility(running || installed ? View.GONE : View.VISIBLE);
		// While a download runs, each rebound row's button is disabled; once finish clears
		// downloading, the buttons are enabled again.
		h.downloadBtn.setEnabled(downloading == null);
	}

	/**
	 * The title in the device's language, or the English one when that is empty.
	 */
	private String getTitle(ShopContent.ContentsFieldSet content) {
		String lang = FCUtils.getLanguage(context);
		// For example, a language of "zh" with an empty Chinese title fails every check and gets
		// the English title.
		if (lang.contains("zh") && !content.getTitle_CH().equals(""))
			return content.getTitle_CH();
		if (lang.contains("ko") && !content.getTitle_KO().equals(""))
			return content.getTitle_KO();
		if (lang.contains("ja") && !content.getTitle_JP().equals(""))
			return content.getTitle_JP();
		return content.getTitle_EN();
	}

	/**
	 * Matches by the running downloader rather than by item, so it finds the row that started or
	 * now shows the download; after finish it finds none.
	 */
	private ItemHolder findHolder(ExpandableListItem item) {
		for (ItemHolder h : holders) {
			if (h.downloader != null && h.downloader == downloader)
				return h;
		}
		return null;
	}

	@Override
	public void onProgressUpdate(ExpandableListItem item, int progress) {
		ItemHolder h = findHolder(item);
		if (h != null)
			h.progressBar.setProgress(progress);
	}

	@Override
	public void onPostExecute(ExpandableListItem item) {
		finish(item);
		// Only a finished download reloads the contents through the listener; a cancelled one just
		// rebinds the rows.
		listener.setNotifyAll();
	}

	@Override
	public void onCancelled(ExpandableListItem item) {
		finish(item);
	}

	private void finish(ExpandableListItem item) {
		item.setIsDownlaoding(false);
		downloading = null;
		downloader = null;
		// Rebinding runs showState on each visible row, which now shows the download button again
		// or the downloaded text.
		notifyDataSetChanged();
	}
}
