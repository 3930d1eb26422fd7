/*
 * Reports an uncaught exception to a remote crash-logging endpoint, then passes it to the handler
 * that was the default before this one. uncaughtException starts a worker thread. The thread
 * gathers package, device and memory figures plus the exception text and stack trace, and posts
 * them as a UTF-8 form. Whether or not the post succeeds, it then forwards the original thread and
 * exception to the captured handler.
 */
package com.renvenix.facecon_cn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CrashLoggerExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Endpoint that receives the form POST built in uncaughtException.
	 */
	private static final String CRASH_LOGGER_SERVER_SEND_URL = "http://crashlogger.example/v1/crashlogger/send";

  /**
   * Receives every exception once reporting has finished or failed.
   */
  private Thread.UncaughtExceptionHandler defaultUEH = null;
  private Context mContext = null;

  /**
   * Captures whatever handler is the default at construction time. Build this object before
   * installing it as the default, or the forward at the end of reporting would come back into this
   * class.
   */
  public CrashLoggerExceptionHandler(Context context) {
      this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
      this.mContext = context;
  }

  @Override
  public void uncaughtException(final Thread t, final Throwable ex) {
      // The report runs on a new thread, so network I/O stays off the crashing thread, which may
      // be the main thread. The previous handler is called from that new thread only after the
      // post ends.
      new Thread(new Runnable() {
          public void run() {
              try {
                  PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

                  String packageName = null;
                  // -1 and the null names remain when PackageInfo is null, and they are still sent
                  // in the form.
                  int versionCode = -1;
                  String versionName = null;

                  if (packageInfo != null) {
                      packageName = packageInfo.packageName;
                      versionCode = packageInfo.versionCode;
                      versionName = packageInfo.versionName;
                  }

                  String crashLog = getStackTrace(ex);

                  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                  nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
                  nameValuePairs.add(new BasicNameValuePair("versionCode", String.valueOf(versionCode)));
                  nameValuePairs.add(new BasicNameValuePair("versionName", versionName));

                  nameValuePairs.add(new BasicNameValuePair("modelName", Build.MODEL));
                  nameValuePairs.add(new BasicNameValuePair("sdkVersion", String.valueOf(Build.VERSION.SDK_INT)));

                  nameValuePairs.add(new BasicNameValuePair("freeMemory", String.valueOf(Runtime.getRuntime().freeMemory())));
                  nameValuePairs.add(new BasicNameValuePair("maxMemory", String.valueOf(Runtime.getRuntime().maxMemory())));
                  nameValuePairs.add(new BasicNameValuePair("totalMemory", String.valueOf(Runtime.getRuntime().totalMemory())));

                  nameValuePairs.add(new BasicNameValuePair("nativeHeapFreeSize", String.valueOf(Debug.getNativeHeapFreeSize())));
                  nameValuePairs.add(new BasicNameValuePair("nativeHeapAllocatedSize", String.valueOf(Debug.getNativeHeapAllocatedSize())));
                  nameValuePairs.add(new BasicNameValuePair("nativeHeapSize", String.valueOf(Debug.getNativeHeapSize())));

                  // crashLog carries the exception's toString (type and message);
                  // crashLogStackTrace carries the frames built by getStackTrace.
                  nameValuePairs.add(new BasicNameValuePair("crashLog", ex.toString()));
                  nameValuePairs.add(new BasicNameValuePair("crashLogStackTrace", crashLog));

                  HttpClient httpclient = new DefaultHttpClient();
                  HttpParams httpParams = httpclient.getParams();
                  // Connect and read timeouts are 20000 ms each, so an unreachable server holds
                  // back the handoff to the previous handler for up to about that long per phase.
                  HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
                  HttpConnectionParams.setSoTimeout(httpParams, 20000);

                  HttpPost httppost = new HttpPost(CRASH_LOGGER_SERVER_SEND_URL);

                  UrlEncodedFormEntity ent =
                          new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

                  httppost.setEntity(ent);
                  HttpResponse responsePost = httpclient.execute(httppost);
                  responsePost.getEntity();
              } catch(Throwable e) {
              }

              // Reached even when gathering or posting failed, since the catch above swallows
              // every Throwable.
              defaultUEH.uncaughtException(t, ex);
          }
      }).start();
  }

  /**
   * Builds one tab-indented, newline-terminated line per frame of the top-level trace; causes are
   * not included. A two-frame trace gives two lines, and a null exception gives an empty string.
   */
  public String getStackTrace(final Throwable ex) {
      StringBuffer stacktrace = new StringBuffer();

      if (ex != null) {
          StackTraceElement[] traces = ex.getStackTrace();
          for (StackTraceElement stackTrace : traces) {
              stacktrace.append("\t" + stackTrace.toString() + "\n");
          }
      }

      return stacktrace.toString();
  }
}
