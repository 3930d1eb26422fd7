/*
 * Keeps one shared instance holding the regular and bold typefaces loaded from the app's assets,
 * and sets them on text views. getUtil loads each typeface once and returns the shared instance.
 * The setters use whatever getUtil has loaded, so callers obtain the instance through getUtil
 * first.
 */
package com.renvenix.facecon_cn.comon;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class TextStyleUtil {

	Typeface nanumgodic;
	Typeface nanumgodicBold;
	Typeface nanumgodicExtraBold;
	Context context;
	private static TextStyleUtil util = new TextStyleUtil();
	/**
	 * Walks the view tree depth-first. Button, EditText and CheckBox extend TextView, so they are
	 * covered too.
	 */
	public static void setGlobalFont(ViewGroup root, Typeface mTypeface) {
	    for (int i = 0; i < root.getChildCount(); i++) {
	        View child = root.getChildAt(i);
	        if (child instanceof TextView) {
	            ((TextView) child).setTypeface(mTypeface);
	        } else if (child instanceof ViewGroup) {
	        	setGlobalFont((ViewGroup) child, mTypeface);
	        }
	    }
	}
	private void setTextStyleNanumgodic(Context context) {
		
		// Loaded only on the first call, so later contexts reuse the typeface built from the first
		// one's assets.
		if (nanumgodic == null)
			nanumgodic = Typeface.createFromAsset(context.getAssets(),
					"fonts/NANUMBARUNGOTHIC.TTF");
		this.context = context;
	}
	private void setTextStyle_NanumgodicBold(Context context){
		
		if (nanumgodicBold == null)
			nanumgodicBold = Typeface.createFromAsset(context.getAssets(),
					"fonts/NANUMBARUNGOTHICBOLD.TTF");
	}
	public void setTextStyleNomal(TextView tv, int color) {
		tv.setTypeface(nanumgodic);
		tv.setTextColor(color);
	}
	public void setTextStyleNomal(TextView tv) {
		tv.setTypeface(nanumgodic);
	}
	public void setTextStyleNomal(CheckBox cb) {
		cb.setTypeface(nanumgodic);
	}
	public void setTextStyleNomal(EditText edt,int color) {
		edt.setTypeface(nanumgodic);
		edt.setTextColor(color);
	}
	public void setTextStyleNomal(Button tv) {
		tv.setTypeface(nanumgodic);
	}
	public void setTextStyleBold(TextView tv, int color) {
		tv.setTypeface(nanumgodicBold);
		tv.setTextColor(color);
	}
	public void setTextStyleBold(TextView tv) {
		tv.setTypeface(nanumgodicBold);
	}
	public void setTextStyleBold(Button tv) {
		tv.setTypeface(nanumgodicBold);
	}
	public void setTextStyleBold(EditText edt,int color) {
		edt.setTypeface(nanumgodicBold);
		edt.setTextColor(color);
	}
	/**
	 * Each call loads any typeface still missing and returns the same static instance.
	 */
	public static TextStyleUtil getUtil(Context context) {
		util.setTextStyleNanumgodic(context);
		util.setTextStyle_NanumgodicBold(context);
		return util;
	}

}
