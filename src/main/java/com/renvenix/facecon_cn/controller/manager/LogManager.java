/*
 * Wraps a Google Analytics Tracker taken from the application's APP_TRACKER so that screen views,
 * events and non-fatal exceptions all go through one shared instance. getInstance builds that
 * instance lazily from whatever Context the first caller passes, and the constructor reduces it to
 * the application context. Later calls return the same instance and ignore their argument.
 * getUncaughtExceptionHandler puts a crash reporter in front of the current default handler, and
 * AnalyticsExceptionParser formats the reported text. The nested Action, Category and View classes
 * hold only string constants.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvenix.facecon_cn.FaceconApplication;

public class LogManager {

    public static class Action {
        public static final String NOTIFICATION = "Notification";
        public final static String B2B = "B2B";
        public final static String PROMOTION = "Promotion";
        public final static String REWARD = "Reward";

        public final static String CAMERAROLL = "Cameraroll";
        public final static String KAKAOTALK = "KakaoTalk";
        public final static String FACEBOOK = "Facebook";
        public final static String LINE = "Line";
        public final static String WECHAT = "Wechat";
        public final static String TELEGRAM = "Telegram";

        public final static String ALBUM = "Album";
        public final static String CONFIRM = "Confirm";
        public final static String CANCEL = "Cancel";

        public final static String STORAGE = "Storage";
        public final static String SHOP = "Shop";
        public final static String ETC = "etc";
        public final static String TODAY = "Today";
        public final static String GROUP = "Group";

        public final static String HAIR = "Hair";
        public final static String PROFILE = "Profile";
        public final static String GENDER = "Gender";
        public final static String PACKAGE = "Package";
    }

    public static class Category {
        public final static String PUSH = "Push";

        public final static String MAKE = "Make";
        public final static String EDIT = "Edit";
        public final static String DELETE = "Delete";
        public final static String SAVE = "Save";
        public final static String SHARE = "Share";
        public final static String EXPORT = "Export";

        public final static String BANNER = "Banner";
        public final static String REWARD = "Reward";
        public final static String EVENT = "Event";
        public final static String RATE = "Rate";

        public final static String DOWNLAOD = "Download";
    }

    public static class View {
        public final static String INTRO = "Intro";
        public final static String SPLASH = "Splash";

        public final static String CAMERA = "Camera";
        public final static String MULTICAMERA = "MultiCamera";

        public final static String STORAGE = "Storage";
        public final static String EDIT = "Edit";
        public final static String SHOP = "Shop";
        public final static String PROFILE = "Profile";
        public final static String CAMERAROLL = "CameraRoll";
        public final static String HEADSTORAGE = "HeadStorage";

        public final static String INFOMATION = "Info";

        public final static String EVENT = "Event";
        public final static String CONTENTLIST = "ContentList";
        public final static String CONTENTEDIT = "ContentEdit";
    }

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a reference to a partly constructed instance.
     */
    volatile private static LogManager uniqueInstance;
    FaceconApplication app = null;
    Tracker tracker = null;


    private LogManager(Context context){
        // The cast throws ClassCastException unless the application object is a
        // FaceconApplication. Keeping the application context rather than the caller's context
        // means no Activity is held by the singleton.
        app = (FaceconApplication)context.getApplicationContext();
        tracker = app.getTracker(FaceconApplication.TrackerName.APP_TRACKER);
    }


    public static LogManager getInstance(Context context) {
        // The first null check skips locking once the instance exists. The second check, inside
        // the lock, stops two threads that both passed the first check from each building an
        // instance.
        if (uniqueInstance == null) {
            synchronized (LogManager.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new LogManager(context);
                }
            }
        }
        return uniqueInstance;
    }


    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler(){
        // The reporter chains to whatever default handler is set at the moment of this call. It
        // only takes effect once the caller installs the returned handler.
        ExceptionReporter exceptionReporter = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), app);
        // The custom parser makes crash descriptions carry the thread name and the full stack
        // trace instead of the reporter's own description format.
        exceptionReporter.setExceptionParser(new AnalyticsExceptionParser());
        return exceptionReporter;
    }

    public void sendException(Throwable t){
        // Only the message is sent, with no stack trace. An exception created without a message
        // therefore produces a null description.
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setFatal(false)
                .setDescription(t.getMessage())
                .build());
    }

    /*****************************************
     * 화면
     * @param strScreenName 기록하려는 화면 네임
     *****************************************/
    public void sendWithCreateAppViewSet(String strScreenName){
        // The screen name is stored on the tracker itself, so it stays attached to every later hit
        // from this tracker, events included, until another screen is set.
        tracker.setScreenName(strScreenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /*****************************************
     * @param strCategory 카테고리명
     * @param strAction 행동명
     * @param strLabel 라벨명
     *****************************************/
    public void sendWithCreateEventWithCategory(String strCategory, String strAction, String strLabel){
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(strCategory)
                .setAction(strAction)
                .setLabel(strLabel)
                .build());
    }

    /**
     * This is an inner, non-static class, so it needs an enclosing LogManager;
     * getUncaughtExceptionHandler creates it from the singleton.
     */
    public class AnalyticsExceptionParser implements ExceptionParser{

        public String getDescription(String p_thread, Throwable p_throwable){
            // For a crash on the main thread this yields "Thread: main, Exception: " followed by
            // the exception class, its message and each stack frame on its own line.
            return String.format("Thread: %s, Exception: %s", p_thread, Log.getStackTraceString(p_throwable));
        }
    }

}
