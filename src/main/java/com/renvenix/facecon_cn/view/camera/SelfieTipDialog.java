/*
 * Shows a dialog of three swipeable selfie tip images with a row of three page indicators. show
 * resets it to the first page and the first indicator each time, and swiping moves the highlight
 * to the matching indicator. Every dismissal, including a tap on the outer root, reports
 * ACTION_FLAG_CANCEL with a null path to the host Activity, which must implement
 * CameraEventListener.
 */
package com.renvenix.facecon_cn.view.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.FCUtils;

public class SelfieTipDialog extends Dialog {

	Activity act=null;
	CameraEventListener listener=null;
	/**
	 * Index i highlights for page i; the constructor fills index 0 from ImageView03 and index 2
	 * from ImageView01.
	 */
	ImageView [] ivIndicator=new ImageView[3];

	ViewPager viewPager=null;

	Rect mStorageBtnRect=null;

	ImageView ivTitle=null;
	ImageView ivArrow=null;

	public SelfieTipDialog(Context context) {
		super(context);
		act = (Activity) context;
		listener=(CameraEventListener)act;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_selfie_tip);

		ivIndicator[0]=(ImageView)findViewById(R.id.ImageView03);
		ivIndicator[1]=(ImageView)findViewById(R.id.ImageView02);
		ivIndicator[2]=(ImageView)findViewById(R.id.ImageView01);

		LinearLayout.LayoutParams l=(LinearLayout.LayoutParams)findViewById(R.id.root).getLayoutParams();
		// Only the width is fitted to the screen; the height stays as the layout sets it.
		l.width=(int)FaceconApplication.width-FCUtils.getDimen(getContext(), R.dimen.margin_20dp);
		findViewById(R.id.root).setLayoutParams(l);

		ivTitle=(ImageView)findViewById(R.id.imageView5);
		ivArrow=(ImageView)findViewById(R.id.imageView2);

		viewPager=(ViewPager)findViewById(R.id.viewPager1);
		viewPager.setAdapter(new TipPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Exactly one indicator is highlighted, the one matching the selected page.
				for(int i=0;i<3;i++){
					if(i==position){
						ivIndicator[i].setImageResource(R.drawable.and_indicator_select);
					}else{
						ivIndicator[i].setImageResource(R.drawable.and_indicator_normal);
					}
				}
			}
		});

		findViewById(R.id.dialog_root).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Places the title just left of the Rect's left edge and level with its top; only the first
	 * Rect is used.
	 */
	public void setRect(Rect r){
		if(mStorageBtnRect==null){
			mStorageBtnRect=r;
			ivTitle.setX(r.left-FCUtils.getDimen(getContext(), R.dimen.margin_10dp));
			ivTitle.setY(r.top);
			ivArrow.setX(ivTitle.getX()+FCUtils.getDimen(getContext(), R.dimen.margin_29dp));
		}
	}

	/**
	 * Restores the first page without animation so each showing starts at the first tip.
	 */
	void init(){
		int position=0;
		for(int i=0;i<3;i++){
			if(i==position){
				ivIndicator[i].setImageResource(R.drawable.and_indicator_select);
			}else{
				ivIndicator[i].setImageResource(R.drawable.and_indicator_normal);
			}
		}
		viewPager.setCurrentItem(0,false);
	}

	@Override
	public void show() {
		// Reset before super.show, so the dialog never appears on the last page viewed.
		init();
		super.show();
	}

	@Override
	public void dismiss() {
		// The listener is told before the window closes; Dialog.cancel also goes through dismiss,
		// so a back press reports cancel too.
		listener.setGalleryAction(GalleryDialog.ACTION_FLAG_CANCEL,null);
		super.dismiss();
	}

	class TipPagerAdapter extends PagerAdapter{

		int[] resIds={R.drawable.and_img_camera_selfi_tip_1,R.drawable.and_img_camera_selfi_tip_2,R.drawable.and_img_camera_selfi_tip_3};

		@Override
		public int getCount() {
			// Must match the lengths of resIds and ivIndicator, both of which are 3.
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView v = new ImageView(getContext());
			v.setImageResource(resIds[position]);
			((ViewPager)container).addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v==obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
	}
}
