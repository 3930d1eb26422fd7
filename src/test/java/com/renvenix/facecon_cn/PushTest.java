/*
 * Drives cloud messages through the app under AppHost. push builds the messaging broadcast and
 * lets the host step. It then takes the service intent the app started, calls GcmIntentService's
 * onHandleIntent directly and reads back the notification posted under NOTIFICATION_ID. tasks
 * fakes the task list the ActivityManager reports, so a tap sees the app as not running or with a
 * given activity on top. The tests fire the notification's content intent and check which screen
 * or dialog comes up.
 */
package com.renvenix.facecon_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.JsonObject;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.view.SplashActivity;
import com.renvenix.facecon_cn.view.camera.CameraActivity;
import com.renvenix.facecon_cn.view.content.ContentActivity;
import com.renvenix.facecon_cn.view.shop.ShopDialog;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A cloud message: received, shown as a notification, and its tap handled by NotificationReceiver.
 */
public class PushTest extends AppHost {

	/**
	 * The notification shows the "en" entry under the test's locale, as the second test asserts.
	 */
	static final String MESSAGE = "{\"en\":{\"msg\":\"Today's hot faces\"},\"ko\":{\"msg\":\"오늘의 인기\"}}";

	/** Delivers a message as the messaging service does and runs the service it hands it to. */
	Notification push(String message) throws Exception {
		// The message travels URL-encoded; the activity the tap starts carries it decoded, equal
		// to MESSAGE.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message_type", "gcm").putExtra("msg", URLEncoder.encode(message, "UTF-8"));
		app.sendBroadcast(push);
		step();
		// Robolectric only records the started service without running it, so the test runs
		// onHandleIntent itself below.
		Intent handed = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, handed).create().get().onHandleIntent(handed);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when nothing was posted under that id.
		return shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	/** The tasks the system reports, each named by its top activity. */
	void tasks(Class<?>... tops) {
		// Called with no classes, the system reports no tasks, which is the app-not-running case.
		ActivityManager.RunningTaskInfo[] tasks = new ActivityManager.RunningTaskInfo[tops.length];
		for (int i = 0; i < tops.length; i++) {
			tasks[i] = new ActivityManager.RunningTaskInfo();
			tasks[i].topActivity = new ComponentName(app, tops[i]);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(tasks));
	}

	@Test
	public void aFirstRunWithPlayServicesRegistersTheIdMessagingIssues() throws Exception {
		// A package under that name makes play services look installed to the app.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		firstRun();
		Map<String, JsonObject> devices = ReflectionHelpers.getField(server, "pushDevices");
		// Registration runs in the background, so this waits until the stub server has recorded
		// exactly one device.
		runUntil("the device registered", () -> devices.size() == 1);
		String id = app.getPref().getString(AstronModel.PROPERTY_REG_ID, "");
		assertTrue(id.startsWith(app.getString(R.string.gcm_sender_id) + ":"));
		assertEquals(id, devices.values().iterator().next().get("deviceId").getAsString());
	}

	@Test
	public void tappedNotificationOpensTheShopTheMessageNamesOnTheRunningContents() throws Exception {
		firstRun();
		// Back from the camera; contentInFront then closes the event popup over the contents.
		back();
		contentInFront();

		Notification n = push(MESSAGE);
		assertEquals("Today's hot faces", shadowOf(n).getContentText().toString());
		tasks(ContentActivity.class);
		n.contentIntent.send();
		step();
		assertTrue(top() instanceof ContentActivity);
		// The shop opens as a dialog over ContentActivity, so it is the latest dialog shown.
		final ShopDialog shop = (ShopDialog) ShadowDialog.getLatestDialog();
		assertTrue(shop.isShowing());
		// The today tab only turns visible after later work, hence runUntil instead of one check.
		runUntil("the today tab", () -> shop.findViewById(R.id.today_hot_view).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tappedNotificationStartsTheAppOrBringsTheContentsForward() throws Exception {
		// Nothing is launched here, so no activity exists for the host's settle to take started
		// intents from; they stay queued and are read from the application below.
		Notification n = push(MESSAGE);
		// not running: the app starts at the splash screen with the message
		tasks();
		n.contentIntent.send();
		step();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(MESSAGE, started.getStringExtra("msg"));

		// running with another screen in front: the contents come forward with the message
		n = push(MESSAGE);
		tasks(CameraActivity.class);
		n.contentIntent.send();
		step();
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(MESSAGE, started.getStringExtra("msg"));
	}
}
