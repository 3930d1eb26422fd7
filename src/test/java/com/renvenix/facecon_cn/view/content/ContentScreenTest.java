package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivario.astron.stub.AstronStubServer;
import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.view.EventActivity;
import com.renvenix.facecon_cn.view.shop.ExpandableListItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

public class ContentScreenTest extends AppHost {

	@Rule
	public TestName name = new TestName();

	/** For a test named "withPromotions...", the stand-in holds promotions. */
	@Override
	protected AstronStubServer createServer() throws IOException {
		return name.getMethodName().startsWith("withPromotions") ? withPromotions() : super.createServer();
	}

	@Test
	public void withPromotionsTheirPageComesFirstAndABannerOpensItsShopContent() throws Exception {
		firstRun();
		back();
		final ContentActivity content = contentInFront();
		runUntil("the pages", () -> content.viewPager.getVisibility() == View.VISIBLE);
		assertEquals(0, content.viewPager.getCurrentItem());
		assertEquals("News", content.adapter.getPageTitle(0));
		final ListView list = content.promotionView.mListView;
		// the Telegram banner, then the applied promotion running now
		assertEquals(2, list.getAdapter().getCount());
		runUntil("the promotion's banner", () -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.promotionImage).hasOnClickListeners());
		list.getChildAt(1).findViewById(R.id.promotionImage).performClick();
		final ListView shop = (ListView) content.shopDialog.findViewById(R.id.main_list_view);
		runUntil("the shop with the promotion's content", () -> content.shopDialog.isShowing() && shop.getAdapter() != null && shop.getAdapter().getCount() > 0);
		assertEquals("shop-0001", ((ExpandableListItem) shop.getAdapter().getItem(0)).getContent().getContentsId());
	}

	@Test
	public void aTabPerPackageAndTheFirstPackagesFaceconsRenderedWithTheHead() throws Exception {
		firstRun();
		final ContentActivity content = laterRun();
		if (top() instanceof EventActivity) {
			back();
		}
		runUntil("the packages' pages", new Condition() {
			public boolean met() {
				return content.adapter.getCount() == 4;
			}
		});

		ViewGroup strip = (ViewGroup) content.tabs.getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("魅力大头像", "小资女", "职场型男", "更多"), titles);

		final List<Facecon> first = new ArrayList<Facecon>();
		for (Facecon[] row : content.faceconList.get(0)) {
			first.add(row[0]);
			if (row[1] != null) {
				first.add(row[1]);
			}
		}
		assertEquals(app.getContentManager().getContentList().get(0).size(), first.size());
		runUntil("the first page's facecons made", new Condition() {
			public boolean met() {
				for (Facecon f : first) {
					if (!f.isMake()) {
						return false;
					}
				}
				return true;
			}
		});
		for (Facecon f : first) {
			assertTrue(f.getHaead() == app.getHead());
			assertEquals(f.getContent().getFrameCount(), f.getGifStuffList().size());
			Bitmap profile = f.getProfile();
			assertNotNull(profile);
			assertEquals(240, profile.getWidth());
		}
	}
}
