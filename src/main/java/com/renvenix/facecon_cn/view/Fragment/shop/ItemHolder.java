/*
 * Holds the child views of one shop list row, each looked up once by id from the row view,
 * together with the application, context and event listener, so callers can reach them without
 * searching the view tree again. The content and downloader slots start null and are filled by
 * whoever binds the row. startDownload and stopDownload have empty bodies, so calling them changes
 * nothing.
 */
package com.renvenix.facecon_cn.view.Fragment.shop;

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
import com.renvenix.facecon_cn.view.shop.ExpandableListItem;
import com.renvenix.facecon_cn.view.shop.ExpandingLayout;

public class ItemHolder {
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
	public ImageButton downloadBtn = null;
	public ImageButton cancelBtn = null;
	/**
	 * Not set by the constructor; stays null until a caller assigns the bound row's field set.
	 */
	public ShopContent.ContentsFieldSet content = null;
	public LinearLayout container = null;
	public FaceconApplication app = null;
	public Context context = null;
	public ContentEventListener listener = null;
	
	/**
	 * Slot for the row's DownloadFileAsync task; the constructor leaves it null.
	 */
	public DownloadFileAsync downloader = null;
	
	/**
	 * constructor
	 * @param v
	 * @param listener
	 */
	public ItemHolder(View v, ContentEventListener listener) {

		context = v.getContext();
		this.listener = listener;
		// The cast needs the application to run as FaceconApplication, otherwise
		// ClassCastException is thrown here.
		app = (FaceconApplication)context.getApplicationContext();
		
		// Each lookup casts to the widget type used in the row layout; a mismatched type throws
		// ClassCastException, and an id absent from the layout leaves the field null.
		container = (LinearLayout)v.findViewById(R.id.item_linear_layout);
		// 썸네일 이미지뷰
		thumbnailView = (RoundedImageView)v.findViewById(R.id.thumbnail);
		thumbnailBorder = (ImageView)v.findViewById(R.id.thumbnailBorder);
		bedge = (ImageView)v.findViewById(R.id.bedge);
		// 타이틀 TextView
		titleView = (TextView)v.findViewById(R.id.titleView);
		// 타입 TextView
		typeView = (TextView)v.findViewById(R.id.typeView);
		// 가격 View Container
		priceContainer = (LinearLayout)v.findViewById(R.id.priceViewContainer);
		oriPriceContainer = (RelativeLayout)v.findViewById(R.id.oriPriceViewContainer);
		// 원래 가격 TextView
		oriPrice = (TextView)v.findViewById(R.id.oriPriceView);
		discountLine = (ImageView)v.findViewById(R.id.discountLine);
		// 판매 가격 TextView
		sellPrice = (TextView)v.findViewById(R.id.sellPriceView);
		
		// 프로그래스바
		progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
		
		// 설명 TextView
		description = (TextView)v.findViewById(R.id.description);
		
		// 배너 이미지뷰
		bannerBtn = (ImageView)v.findViewById(R.id.bannerBtn);
		
		// 확장되는 Layout
		expandingLayout = (ExpandingLayout)v.findViewById(R.id.expanding_layout);
		
		// 다운로드 버튼
		downloadBtn = (ImageButton)v.findViewById(R.id.downloadBtn);
		cancelBtn = (ImageButton)v.findViewById(R.id.cancelBtn);
		downloader = null;
	}

	/**
	 * Empty body: no task is started, and downloader is left as it was.
	 */
	public void startDownload(ExpandableListItem item){
	}
	
	public void stopDownload() {}
}
