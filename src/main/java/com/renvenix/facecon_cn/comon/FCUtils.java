/*
 * Stateless static helpers with no fields and no instances. Each call reads only what it is given:
 * a Context for resources, locale, connectivity, package info or activities; a file path for
 * bitmap bounds or a MIME type; or points and bitmaps for geometry. Every store link goes through
 * one private method that tries the store app before the web page. The dialog helper posts its
 * work to the activity's UI thread.
 */
package com.renvenix.facecon_cn.comon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.renvenix.facecon_cn.R;

import java.util.Locale;

/**
 * Static helpers shared by the screens and controllers: sizes, rotation, language, network state,
 * store links and small bitmap operations.
 */
public final class FCUtils {

	private FCUtils() {
	}

	/**
	 * Converts the dimension resource to whole pixels for the current display density.
	 */
	public static int getDimen(Context c, int dimenResId) {
		return c.getResources().getDimensionPixelSize(dimenResId);
	}

	/**
	 * Scales a value from a design of designSize to actualSize, e.g. 86 on a 720 design is 129 on
	 * 1080.
	 */
	public static float getRounds(int designValue, int designSize, int actualSize) {
		// The product is taken in int before the float division, so a fraction survives: 7 on a
		// 720 design at 1000 gives 7000 / 720 = 9.72.
		return designValue * actualSize / (float) designSize;
	}

	public static double DEGRESS_RADIANS(float deg) {
		// 90 degrees gives about 1.5708.
		return deg * Math.PI / 180d;
	}

	/**
	 * Rotates p about center by deg degrees in the same direction as Canvas.rotate (clockwise on a
	 * y-down screen).
	 */
	public static org.opencv.core.Point getRotatePoint(org.opencv.core.Point center, org.opencv.core.Point p, float deg) {
		// Rotates the offset from center; for example, center (0,0), p (10,0) and 90 degrees give
		// dx 10, dy 0, so the result is (0, 10), which is downward on screen.
		double r = DEGRESS_RADIANS(deg);
		double dx = p.x - center.x;
		double dy = p.y - center.y;
		return new org.opencv.core.Point(center.x + dx * Math.cos(r) - dy * Math.sin(r),
				center.y + dx * Math.sin(r) + dy * Math.cos(r));
	}

	public static android.graphics.Point getRotatePoint(android.graphics.Point center, android.graphics.Point p, float deg) {
		double r = DEGRESS_RADIANS(deg);
		double dx = p.x - center.x;
		double dy = p.y - center.y;
		// Uses the same formula as the OpenCV overload, with each coordinate rounded to the
		// nearest int.
		return new android.graphics.Point((int) Math.round(center.x + dx * Math.cos(r) - dy * Math.sin(r)),
				(int) Math.round(center.y + dx * Math.sin(r) + dy * Math.cos(r)));
	}

	public static Locale getLocale(Context c) {
		return c.getResources().getConfiguration().locale;
	}

	public static String getLanguage(Context c) {
		return getLocale(c).getLanguage();
	}

	/**
	 * The language key used in server and push texts: "kr", "cn", "jp", or "en" for any other.
	 */
	public static String getFixedLanguage(Context c) {
		String lang = getLanguage(c);
		// Only the language is compared, so every Chinese region maps to "cn".
		if (lang.equals("ko"))
			return "kr";
		else if (lang.equals("zh"))
			return "cn";
		else if (lang.equals("ja"))
			return "jp";
		return "en";
	}

	public static boolean isKorea(Context c) {
		Locale l = getLocale(c);
		// Either test suffices, so an English locale with country KR counts.
		return l.getLanguage().equals("ko") || l.getCountry().equals("KR");
	}

