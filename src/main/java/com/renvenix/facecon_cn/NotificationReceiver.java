/*
 * Routes a tap on a push notification. If no running task has one of the app's activities on top,
 * it opens SplashActivity. If the front task shows ContentActivity, it hands the extras to
 * FaceconApplication.gcmActionListener. Otherwise it opens ContentActivity. Each tap is also
 * logged as a "Push"/"Notification" event.
 */
package com.renvenix.facecon_cn;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.view.SplashActivity;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Staying null means ContentActivity is already in front, so the listener is called in
		// place of starting an activity.
		Intent i = null;
		if(isRunning(context)){
			boolean b_isActivityRunning = isContentActivityRunning(context);	
			if(!b_isActivityRunning){
				i = new Intent(context, ContentActivity.class);
			}
		}else{
			i = new Intent(context, SplashActivity.class);
		}
		if(i != null){
			i.putExtras(new Bundle(intent.getExtras()));
			// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP with
			// SINGLE_TOP reuses an existing instance rather than stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}else{
			if(FaceconApplication.gcmActionListener != null){
				FaceconApplication.gcmActionListener.onGCMAction(intent.getExtras());
			}
		}
		LogManager.getInstance(context).sendWithCreateEventWithCategory("Push", "Notification", null);
	}

	/**
	 * Only the frontmost task is checked. Its top class name must contain ContentActivity's full
	 * name with the app's package name removed. If both names share the same prefix, that leaves
	 * ".view.content.ContentActivity".
	 */
	public boolean isContentActivityRunning(Context context) {
		boolean is = true;
		ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<RunningTaskInfo> list = actMng.getRunningTasks(1);
		
		for (RunningTaskInfo info : list) {
			if (info.topActivity.getClassName().contains(ContentActivity.class.getName().replace(context.getPackageName(), ""))) {
				return is;
			}
		}
		is = false;
		return is;
	}
	/**
	 * Returns the position of the first task whose top activity is in the app's package. Example:
	 * tasks [other, ours] gives 1. If no task matches, it returns count, even when fewer tasks
	 * come back.
	 */
	public int isTopRunning(Context context, int count){
		ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int c = 0;
		List<RunningTaskInfo> list = actMng.getRunningTasks(count);
		for (RunningTaskInfo info : list) {
			if(info.topActivity.getPackageName().startsWith(context.getPackageName())){
				return c;
			}
			c++;
		}
		return count;
	}
	public boolean isRunning(Context context){
		boolean is = false;
		ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 100 tasks, and a task counts only if its top activity is in the app's
		// package.
		List<RunningTaskInfo> list = actMng.getRunningTasks(100);
		for (RunningTaskInfo info : list) {
			if(info.topActivity.getPackageName().startsWith(context.getPackageName())){
				is = true;
				return is;
			}
		}
		return is;
	}
	/**
	 * Logs each top class name it checks and returns null if none starts with the package name.
	 */
	public ComponentName getTopActivity(Context context , int count) {
		ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = actMng.getRunningTasks(count);
		for (RunningTaskInfo info : list) {
			L.d("name : " + info.topActivity.getClassName());
			if(info.topActivity.getClassName().startsWith(context.getPackageName())){
				return info.topActivity;
			}
		}
		return null;
	}
}
