/*
 * Walks through the five-page tutorial in IntroActivity, reading its pager, indicator dots and
 * page views through reflection. Swipes change the selected dot, and a tap on the picture of the
 * video page plays the video until it reports completion. Each tip on the last page sends a view
 * intent, and the start button leads on to LoadingActivity. Pages change only through swipeTo,
 * which waits until the pager has scrolled into place.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class TutorialTest extends AppHost {

	@Test
	public void fivePagesTheVideoPlaysOnTapAndTheTipsOpenTheirVideos() throws Exception {
		// the device's decoder: the tutorial video lasts 3 s
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// A fixed 3000 ms length for every source lets the player reach its end within the
				// test, which the isComplete wait below needs.
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		launch();
		runUntil("the tutorial", new Condition() {
			public boolean met() {
				return top() instanceof IntroActivity;
			}
		});
		IntroActivity intro = (IntroActivity) top();
		final CustomViewPager pager = ReflectionHelpers.getField(intro, "viewPager");
		assertEquals(5, pager.getAdapter().getCount());
		ImageView[] dots = ReflectionHelpers.getField(intro, "ivIndicator");
		SparseArray<View> pages = ReflectionHelpers.getField(intro, "vList");

		for (int page = 1; page <= 3; page++) {
			swipeTo(pager, page);
			// Page 2 uses a different selected-dot drawable from the other pages, so the expected
			// resource depends on the page.
			int select = page == 2 ? R.drawable.and_indicator_select : R.drawable.and_intro_indicator_select;
			assertEquals(select, shadowOf(dots[page].getDrawable()).getCreatedFromResId());
		}

		// the video page: a tap on the picture plays the video over it
		View video = pages.get(3);
		View thumb = ReflectionHelpers.getField(video, "ivThumb0");
		View surface = ReflectionHelpers.getField(video, "surf");
		MediaPlayer player = ReflectionHelpers.getField(video, "player");
		// The surface is hidden before the tap, so its change to visible shows that the tap
		// started playback.
		assertEquals(View.GONE, surface.getVisibility());
		thumb.performClick();
		step();
		assertEquals(View.VISIBLE, surface.getVisibility());
		assertTrue(shadowOf(player).isReallyPlaying());
		final View playing = video;
		runUntil("the end of the video", new Condition() {
			public boolean met() {
				return ReflectionHelpers.<Boolean>getField(playing, "isComplete");
			}
		});

		// the last page: three tips, each opens its video page in the browser
		swipeTo(pager, 4);
		ViewGroup tips = (ViewGroup) ((ViewGroup) pages.get(4)).getChildAt(1);
		List<String> links = new ArrayList<String>();
		for (int i = 0; i < tips.getChildCount(); i++) {
			tips.getChildAt(i).performClick();
			step();
			// Each click is checked against the newest captured intent, so links collects the URLs
			// in tip order.
			Intent view = external.get(external.size() - 1);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			links.add(view.getDataString());
		}
		assertEquals(Arrays.asList("http://v.youku.com/v_show/id_XODIzNDk3MTUy.html", "http://v.youku.com/v_show/id_XODIzNDk2Njk2.html",
				"http://v.youku.com/v_show/id_XODIzNDk1Njc2.html"), links);
		// The tips must not have started loading; that is left to the start button below.
		assertFalse(inStack(LoadingActivity.class));

		((View) ReflectionHelpers.getField(pages.get(4), "btnStart")).performClick();
		runUntil("the loading screen", new Condition() {
			public boolean met() {
				// Any shown activity counts, not only the one on top.
				for (android.app.Activity a : shown()) {
					if (a instanceof LoadingActivity) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private void swipeTo(final CustomViewPager pager, final int page) throws Exception {
		pager.setCurrentItem(page, false);
		runUntil("page " + page, new Condition() {
			public boolean met() {
				// Both the item index and a scroll offset of page times width must match, for
				// example 1440 for page 3 in a 480 px pager, so the page is fully in view before
				// its views are used.
				return pager.getCurrentItem() == page && pager.getScrollX() == page * pager.getWidth();
			}
		});
	}
}