	public static boolean isCheckNetworkState(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when the service is missing or no network is active.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the installed versionName is lower than serverVersion, compared number by number
	 * ("1.3.5.2" < "1.3.6"). A version that can't be read forces nothing.
	 */
	public static boolean isForceUpdate(Context c, String serverVersion) {
		try {
			String current = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
			String[] cv = current.trim().split("\\.");
			String[] sv = serverVersion.trim().split("\\.");
			// Missing parts count as 0, so "1.3" and "1.3.0" are equal and give false. The first
			// part that differs decides.
			for (int i = 0; i < Math.max(cv.length, sv.length); i++) {
				// A part that is not an integer throws NumberFormatException, which the catch
				// below handles.
				int a = i < cv.length ? Integer.parseInt(cv[i]) : 0;
				int b = i < sv.length ? Integer.parseInt(sv[i]) : 0;
				if (a != b)
					return a < b;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getBitmapOfWidth(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Only the header is read, so no pixel memory is allocated; outWidth is -1 when the file
		// can't be decoded.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		return opt.outWidth;
	}

	public static int getBitmapOfHeight(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		return opt.outHeight;
	}

	/**
	 * Exit and retry; may be called from any thread, the dialog is shown on the UI thread.
	 */
	public static void showNetworkErrorPopup(final Activity a, final DialogInterface.OnClickListener onExit,
			final DialogInterface.OnClickListener onRetry) {
		a.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder b = new AlertDialog.Builder(a)
						.setMessage(R.string.network_error_message)
						.setCancelable(false)
						.setPositiveButton(R.string.network_error_retry, onRetry);
				if (onExit != null)
					b.setNegativeButton(android.R.string.cancel, onExit);
				b.show();
			}
		});
	}

	public static void showNetworkErrorPopup(Activity a, DialogInterface.OnClickListener onRetry) {
		showNetworkErrorPopup(a, null, onRetry);
	}

	/**
	 * Opens the store page of pkg; the new-task flag lets a non-activity context start it.
	 */
	private static void setMoveStore(Context c, String pkg) {
		// The store app's scheme is tried first. When no activity handles it, the same intent,
		// flags kept, is pointed at the store's web page.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			c.startActivity(i);
		} catch (ActivityNotFoundException e) {
			i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
			c.startActivity(i);
		}
	}

	public static void setMoveStoreFacecon(Context c) {
		setMoveStore(c, c.getPackageName());
	}

	public static void setMoveStoreWechat(Context c) {
		setMoveStore(c, "com.tencent.mm");
	}

	public static void setMoveStoreKakao(Context c) {
		setMoveStore(c, "com.kakao.talk");
	}

	public static void setMoveStoreLine(Context c) {
		setMoveStore(c, "jp.naver.line.android");
	}

	public static void setMoveStoreFacebook(Context c) {
		setMoveStore(c, "com.facebook.katana");
	}

	public static void setMoveStoreTelegram(Context c) {
		setMoveStore(c, "com.renvenix.telegram");
	}

	/**
	 * Starts pkg when it is installed, otherwise opens its store page.
	 */
	public static void setMoveAppAndMoveStore(Context c, String pkg) {
		// Null when pkg is not installed or has no launchable activity.
		Intent i = c.getPackageManager().getLaunchIntentForPackage(pkg);
		if (i != null) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(i);
		} else {
			setMoveStore(c, pkg);
		}
	}

	public static Bitmap cropCircle(Bitmap b) {
		// The output is a square with the shorter side; the source is centred on it, so 200x100
		// gives 100x100 drawn at (-50, 0).
		int size = Math.min(b.getWidth(), b.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		c.drawCircle(size / 2f, size / 2f, size / 2f, p);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn and leaves the rest
		// transparent.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(b, (size - b.getWidth()) / 2f, (size - b.getHeight()) / 2f, p);
		return out;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap b, int radius) {
		Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect r = new Rect(0, 0, b.getWidth(), b.getHeight());
		// The same radius is used on both axes, and this rounded rectangle is the mask that SRC_IN
		// clips to.
		c.drawRoundRect(new RectF(r), radius, radius, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(b, r, r, p);
		return out;
	}

	public static String getMimeType(String path) {
		// Locale.US keeps lowercasing independent of the device language, so "B.JPG" looks up
		// "jpg". With no dot, lastIndexOf gives -1 and the whole path is looked up.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "*/*";
	}

	public static String buildTransaction(String type) {
		return type + System.currentTimeMillis();
	}
}
