/*
 * Drives the shop dialog from start to finish. Each test reaches the front ContentActivity through
 * contents(), opens the shop from its top icon with openShop(), then reads rows through the
 * ListView's adapter and each visible child's ItemHolder tag. The fields contents, shop and list
 * are set in that order and shared by the helpers, so row() and titles() work only after
 * openShop(). createServer swaps in a seed without today-hot contents for any test whose name
 * starts with "withoutTodayItems", which it reads from the TestName rule. The tests cover paging,
 * the today tab, download, cancel, failure, token renewal and the offline error.
 */
package com.renvenix.facecon_cn.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivario.astron.stub.AstronStubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.out.FaceconPackage;
import com.renvenix.facecon_cn.model.out.HeadPackage;
import com.renvenix.facecon_cn.model.out.ProfilePackage;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shop as ContentActivity's top icon opens it, against the stand-in server's shop.
 */
public class ShopDialogTest extends AppHost {

	/**
	 * Set by each test from contents() before openShop, which finds the shop icon in it.
	 */
	ContentActivity contents;
	/**
	 * Set by openShop from the latest dialog Robolectric recorded; row(), titles() and most
	 * assertions read it.
	 */
	ShopDialog shop;
	ListView list;

	/**
	 * createServer reads the running test's method name from this rule to choose which seed to
	 * serve.
	 */
	@Rule
	public TestName name = new TestName();

	/**
	 * The stand-in with its seed, or for a test named "withoutTodayItems..." without the seed's
	 * today-hot contents.
	 */
	@Override
	protected AstronStubServer createServer() throws IOException {
		// Any other test keeps the host's default server unchanged.
		if (!name.getMethodName().startsWith("withoutTodayItems")) {
			return super.createServer();
		}
		// The seed is parsed as UTF-8 JSON so its contents array can be edited before a server
		// reads it.
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/astron-seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray contents = seed.getAsJsonArray("contents");
		// Walks backwards so that removing index i does not shift entries still to be checked; a
		// forward loop would skip the entry after each removed one.
		for (int i = contents.size() - 1; i >= 0; i--) {
			if (contents.get(i).getAsJsonObject().get("contentsTypeId").getAsString().equals("today-hot")) {
				contents.remove(i);
			}
		}
		// The server takes its seed from a file, so the edited seed goes to a temp file that is
		// deleted when the JVM exits.
		File file = File.createTempFile("astron-seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port; 3600000 ms is a one-hour token lifetime, equal
		// to DEFAULT_TOKEN_LIFETIME.
		return new AstronStubServer(file, new File("stubs/astron-files"), 0, 3600000L);
	}

	/** First run, camera closed, the contents' pages built; returns the front ContentActivity. */
	ContentActivity contents() throws Exception {
		firstRun();
		back();
		final ContentActivity contents = contentInFront();
		// The pager or its adapter can still be null before the pages are built, hence the null
		// checks before the count of 4.
		runUntil("the contents' pages", () -> {
			ViewPager pager = pager(contents.getWindow().getDecorView());
			return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
		});
		return contents;
	}

	/** Taps the shop icon and waits for the first page of rows. */
	void openShop() throws Exception {
		// The cast on the next line assumes this click shows a ShopDialog at once; any other
		// latest dialog fails the cast.
		contents.findViewById(R.id.ImageView01).performClick();
		shop = (ShopDialog) ShadowDialog.getLatestDialog();
		list = (ListView) shop.findViewById(R.id.main_list_view);
		// Rows alone are not enough: the progress bar going GONE marks the load as finished, so
		// counts read afterwards are final.
		runUntil("the shop's rows", () -> list.getChildCount() > 0 && shop.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	/**
	 * getChildAt counts visible children, so i is a position on screen, not in the adapter; each
	 * row's tag is its ItemHolder.
	 */
	ItemHolder row(int i) {
		return (ItemHolder) list.getChildAt(i).getTag();
	}

	/**
	 * Reads from the adapter, not the views, so rows scrolled off screen are still counted.
	 */
	List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((ExpandableListItem) list.getAdapter().getItem(i)).getContent().getFieldSet().getTitle_EN());
		}
		return titles;
	}

	@Test
	public void listsTheShopByOrderAndLoadsTheNextPageAtTheEnd() throws Exception {
		contents = contents();
		openShop();
		// released, for Android or all, visible to users: by order, then newest first; 10 a page
		assertEquals(Arrays.asList("Everyday", "Partner", "Backdrops", "Hair set", "Food", "Seasons", "Love", "Sports", "Travel", "Party"), titles());
		assertEquals("Facecon + Profile + Hair", row(0).typeView.getText().toString());
		// the server has today items: the today tab shows them
		shop.findViewById(R.id.imageView3).performClick();
		final ShopTodayHotView today = (ShopTodayHotView) shop.findViewById(R.id.today_hot_view);
		runUntil("the today tab", () -> today.getVisibility() == View.VISIBLE);
		// The today view's first child holds one view per today item, and the seed yields exactly
		// one.
		assertEquals(1, ((ViewGroup) today.getChildAt(0)).getChildCount());
		assertEquals(View.GONE, list.getVisibility());
		// imageView1 switches back to the list tab.
		shop.findViewById(R.id.imageView1).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());

