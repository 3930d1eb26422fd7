/*
 * Shows a popup with three export choices (GIF, JPG, video) and reports the pick through a
 * ShareController.ShareValueCallback. The constructor builds the window and routes the three
 * option rows and the cancel view to this listener. show stores the callback, picks share or save
 * wording for the labels and opens the dialog. onClick closes the dialog and passes the matching
 * ShareValue, so a show overload taking a callback must run before any row is tapped.
 */
package com.renvenix.facecon_cn.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.controller.manager.ShareController;

/**
 * 컨텐츠 내보내기 팝업창
 * <br/> 1. GIF
 * <br/> 2. JPG
 * <br/> 3. VIDEO
 * */
public class ContentExportDialog extends Dialog implements View.OnClickListener {

	TextView tvTextGif = null;
	TextView tvTextJPG = null;
	TextView tvTextVideo = null;

	View vGif = null;
	View vJpg = null;
	View vVideo = null;
	ImageView ivCancel = null;

	ShareController.ShareValueCallback callback = null;

	public ContentExportDialog(Context context) {
		super(context);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Android requires the title to be removed before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_content_export_backup);

		// The three rows, in the order GIF, JPG, video, that onClick maps to a ShareValue by id.
		vGif = findViewById(R.id.relativeLayout1);
		vJpg = findViewById(R.id.relativeLayout2);
		vVideo = findViewById(R.id.relativeLayout3);

		vGif.setOnClickListener(this);
		vJpg.setOnClickListener(this);
		vVideo.setOnClickListener(this);

		tvTextGif = (TextView) findViewById(R.id.ImageView03);
		tvTextJPG = (TextView) findViewById(R.id.ImageView01);
		tvTextVideo = (TextView) findViewById(R.id.imageView2);

		// Cancel shares this listener, but its id matches no row, so onClick only dismisses for
		// it.
		View vCancel = findViewById(R.id.imageView3);
		vCancel.setOnClickListener(this);

		setCanceledOnTouchOutside(true);
	}

	public void show(ShareController.ShareValueCallback call) {
		show(call, false);
	}

	/**
	 * Each call replaces the callback; true switches all three labels to save wording, false to
	 * share wording.
	 */
	public void show(ShareController.ShareValueCallback call, boolean isAlbumSave){
		callback = call;
		if(!isAlbumSave) {
			tvTextGif.setText(getContext().getString(R.string.share_etc_gif));
			tvTextJPG.setText(getContext().getString(R.string.share_etc_jpg));
			tvTextVideo.setText(getContext().getString(R.string.share_etc_video));
		}else{
			tvTextGif.setText(getContext().getString(R.string.save_etc_gif));
			tvTextJPG.setText(getContext().getString(R.string.save_etc_jpg));
			tvTextVideo.setText(getContext().getString(R.string.save_etc_video));
		}

		super.show();
	}

	@Override
	public void onClick(View v) {
		// Runs first on every click, so the dialog is closed before the callback runs.
		dismiss();

		if (v.getId() == R.id.relativeLayout1) {
			callback.onCallbackValue(ShareController.ShareValue.GIF);
		}else if(v.getId() == R.id.relativeLayout2) {
			callback.onCallbackValue(ShareController.ShareValue.JPG);
		}else if(v.getId() == R.id.relativeLayout3) {
			callback.onCallbackValue(ShareController.ShareValue.VIDEO);
		}
	}

}
