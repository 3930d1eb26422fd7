/*
 * Decides at start-up whether to open the event screen. For each event content held by AstronModel
 * it checks a stored hide time and then a locale-specific visibility flag, and it starts
 * EventActivity once one content passes both checks. init must run before startProc, because pref
 * and context are set there and both startProc and showActivity use them.
 */
package com.renvenix.facecon_cn.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.model.in.EventContent;
import com.renvenix.facecon_cn.view.EventActivity;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.util.Calendar;
import java.util.Locale;

public class EventController {
	/**
	 * A single shared instance, created on the first getInstance call.
	 */
	private static volatile EventController _instance = null;
	
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	long currentTime = 0;
	
	Context context = null;

	public static EventController getInstance() {
		if (_instance == null)
			_instance = new EventController();
		return _instance;
	}
	
	public void init(Context context)
	{
		this.context = context;
		
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
	}
	
	public void startProc(ContentActivity act)
	{
		// With no event contents there is nothing to show, so it returns before the loop.
		if (AstronModel.getInstance().getEventContents().size() == 0) return;
		boolean isShowing = false;
		for (EventContent content : AstronModel.getInstance().getEventContents()) {
			currentTime = System.currentTimeMillis();
			
			// The key is per content id. A stored value of 0 means no hide time was saved, so that
			// content counts as showable.
			long hideTime = pref.getLong("event_hide_time_" + content.getContentsId(), 0);
			if (hideTime != 0)
			{
				Calendar hide = Calendar.getInstance();
				hide.setTimeInMillis(hideTime);
				Calendar curnt = Calendar.getInstance();
				curnt.setTimeInMillis(currentTime);
				
				// The content stays hidden only until the stored time has passed. For example, a
				// hide time 1000 ms later than now keeps it hidden.
				isShowing = hideTime < currentTime;
			}
			else
			{
				isShowing = true;
			}
			
			if (isShowing)
			{
				boolean isVisible = false;
				Locale locale = context.getResources().getConfiguration().locale;
				// Only the country code is compared, so KR uses the Korean flag and CN uses the
				// Chinese flag. Any other country, or a false flag, falls back to the global flag.
				if (locale.getCountry().equals(Locale.KOREA.getCountry()))
				{
					isVisible = content.getFieldSet().isShowingImageKr();
				}
				else if (locale.getCountry().equals(Locale.CHINA.getCountry()))
				{
					isVisible = content.getFieldSet().isShowingImageCn();
				}
				if (isVisible == false)
				{
					isVisible = content.getFieldSet().isShowingImageGlobal();
				}
				
				isShowing = isVisible;
			}
			
			// The first showable content is enough, so later ones are not checked.
			if (isShowing) break;
		}
		if (isShowing)
		{
			showActivity();
		}
	}
	
	public void showActivity()
	{		
		Intent i = new Intent(context, EventActivity.class);
		context.startActivity(i);
	}
}
