/*
 * Posts a status-bar notification for each incoming GCM message when the application's push
 * setting is on, and ignores send-error and deleted messages. The "msg" extra is URL-decoded and
 * may be JSON that holds one text per language: getMessage picks the text for the device language
 * or falls back to "en". Tapping the notification fires a one-shot broadcast that carries a copy
 * of the message extras, and NotificationReceiver handles that broadcast.
 */
package com.renvenix.facecon_cn;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renvenix.facecon_cn.comon.FCUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	/**
	 * Called by NotificationReceiver with the tapped notification's extras when ContentActivity is
	 * already in front, in place of starting an activity.
	 */
	public interface GCMActionListener{
		public void onGCMAction(Bundle bundle);
	}
	public static final int NOTIFICATION_ID = 1;
	public static final String TAG = "GCM Demo";
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);


		if (!extras.isEmpty()) { 


			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				if(((FaceconApplication)getApplication()).getPush() == true)
					sendNotification(extras);
			}
		}
		// Runs on every path, including the ignored message types, so the intent is always handed
		// back to GcmBroadcastReceiver when handling ends.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private static NotificationManager mNotificationManager;

	private void sendNotification(Bundle extra) {
		sendNotification(getApplicationContext(), extra);
	}
	/**
	 * If "msg" is missing, decoding fails and is caught, getMessage then gets null and returns it,
	 * and no notification is posted.
	 */
	public static void sendNotification(Context context,Bundle extra){
		String msg = extra.getString("msg");
		try {
			msg = URLDecoder.decode(msg, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent("com.renvenix.facecon.GCMAction");
		// The broadcast keeps the decoded raw text, not the localized one, under "msg".
		i.putExtras(new Bundle(extra));
		i.putExtra("msg", msg);
		msg = getMessage(context, msg);
		if(msg != null){
			// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification replace the
			// extras of the earlier pending intent.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.facecon_icon)
			.setContentTitle(context.getString(R.string.app_name))
			.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
			.setDefaults(android.app.Notification.DEFAULT_ALL)
			.setContentText(msg)
			.setAutoCancel(true);

			mBuilder.setContentIntent(contentIntent);
			// The fixed id makes each new notification replace the one already shown.
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

	/**
	 * Example: {"en":{"msg":"Hi"}} with no key for the current language returns "Hi". Text that is
	 * not JSON, or that lacks both keys, throws, and the input comes back unchanged.
	 */
	public static String getMessage(Context context, String strJson){

		try {
			JSONObject json = new JSONObject(strJson);
			String language = FCUtils.getFixedLanguage(context);
			if(json.has(language)){
				json = json.getJSONObject(language);
			}else{
				json = json.getJSONObject("en");
			}
			strJson = json.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			return strJson;
		}
		return strJson;
	}
}
