/*
 * Runs the app against a server that holds promotions. The contents pager then opens at position 0
 * on a page titled "News", whose list has two rows. Tapping the second row's image opens the shop
 * dialog, and that dialog lists the promotion's content first.
 */
package com.renvenix.facecon_cn.view.content;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.brivario.astron.stub.AstronStubServer;
import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.shop.ExpandableListItem;

import java.io.IOException;

import org.junit.Test;

/** The contents screen when the stand-in holds promotions. */
public class PromotionPageTest extends AppHost {

	@Override
	protected AstronStubServer createServer() throws IOException {
		// withPromotions is provided by AppHost; overriding createServer makes the test in this
		// class talk to that server.
		return withPromotions();
	}

	@Test
	public void theirPageComesFirstAndABannerOpensItsShopContent() throws Exception {
		firstRun();
		back();
		final ContentActivity content = contentInFront();
		runUntil("the pages", () -> content.viewPager.getVisibility() == View.VISIBLE);
		assertEquals(0, content.viewPager.getCurrentItem());
		assertEquals("News", content.adapter.getPageTitle(0));
		final ListView list = content.promotionView.mListView;
		// the Telegram banner, then the applied promotion running now
		assertEquals(2, list.getAdapter().getCount());
		// The tap is made only once the second row exists and its image has a listener, since
		// performClick on a view without one does nothing.
		runUntil("the promotion's banner", () -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.promotionImage).hasOnClickListeners());
		list.getChildAt(1).findViewById(R.id.promotionImage).performClick();
		final ListView shop = (ListView) content.shopDialog.findViewById(R.id.main_list_view);
		runUntil("the shop with the promotion's content", () -> content.shopDialog.isShowing() && shop.getAdapter() != null && shop.getAdapter().getCount() > 0);
		assertEquals("shop-0001", ((ExpandableListItem) shop.getAdapter().getItem(0)).getContent().getContentsId());
	}
}
