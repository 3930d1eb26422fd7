package com.renvenix.facecon_cn.view.shop;

import com.renvenix.facecon_cn.model.in.ShopContent;

public class ExpandableListItem implements OnSizeChangedListener {
	private ShopContent content; //컨텐츠
	private String mDomain; //도메인
	private boolean mIsExpanded; //리스트의 확장상태
	private boolean mIsDownloading; //다운로드 상태
	private int mExpandedHeight; //확장시 높이
	private CustomArrayAdapter.BackgroundDrawable mBackgroundDrawable; //배경 이미지
	private int position;
	private String type; //the list that started the download, "Shop" or "Today"
	
	public ExpandableListItem(ShopContent content) {
		this.content = content;
		mDomain = content.getDomain();
		mIsExpanded = false;
		mIsDownloading = false;
		mExpandedHeight = -1;
		mBackgroundDrawable = null;
		// Not downloading: a position no row has, as after a finished or cancelled download.
		position = 9999;
		type = null;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setBackgroundImg(CustomArrayAdapter.BackgroundDrawable backgroundDrawable){
		this.mBackgroundDrawable = backgroundDrawable;
	}
	
	public CustomArrayAdapter.BackgroundDrawable getBackgroundImg(){
		return mBackgroundDrawable;
	}
	
	public void setIsDownlaoding(boolean isdownloading){
		this.mIsDownloading = isdownloading;
	}
	
	public boolean getIsDownloading(){
		return mIsDownloading;
	}

	/**
	 * ShopDialog compares the type by reference, so it must be one of the literals "Shop" or
	 * "Today".
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public ShopContent getContent() {
		return content;
	}

	public boolean isExpanded() {
		return mIsExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.mIsExpanded = isExpanded;
	}

	public String getDomain() {
		return mDomain;
	}

	public int getExpandedHeight() {
		return mExpandedHeight;
	}

	public void setExpandedHeight(int expandedHeight) {
		this.mExpandedHeight = expandedHeight;
	}

	@Override
	public void onSizeChanged(int newHeight) {
		setExpandedHeight(newHeight);
	}
}