		// Each pass scrolls by a full list height until the adapter holds 12 items. Reaching the
		// end of page one loads page two, which must add exactly two; with more, the count would
		// jump past 12 and the wait would never end.
		runUntil("the second page", () -> {
			list.scrollListBy(list.getHeight());
			return list.getAdapter().getCount() == 12;
		});
		assertEquals(Arrays.asList("Office", "Smiles"), titles().subList(10, 12));
	}

	@Test
	public void withoutTodayItemsTheTodayTabStaysHidden() throws Exception {
		contents = contents();
		openShop();
		assertEquals(10, list.getAdapter().getCount());
		// imageView3 is the today tab tapped in the first test; with no today items, both it and
		// imageView2 stay GONE.
		assertEquals(View.GONE, shop.findViewById(R.id.imageView3).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.imageView2).getVisibility());
	}

	@Test
	public void downloadInstallsThePackageWhichTheContentsThenShow() throws Exception {
		contents = contents();
		openShop();
		// Row 0 is the Everyday package, whose content id the assertions below give as shop-0001.
		final ItemHolder everyday = row(0);
		everyday.downloadBtn.performClick();
		// Done only when the go button shows and the shop reports no download running.
		runUntil("the download", () -> everyday.goBtn.getVisibility() == View.VISIBLE && !shop.isDownloading());
		assertEquals(app.getString(R.string.txt_downloaded), everyday.sellPrice.getText().toString());
		// Only the downloaded row changes; the next row still offers its download.
		assertEquals(View.VISIBLE, row(1).downloadBtn.getVisibility());

		// The installed package is first in the manager's list and holds the single content
		// shop-0001.
		FaceconPackage p = app.getContentManager().getPackageList().get(0);
		assertEquals("pkg_general_01", p.getId());
		assertEquals(Arrays.asList("shop-0001"), p.getContentIDList());
		assertEquals(2, app.getContentManager().getContentList().get(0).size());
		// The new head and profile packages are appended last, each tagged shop-0001; the head
		// brings two hair items.
		List<HeadPackage> heads = app.getHeadResourceManager().getHeadList();
		assertEquals("shop-0001", heads.get(heads.size() - 1).getStrContentsId());
		assertEquals(2, heads.get(heads.size() - 1).getHairList().size());
		List<ProfilePackage> profiles = app.getProfileManager().getProfileList();
		assertEquals("shop-0001", profiles.get(profiles.size() - 1).getStrContnetId());
		// The download folder must be left empty once the package is installed.
		assertEquals(0, new File(app.getFileManager().getDownlaodPath()).list().length);

		// The go button closes the shop and turns the pager to the new package's page, titled 日常.
		everyday.goBtn.performClick();
		assertFalse(shop.isShowing());
		final ViewPager pager = pager(contents.getWindow().getDecorView());
		runUntil("the package's page", () -> pager.getAdapter().getCount() == 4 && "日常".equals(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
	}

	@Test
	public void cancelledDownloadLeavesNothingInstalled() throws Exception {
		contents = contents();
		openShop();
		// Counts taken before the download so that the cancel can be shown to add nothing.
		int heads = app.getHeadResourceManager().getHeadList().size();
		int profiles = app.getProfileManager().getProfileList().size();
		final ItemHolder everyday = row(0);
		// holdFiles makes file requests wait, so the download is still running when cancel is
		// tapped; the files are released only after the tap.
		server.holdFiles();
		everyday.downloadBtn.performClick();
		assertEquals(View.VISIBLE, everyday.cancelBtn.getVisibility());
		everyday.cancelBtn.performClick();
		// Releasing lets the held requests finish, so the background work can end and
		// isDownloading can turn false.
		server.releaseFiles();
		runUntil("the cancel", () -> everyday.downloadBtn.getVisibility() == View.VISIBLE && !shop.isDownloading());

		// The content is still offered for download, and no package with its id was installed.
		assertTrue(app.getContentManager().isEnableDownload("shop-0001"));
		for (FaceconPackage p : app.getContentManager().getPackageList()) {
			assertNotEquals("pkg_general_01", p.getId());
		}
		assertEquals(heads, app.getHeadResourceManager().getHeadList().size());
		assertEquals(profiles, app.getProfileManager().getProfileList().size());
		assertEquals(0, new File(app.getFileManager().getDownlaodPath()).list().length);
	}

	@Test
	public void aDownloadThatFailsLeavesTheRowToDownloadAgain() throws Exception {
		contents = contents();
		openShop();
		final ItemHolder everyday = row(0);
		// With the server stopped, every request fails, so the download ends in failure.
		server.stop();
		everyday.downloadBtn.performClick();
		runUntil("the failed download", () -> !shop.isDownloading());
		assertEquals(View.VISIBLE, everyday.downloadBtn.getVisibility());
		assertEquals(View.GONE, everyday.goBtn.getVisibility());
		assertTrue(app.getContentManager().isEnableDownload("shop-0001"));
	}

	@Test
	public void anExpiredTokenIsRenewedAndTheListStillLoads() throws Exception {
		contents = contents();
		// Keeps the current token, then expires every token issued, so the shop's first call is
		// refused and must authenticate again.
		String expired = app.getToken();
		server.expireTokens();
		openShop();
		assertEquals(10, list.getAdapter().getCount());
		// A new token has replaced the expired one.
		assertNotEquals(expired, app.getToken());
	}

	@Test
	public void withoutNetworkTheShopShowsTheNetworkError() throws Exception {
		contents = contents();
		offline();
		// Opens the shop directly, because openShop waits for rows that never arrive offline.
		contents.findViewById(R.id.ImageView01).performClick();
		shop = (ShopDialog) ShadowDialog.getLatestDialog();
		// A single step is enough for the error view to show while the list stays GONE.
		step();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.network_error).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.main_list_view).getVisibility());
	}
}
