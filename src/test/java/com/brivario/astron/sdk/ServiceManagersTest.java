/*
 * Each test takes a typed manager from the base class, makes one or more requests with a fresh
 * token and checks fields of the answer. Where the model has no getter for a value, body() reads
 * the raw result map. The statistics test depends on a log counter that grows across its three
 * calls within one server run.
 */
package com.brivario.astron.sdk;

import static org.junit.Assert.assertEquals;

import com.brivario.astron.sdk.AstronClient.AstronServiceType;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.interfaces.ICouponManager;
import com.brivario.astron.sdk.interfaces.IPromotionManager;
import com.brivario.astron.sdk.interfaces.IPromotionManager.PromotionSearchApplyType;
import com.brivario.astron.sdk.interfaces.IPushManager;
import com.brivario.astron.sdk.interfaces.IStatisticsManager;
import com.brivario.astron.sdk.services.coupon.model.AstronCouponUseModel;
import com.brivario.astron.sdk.services.promotion.model.AstronPromotionListModel;
import com.renvenix.facecon_cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Promotions, push, statistics and coupons. */
public class ServiceManagersTest extends AstronSdkTestBase {

	/**
	 * Collects promotionId in list order.
	 */
	private static List<Object> promotionIds(AstronPromotionListModel model) {
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> promotion : model.getPromotionListObject()) {
			ids.add(promotion.get("promotionId"));
		}
		return ids;
	}

	@Test
	public void listsPromotionsByFlagOrApplyType() throws Exception {
		IPromotionManager promotions = manager(AstronServiceType.Promotion);
		String token = token();
		Recorder<AstronPromotionListModel> active = new Recorder<AstronPromotionListModel>() {};
		// The flag is passed as the raw string A, where later calls use PromotionSearchApplyType
		// constants; with false as the last flag this returns promo-0001 alone.
		promotions.getPromotionList(app, token, "A", false, 1, 10, active);
		AstronPromotionListModel model = active.awaitOk();
		// The id list is compared through toString, in the form [id, ...].
		assertEquals("[promo-0001]", promotionIds(model).toString());
		assertEquals(server.getBaseUrl(), model.getRootDomain());

		Recorder<AstronPromotionListModel> inactive = new Recorder<AstronPromotionListModel>() {};
		promotions.getPromotionList(app, token, PromotionSearchApplyType.SEARCH_APPLY_TYPE_INACTIVE, false, 1, 10, inactive);
		// promo-0002 is the one getsOnePromotion shows with applyFlag I.
		assertEquals("[promo-0002]", promotionIds(inactive.awaitOk()).toString());

		// all flags, but only those running now
		Recorder<AstronPromotionListModel> current = new Recorder<AstronPromotionListModel>() {};
		promotions.getPromotionList(app, token, PromotionSearchApplyType.SEARCH_APPLY_TYPE_ALL, true, 1, 10, current);
		// promo-0002 matches ALL but is dropped because true limits the list to running
		// promotions.
		assertEquals("[promo-0001]", promotionIds(current.awaitOk()).toString());
	}

	@Test
	public void getsOnePromotion() throws Exception {
		IPromotionManager promotions = manager(AstronServiceType.Promotion);
		Recorder<AstronRespBaseModel> recorder = new Recorder<AstronRespBaseModel>() {};
		promotions.getPromotion(app, token(), "promo-0002", recorder);
		// The result body holds a nested promotion map.
		assertEquals("I", ((Map<String, Object>) body(recorder.awaitOk()).get("promotion")).get("applyFlag"));
	}

	@Test
	public void registersPushDevice() throws Exception {
		IPushManager push = manager(AstronServiceType.Push);
		Recorder<AstronRespBaseModel> recorder = new Recorder<AstronRespBaseModel>() {};
		push.registDevice(app, token(), app.getString(R.string.APPLICATION_ID), "member@example.com", "registration-0001", recorder);
		// The fresh server counts one device after this single registration.
		assertEquals(1, body(recorder.awaitOk()).get("deviceCount"));
	}

	@Test
	public void sendsExecuteSessionAndActionLogs() throws Exception {
		IStatisticsManager statistics = manager(AstronServiceType.Statistics);
		String token = token();
		String appId = app.getString(R.string.APPLICATION_ID);
		Recorder<AstronRespBaseModel> execute = new Recorder<AstronRespBaseModel>() {};
		statistics.sendExecuteLog(app, token, appId, execute);
		// logCount rises to 1, 2 and 3 across the three calls, so the order of calls matters.
		assertEquals(1, body(execute.awaitOk()).get("logCount"));
		Recorder<AstronRespBaseModel> session = new Recorder<AstronRespBaseModel>() {};
		statistics.sendSessionLog(app, token, appId, "ContentActivity", 42000, session);
		assertEquals(2, body(session.awaitOk()).get("logCount"));
		Recorder<AstronRespBaseModel> action = new Recorder<AstronRespBaseModel>() {};
		statistics.sendActionLog(app, token, "share", "package", "pkg_general_01", 1, action);
		assertEquals(3, body(action.awaitOk()).get("logCount"));
	}

	@Test
	public void usesCouponCode() throws Exception {
		ICouponManager coupons = manager(AstronServiceType.Coupon);
		Recorder<AstronCouponUseModel> recorder = new Recorder<AstronCouponUseModel>() {};
		// Coupon number 1002 with its code yields a different item code from coupon 1001.
		coupons.useCouponCode(app, 1002, "WELCOME-0002", "user-0001", recorder);
		assertEquals("pkg_affiliate_01", recorder.awaitOk().getItemCode());
	}
}
