/*
 * Builds a vertical list of promotion banners: row 0 is a fixed drawable banner that hands a
 * package name to FCUtils, and each later row loads a remote image for one PromotionContent. The
 * constructor inflates the layout, sets up CustomBaseAdapter and copies the promotion contents
 * from AstronModel into a list that the adapter shares by reference. Images load through
 * ImageLoader. A row becomes clickable only after its image has loaded, and ivClick then reads the
 * row position from the view tag to open a web link or a content detail dialog.
 */
package com.renvenix.facecon_cn.view.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.ButtonDrawable;
import com.renvenix.facecon_cn.comon.FCUtils;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.ContentModel;
import com.renvenix.facecon_cn.model.in.PromotionContent;

import java.util.ArrayList;

public class PromotionListView extends LinearLayout {

	String domain = null;
	FaceconApplication app = null;
	ProgressBar pg = null;
	ListView mListView = null;
	ImageView errorView = null;
	ContentActivity activity = null;
	CustomBaseAdapter adapter = null;

	AbsListView.OnScrollListener scrollListener = null;

	/**
	 * Stores the listener and installs it on the ListView, which the constructor has already
	 * created.
	 */
	public void setScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
		mListView.setOnScrollListener(listener);
	}

	int itemWidth = 0;
	int itemHeight = 0;

	ArrayList<PromotionContent> promotionContents = new ArrayList<PromotionContent>();

	/**
	 * Opens value with ACTION_VIEW. With isAppMove true it first tries the app URI scheme,
	 * wrapping value as href. On any exception, such as no handler for that scheme, it calls
	 * itself again with false, which opens value directly as a URI; exceptions on that second path
	 * propagate to the caller.
	 */
	private void setMoveFacebookPost(String value, boolean isAppMove) {

		if (isAppMove) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + value));
				getContext().startActivity(intent);
			} catch (Exception e) {
				setMoveFacebookPost(value, false);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(value));
			getContext().startActivity(intent);
		}

	}

	public PromotionListView(Context context) {
		super(context);
		// The cast fails for a context that is not a ContentActivity; the exception is printed and
		// activity stays null, and the contentsLink click branch relies on it.
		try {
			activity = (ContentActivity) context;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Scales the 620x158 design size from a 720x1280 reference screen; on 1080x1920 both
		// factors are 1.5, giving 930x237.
		itemWidth = (int) ((float) ((float) FaceconApplication.width / (float) 720) * 620);
		itemHeight = (int) ((float) ((float) FaceconApplication.height / (float) 1280) * 158);

		// The telegram fields already hold 620 and 330 here, because field initializers run before
		// this body. Both use the width ratio, so the banner keeps its aspect ratio: at width 1080
		// it becomes 930x495.
		telegramWidth = (int) ((float) ((float) FaceconApplication.width / (float) 720) * telegramWidth);
		telegramHeight = (int) ((float) ((float) FaceconApplication.width / (float) 720) * telegramHeight);

		LayoutInflater.from(getContext()).inflate(R.layout.layout_promotion, this);

		app = (FaceconApplication) context.getApplicationContext();

		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setDivider(null);
		// A transparent selector hides the default press highlight. The divider drawable is
		// removed, but the height set after it still spaces the rows by margin_5dp.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setDividerHeight(FCUtils.getDimen(context, R.dimen.margin_5dp));

		// Created before the list is filled: the adapter keeps a reference to promotionContents,
		// so the addAll below reaches it and notifyDataSetChanged shows the items.
		adapter = new CustomBaseAdapter(getContext(), R.layout.promotion_list_item);

		mListView.setAdapter(adapter);

		// Promotion 리스트 뷰
		promotionContents.addAll(AstronModel.getInstance().getPromotionContents());
		adapter.notifyDataSetChanged();

	}

	/**
	 * Serves promotionContents with one extra leading row for the fixed banner, so adapter
	 * position p maps to list index p - 1 and the count is the list size plus one.
	 */
	public class CustomBaseAdapter extends BaseAdapter {
		Context context;
		private int mLayoutViewResourceId;
		private ArrayList<PromotionContent> mData = new ArrayList<PromotionContent>();

		/**
		 * resetViewBeforeLoading clears a recycled ImageView before its new image arrives, so an
		 * old image does not show in the wrong row; loaded images are kept in the memory cache.
		 */
		DisplayImageOptions opt = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).build();

		/**
		 * Click handler for row 0: it logs a Banner/Promotion event, then passes the package name
		 * to FCUtils.setMoveAppAndMoveStore.
		 */
		private View.OnClickListener telegramListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogManager.getInstance(context).sendWithCreateEventWithCategory("Banner", "Promotion", "Telegram");

				FCUtils.setMoveAppAndMoveStore(context, "com.renvenix.telegram");

			}
		};

		public CustomBaseAdapter(Context context, int layoutViewResourceId) {
			this.context = context;
			mLayoutViewResourceId = layoutViewResourceId;

			// mData aliases the outer list rather than copying it, so clear() also empties
			// promotionContents and ivClick sees the same items as getView.
			mData = promotionContents;
		}

		public void clear() {
			mData.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size() + 1;
		}

		@Override
		public PromotionContent getItem(int position) {
			// Valid only for position 1 and above; position 0 is the banner row and would index
			// -1.
			return mData.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Attaches ivClick only once an image has loaded, so rows whose image fails or is still
		 * loading ignore taps; setupClickImageDrawable then applies the press effect to the loaded
		 * image.
		 */
		ImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				view.setOnClickListener(ivClick);

				ButtonDrawable.setupClickImageDrawable((ImageView) view);
			};
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(mLayoutViewResourceId, null);

				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Assumes promotionImage sits inside a LinearLayout in promotion_list_item; the same
			// params object is changed and then reassigned below so the new size takes effect.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.promotionImageView.getLayoutParams();

			if (position == 0) {
				lp.width = telegramWidth;
				lp.height = telegramHeight;
				// Cancels any image load still pending for this recycled view; otherwise that load
				// could overwrite the banner drawable when it completes.
				ImageLoader.getInstance().cancelDisplayTask(holder.promotionImageView);
				holder.promotionImageView.setImageResource(R.drawable.telegram_banner);
				ButtonDrawable.setupClickImageDrawable(holder.promotionImageView);
				holder.promotionImageView.setOnClickListener(telegramListener);
			} else {

				lp.width = itemWidth;
				lp.height = itemHeight;

				PromotionContent item = getItem(position);

				// ivClick reads this position tag. Clearing the listener removes a handler left by
				// the banner row or by an earlier item, until loadingListener sets it again.
				holder.promotionImageView.setTag(position);
				holder.promotionImageView.setOnClickListener(null);

				ImageLoader.getInstance().displayImage(getCastingPath(item), holder.promotionImageView, opt, loadingListener);
			}
			holder.promotionImageView.setLayoutParams(lp);

			return convertView;
		}

		View.OnClickListener ivClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();

				// The tag holds the adapter position, so one is subtracted for the leading banner
				// row; position 3 reads promotionContents index 2.
				PromotionContent item = promotionContents.get(position - 1);

				if (item.getType().equals("urlLink")) {
					LogManager.getInstance(context).sendWithCreateEventWithCategory("Banner", "Promotion", item.getPromotionWebURL());

					String url = null;

					// Prefers the URL for the fixed language and falls back to the default URL
					// when that is null or the lookup throws; if the result is still null, nothing
					// opens.
					try {
						String lan = FCUtils.getFixedLanguage(context);
						url = item.getPromotionWebURL(lan);

						if (url == null) {
							url = item.getPromotionWebURL();
						}

					} catch (Exception e) {
						url = item.getPromotionWebURL();
					}

					if (url != null) {
						// false skips the app scheme and opens url directly with ACTION_VIEW.
						setMoveFacebookPost(url, false);
					}
				} else if (item.getType().equals("contentsLink")) {
					LogManager.getInstance(context).sendWithCreateEventWithCategory("Banner", "Promotion", item.getShopPackageID());
					// Logs the shop package ID, then opens the detail view for the item's content
					// ID in the activity's shop dialog.
					activity.shopDialog.showContentDetailWithAstronContentID(item.getAstronContentID());
				}
			}
		};

		/**
		 * The image URL is the item's domain plus the file path for the fixed language; when no
		 * file exists for that language, the default promotion image is used.
		 */
		private String getCastingPath(PromotionContent item) {

			ContentModel.FileInstance fi = item.getPromotionImg(FCUtils.getFixedLanguage(context));

			return fi != null ? item.getDomain() + fi.getFilePath() : item.getDomain() + item.getPromotionImg().getFilePath();
		}

	}

	/**
	 * Design size in 720-wide reference pixels; the constructor replaces both with scaled values.
	 */
	int telegramWidth = 620;
	int telegramHeight = 330;

	class ViewHolder {

		public ImageView promotionImageView = null;

		public ViewHolder(View v) {

			promotionImageView = (ImageView) v.findViewById(R.id.promotionImage);

		}

	}
}
