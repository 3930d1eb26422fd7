/*
 * Tests IContentsManager against the server's seeded shop, info, pull-message and event-message
 * contents. It covers the searched and ordered list, the sorted list over one or several types
 * with an optional query object, single fetches including a missing id, a rule-set list, and
 * adding to a numeric field. JUnit runs the base class's setup before setUpManager, so client and
 * app already exist when each test gets its manager, token and shop type.
 */
package com.brivario.astron.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivario.astron.sdk.AstronClient.AstronServiceType;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.interfaces.IContentsManager;
import com.brivario.astron.sdk.services.contents.model.AstronContentsListModel;
import com.brivario.astron.sdk.services.contents.model.AstronContentsModel;
import com.brivario.astron.sdk.services.contents.model.AstronOrderModel;
import com.brivario.astron.sdk.services.contents.model.AstronSearchModel;
import com.brivario.astron.sdk.services.contents.modelv2.AstronQueryObject;
import com.brivario.astron.sdk.services.contents.modelv2.AstronSortModel;
import com.renvenix.facecon_cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class ContentsManagerTest extends AstronSdkTestBase {

	private IContentsManager contents;
	private String token;
	private String shop;

	@Before
	public void setUpManager() throws Exception {
		contents = manager(AstronServiceType.Contents);
		token = token();
		shop = app.getString(R.string.CONTENTS_TYPE_SHOP);
	}

	/**
	 * Keeps the list order, so comparisons against it check order as well as membership.
	 */
	private static List<String> ids(AstronContentsListModel model) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> content : model.getContentsInfoList()) {
			ids.add((String) content.get("contentsId"));
		}
		return ids;
	}

	/**
	 * The page size is 1, so pageNum n returns the nth matching item.
	 */
	private AstronContentsListModel shopPage(int pageNum) throws Exception {
		// the shop screen's query: released, for Android or all, visible to users; by order, then newest
		List<AstronSearchModel> search = Arrays.asList(new AstronSearchModel("", "date", "#CURRENT#", "LT"),
				new AstronSearchModel("AND", "OS", "android", "IS"), new AstronSearchModel("OR", "OS", "all", "IS"),
				new AstronSearchModel("AND", "contentVisible", "user", "IS"));
		// Sorted by the order field descending, then registerDate descending among equal orders.
		List<AstronOrderModel> order = Arrays.asList(new AstronOrderModel("order", "DESC"), new AstronOrderModel("registerDate", "DESC"));
		Recorder<AstronContentsListModel> recorder = new Recorder<AstronContentsListModel>() {};
		contents.getContentsList(app, token, shop, search, order, pageNum, 1, recorder);
		return recorder.awaitOk();
	}

	@Test
	public void listV1SearchesOrdersAndPages() throws Exception {
		AstronContentsListModel first = shopPage(1);
		assertEquals(Arrays.asList("shop-0001"), ids(first));
		Map<String, Object> fieldSet = (Map<String, Object>) first.getContentsInfoList().get(0).get("contentsFieldSet");
		// The first shop page's item has 3 in its order field.
		assertEquals(3, fieldSet.get("order"));
		// The SDK delivers registerDate as a Long.
		assertTrue(first.getContentsInfoList().get(0).get("registerDate") instanceof Long);
		// The domain reported with the list is the base URL of the local server.
		assertEquals(server.getBaseUrl(), first.getContentsDomain());
		assertEquals(Arrays.asList("shop-0002"), ids(shopPage(2)));
		// A page past the last match comes back OK with an empty list, not as an error.
		assertEquals(Collections.emptyList(), ids(shopPage(13)));

		// no search list: every shop content, newest first; the second page of 10 holds the oldest five
		Recorder<AstronContentsListModel> all = new Recorder<AstronContentsListModel>() {};
		// The cast picks the overload that takes an AstronSearchModel list.
		contents.getContentsList(app, token, shop, (List<AstronSearchModel>) null, Arrays.asList(new AstronOrderModel("registerDate", "DESC")), 2, 10, all);
		assertEquals(Arrays.asList("shop-0005", "shop-0004", "shop-0003", "shop-0002", "shop-0001"), ids(all.awaitOk()));
	}

	@Test
	public void listV2ForOneOrManyTypes() throws Exception {
		List<AstronSortModel> newestFirst = Collections.singletonList(new AstronSortModel("registerDate", false));
		Recorder<AstronContentsListModel> info = new Recorder<AstronContentsListModel>() {};
		// A null query with a single content type.
		contents.getContentsList(app, token, app.getString(R.string.CONTENT_TYPE_INFO), null, newestFirst, 1, 10, info);
		Map<String, Object> fieldSet = (Map<String, Object>) info.awaitOk().getContentsInfoList().get(0).get("contentsFieldSet");
		// The version string of the first item is compared exactly as stored.
		assertEquals("1.3.5.2", fieldSet.get("version"));

		List<String> types = Arrays.asList(app.getString(R.string.CONTENT_TYPE_PULL_MESSAGE), app.getString(R.string.CONTENT_TYPE_EVENT_MESSAGE));
		Recorder<AstronContentsListModel> both = new Recorder<AstronContentsListModel>() {};
		// The overload with a list of types merges both into one result; two items in total come
		// back.
		contents.getContentsList(app, token, types, null, newestFirst, 1, 10, both);
		assertEquals(2, both.awaitOk().getContentsInfoList().size());

		// Supplies the query as a JSON object; matching on contentsId narrows the two-type list to
		// one item.
		AstronQueryObject eventOnly = new AstronQueryObject() {
			@Override
			public JSONObject getJSONObject() throws JSONException {
				return new JSONObject().put("contentsId", "event-0001");
			}
		};
		Recorder<AstronContentsListModel> queried = new Recorder<AstronContentsListModel>() {};
		contents.getContentsList(app, token, types, eventOnly, newestFirst, 1, 10, queried);
		assertEquals(Arrays.asList("event-0001"), ids(queried.awaitOk()));
	}

	@Test
	public void getsOneContents() throws Exception {
		Recorder<AstronContentsModel> recorder = new Recorder<AstronContentsModel>() {};
		contents.getContents(app, token, shop, "shop-0002", recorder);
		AstronContentsModel model = recorder.awaitOk();
		assertEquals("shop-0002", model.getContentsId());
		assertEquals(server.getBaseUrl(), model.getContentsDomain());
		// packageId sits in the nested contentsFieldSet map, not at the top level.
		assertEquals("pkg_affiliate_01", ((Map<String, Object>) model.getContentsInfoMap().get("contentsFieldSet")).get("packageId"));

		Recorder<AstronContentsModel> missing = new Recorder<AstronContentsModel>() {};
		contents.getContents(app, token, shop, "shop-9999", missing);
		// await, not awaitOk: a missing id comes back through onSuccess with NotFound.
		assertEquals(AstronRespBaseModel.ResultCodeType.NotFound, missing.await().getResultCode());
	}

	@Test
	public void listsRuleSetContents() throws Exception {
		Recorder<AstronContentsListModel> recorder = new Recorder<AstronContentsListModel>() {};
		contents.getRuleSetContentsList(app, token, "hotspot-new", recorder);
		// The rule set returns four shop items in this order, with shop-0002 absent.
		assertEquals(Arrays.asList("shop-0005", "shop-0004", "shop-0003", "shop-0001"), ids(recorder.awaitOk()));
	}

	@Test
	public void addsToNumericField() throws Exception {
		Recorder<AstronRespBaseModel> add = new Recorder<AstronRespBaseModel>() {};
		// Adds 5, then the next call adds -3, so negative amounts are accepted here.
		contents.addEditableNumericFieldValue(app, token, shop, "shop-0001", "rewardCount", 5, add);
		add.awaitOk();
		Recorder<AstronRespBaseModel> subtract = new Recorder<AstronRespBaseModel>() {};
		contents.addEditableNumericFieldValue(app, token, shop, "shop-0001", "rewardCount", -3, subtract);
		subtract.awaitOk();

		Recorder<AstronContentsModel> recorder = new Recorder<AstronContentsModel>() {};
		contents.getContents(app, token, shop, "shop-0001", recorder);
		// 5 then -3 leaves 2, so the field started from 0 or was unset.
		assertEquals(2, ((Map<String, Object>) recorder.awaitOk().getContentsInfoMap().get("contentsFieldSet")).get("rewardCount"));
	}
}
