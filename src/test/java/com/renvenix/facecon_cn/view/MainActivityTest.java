/*
 * Opens MainActivity after a first run and moves between its camera, contents and edit pages by
 * dragging bar views with hand-built touch events. It checks each page's position, the bar states,
 * the pager and the head being edited. It then opens the shop from the bar and downloads one list
 * package and the today tab's package. drag and touch dispatch MotionEvents themselves and step
 * the host so that settling and posted work finish before the checks.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.Fragment.BarState;
import com.renvenix.facecon_cn.model.out.HeadPackage;
import com.renvenix.facecon_cn.model.out.ProfilePackage;
import com.renvenix.facecon_cn.view.Fragment.CameraPreview2;
import com.renvenix.facecon_cn.view.Fragment.shop.ItemHolder;
import com.renvenix.facecon_cn.view.edit.FaceImageView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The second main screen: camera, contents and edit pages stacked, moved by dragging its bars.
 */
public class MainActivityTest extends AppHost {

	/** Drags the bar by its middle to y, the finger moving in steps, lets go and lets the pages settle. */
	void drag(View bar, float toY) {
		// The finger starts at the bar's middle and reaches toY in five even moves 10 ms apart;
		// from 500 to 0 it passes 400, 300, 200, 100 and 0.
		float fromY = bar.getY() + bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 5, 0));
		}
		// The up at 60 ms ends the gesture at toY, and the five steps after it let the pages
		// settle.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, toY, 0));
		for (int i = 0; i < 5; i++) {
			step();
		}
	}

	@Test
	public void opensWithItsPagesAndTheBarsDragBetweenThem() throws Exception {
		firstRun();
		app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		runUntil("the second main screen", () -> top() instanceof MainActivity);
		final MainActivity main = (MainActivity) top();
		// Ten pixels above the screen's bottom, the target for dragging a bar down.
		float bottom = FaceconApplication.height - 10;

		// the camera page in front, over the live picture
		assertEquals(MainActivity.PositioningType.CAMERA, main.positioningType);
		assertTrue(main.frameMain.getChildAt(0) instanceof CameraPreview2);
		// The page in front sits at y 0, and bar 0 starts at contentHeight0, below the camera
		// page.
		assertEquals(0, main.flCamera.getY(), 0);
		assertTrue(main.flCamera.getChildCount() > 0);
		assertEquals(FaceconApplication.contentHeight0, main.flBar0.getY(), 0);

		// bar 0 up: the contents, a page for each package
		drag(main.flBar0, 0);
		assertEquals(MainActivity.PositioningType.CONTENT, main.positioningType);
		assertEquals(0, main.flContents.getY(), 0);
		assertEquals(BarState.FLAG_CONTENT, main.bar0Fragment.getBarState());
		final ViewPager pager = pager(main.flContents);
		runUntil("the contents' pages", () -> pager.getAdapter() != null && pager.getVisibility() == View.VISIBLE);
		// The pager has one page per content list, so one per package.
		assertEquals(app.getContentManager().getContentList().size(), pager.getAdapter().getCount());

		// bar 1 up: the edit page with the head; down again: the contents
		drag(main.flBar1, 0);
		assertEquals(MainActivity.PositioningType.EDIT, main.positioningType);
		assertEquals(0, main.flEdit.getY(), 0);
		assertEquals(BarState.FLAG_EDIT, main.bar1Fragment.getBarState());
		final FaceImageView face = (FaceImageView) main.flEdit.findViewById(R.id.imageView2);
		runUntil("the head to edit", () -> face.mHead != null);
		// The edit view holds the app's head, identified by its mask path.
		assertEquals(app.getHead().maskPath, face.mHead.maskPath);
		drag(main.flBar1, bottom);
		assertEquals(MainActivity.PositioningType.CONTENT, main.positioningType);
		assertEquals(0, main.flContents.getY(), 0);

		// bar 0 down: the camera; back asks once more before leaving
		drag(main.flBar0, bottom);
		assertEquals(MainActivity.PositioningType.CAMERA, main.positioningType);
		assertEquals(0, main.flCamera.getY(), 0);
		assertEquals(BarState.FLAG_CAMERA, main.bar0Fragment.getBarState());
		back();
		// The first back only shows the exit toast and keeps this screen on top.
		assertEquals(app.getString(R.string.toast_exit_facecon), ShadowToast.getTextOfLatestToast());
		assertSame(main, top());
	}

	/** Taps the view where it lies, as a finger would. */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (5, 5) inside the view, which the view handles as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void theBarsShopIconOpensTheShopWhoseListAndTodayTabDownloadAndInstall() throws Exception {
		firstRun();
		app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		runUntil("the second main screen", () -> top() instanceof MainActivity);
		final MainActivity main = (MainActivity) top();
		drag(main.flBar0, 0);

		// After the drag above, bar 0 is in its contents state; ImageView01 on it opens the shop
		// bubble.
		touch(main.flBar0.findViewById(R.id.ImageView01));
		assertEquals(View.VISIBLE, main.shopBubbleView.getVisibility());
		final ListView list = (ListView) main.shopBubbleView.findViewById(R.id.main_list_view);
		runUntil("the shop's rows", () -> list.getChildCount() > 0);
		// The shop list has 10 rows, and row 1 is the Partner package.
		assertEquals(10, list.getAdapter().getCount());
		final ItemHolder partner = (ItemHolder) list.getChildAt(1).getTag();
		assertEquals("Partner", partner.titleView.getText().toString());
		assertEquals("Facecon", partner.typeView.getText().toString());
		partner.downloadBtn.performClick();
		assertEquals(View.VISIBLE, partner.progressBar.getVisibility());
		// The progress bar shows while downloading, and both it and the button are gone once the
		// download is done.
		runUntil("the download", () -> partner.downloadBtn.getVisibility() == View.GONE && partner.progressBar.getVisibility() == View.GONE);
		assertEquals(app.getString(R.string.txt_downloaded), partner.sellPrice.getText().toString());
		// isEnableDownload returning false means the package now counts as downloaded.
		assertFalse(app.getContentManager().isEnableDownload("shop-0002"));

		// the today tab's package, with all its parts
		main.shopBubbleView.findViewById(R.id.imageView3).performClick();
		final ViewGroup today = (ViewGroup) ((ViewGroup) main.shopBubbleView.findViewById(R.id.today_hot_view)).getChildAt(0);
		runUntil("the today tab", () -> today.getChildCount() == 1 && today.isShown());
		// The today tab uses the ItemHolder from view.shop, a different class from the list's.
		final com.renvenix.facecon_cn.view.shop.ItemHolder everyday = (com.renvenix.facecon_cn.view.shop.ItemHolder) today.getChildAt(0).getTag();
		assertEquals("Facecon + Profile + Hair", everyday.typeView.getText().toString());
		everyday.downloadBtn.performClick();
		runUntil("the today download", () -> everyday.goBtn.getVisibility() == View.VISIBLE);
		assertFalse(app.getContentManager().isEnableDownload("today-0001"));
		// The today package adds a head and a profile, each appended at the end of its list.
		List<HeadPackage> heads = app.getHeadResourceManager().getHeadList();
		assertEquals("today-0001", heads.get(heads.size() - 1).getStrContentsId());
		List<ProfilePackage> profiles = app.getProfileManager().getProfileList();
		assertEquals("today-0001", profiles.get(profiles.size() - 1).getStrContnetId());
	}
}
