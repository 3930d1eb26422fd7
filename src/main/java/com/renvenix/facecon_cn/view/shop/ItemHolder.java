/*
 * Holds the views of one shop list row, found once by id from the row's layout, together with the
 * row's item, content, listener and app context. It also keeps per-file download progress, as
 * lengths and file names, in the same shape that DownloadFileAsync's constructor takes and its
 * onPause reports. That lets a paused download be rebuilt for the same row.
 */
package com.renvenix.facecon_cn.view.shop;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.in.ShopContent;
import com.renvenix.facecon_cn.view.content.ContentEventListener;
import com.renvenix.facecon_cn.view.custom.RoundedImageView;

public class ItemHolder{
	public RoundedImageView thumbnailView = null;
	public ImageView thumbnailBorder = null;
	public ImageView bedge = null;
	public TextView titleView = null;
	public TextView typeView = null;
	public LinearLayout priceContainer = null;
	public RelativeLayout oriPriceContainer = null;
	public TextView oriPrice = null;
	public TextView sellPrice = null;
	public ImageView discountLine = null;
	public ProgressBar progressBar = null;
	public TextView description = null;
	public ImageView bannerBtn = null;
	public ExpandingLayout expandingLayout = null;
	/**
	 * Left null by the constructor, like content and listener.
	 */
	public ExpandableListItem item = null;
	public ImageButton downloadBtn = null;
	public ImageButton cancelBtn = null;
	public ImageButton goBtn = null;
	
	public ShopContent.ContentsFieldSet content = null;
	public LinearLayout scrollViewContainer;
	public LinearLayout container = null;
	
	public FaceconApplication app = null;
	public Context context = null;
	public ContentEventListener listener = null;
	
	/**
	 * A length of 0 means the matching file has no saved bytes and will download fresh.
	 */
	public long faceconLength = 0;
	public long profileLength = 0;
	public long headLength = 0;
	/**
	 * Empty by default; only a paused download supplies real names.
	 */
	public String faceconFileName = "";
	public String headFileName = "";
	public String profileFileName = "";
	
	/**
	 * findViewById returns null for an id not in the row's layout, leaving that field null. A view
	 * of another type under a listed id makes its cast throw. The application context must be a
	 * FaceconApplication for the app cast to succeed.
	 */
	public ItemHolder(View view) {
		context = view.getContext();
		app = (FaceconApplication) context.getApplicationContext();
		container = (LinearLayout)view.findViewById(R.id.item_linear_layout);
		thumbnailView = (RoundedImageView) view.findViewById(R.id.thumbnail);
		thumbnailBorder = (ImageView) view.findViewById(R.id.thumbnailBorder);
		bedge = (ImageView) view.findViewById(R.id.bedge);
		titleView = (TextView) view.findViewById(R.id.titleView);
		typeView = (TextView) view.findViewById(R.id.typeView);
		priceContainer = (LinearLayout)view.findViewById(R.id.priceViewContainer);
		oriPriceContainer = (RelativeLayout)view.findViewById(R.id.oriPriceViewContainer);
		oriPrice = (TextView) view.findViewById(R.id.oriPriceView);
		discountLine = (ImageView) view.findViewById(R.id.discountLine);
		sellPrice = (TextView) view.findViewById(R.id.sellPriceView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		description = (TextView) view.findViewById(R.id.description);
		bannerBtn = (ImageView) view.findViewById(R.id.bannerBtn);
		goBtn = (ImageButton) view.findViewById(R.id.goBtn);
		expandingLayout = (ExpandingLayout) view.findViewById(R.id.expanding_layout);
		downloadBtn = (ImageButton) view.findViewById(R.id.downloadBtn);
		cancelBtn = (ImageButton) view.findViewById(R.id.cancelBtn);
		scrollViewContainer	= (LinearLayout) view.findViewById(R.id.scrollViewContainer);
	}
	
	/**
	 * Both methods do nothing in this class.
	 */
	public void startDownload(ExpandableListItem item) {}
	public void stopDownload() {}
	
}
