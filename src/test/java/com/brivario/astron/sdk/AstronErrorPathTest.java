/*
 * Exercises the SDK's failure paths and the three ways they surface. Argument checks throw
 * AstronException with BadParameter from the calling method itself. Server refusals arrive through
 * onSuccess as a model whose result code is not OK. A transport failure reaches onFailure, which
 * Recorder.await rethrows. Point calls report refusals as the exception argument of their
 * callback, next to the balance. Each test waits on the base class's holders, which drive the main
 * looper.
 */
package com.brivario.astron.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brivario.astron.sdk.AstronClient.AstronServiceType;
import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel.ResultCodeType;
import com.brivario.astron.sdk.interfaces.IContentsManager;
import com.brivario.astron.sdk.interfaces.ICouponManager;
import com.brivario.astron.sdk.interfaces.IPromotionManager;
import com.brivario.astron.sdk.interfaces.IStatisticsManager;
import com.brivario.astron.sdk.services.contents.model.AstronContentsListModel;
import com.brivario.astron.sdk.services.contents.model.AstronOrderModel;
import com.brivario.astron.sdk.services.contents.model.AstronSearchModel;
import com.brivario.astron.sdk.services.coupon.model.AstronCouponUseModel;
import com.brivario.astron.sdk.services.users.model.AstronUserSexType;
import com.brivario.astron.sdk.services.users.model.AstronUserSignUpModel;
import com.renvenix.facecon_cn.R;

import java.util.List;

import org.junit.Test;

public class AstronErrorPathTest extends AstronSdkTestBase {

	/**
	 * Lets each refused call be passed as an anonymous class, since run() may throw the checked
	 * AstronException.
	 */
	private interface Call {
		void run() throws AstronException;
	}

	/**
	 * Passes only when run() throws an AstronException of type BadParameter. A normal return
	 * reaches fail, whose AssertionError is not an AstronException, so it escapes the catch and
	 * fails the test.
	 */
	private static void assertBadParameter(Call call) {
		try {
			call.run();
			fail("no exception");
		} catch (AstronException e) {
			assertEquals(AstronExceptionType.BadParameter, e.getExceptionType());
		}
	}

	@Test
	public void blankArgumentsAreRefusedBeforeSending() {
		final IContentsManager contents = manager(AstronServiceType.Contents);
		final IPromotionManager promotions = manager(AstronServiceType.Promotion);
		final IStatisticsManager statistics = manager(AstronServiceType.Statistics);
		final ICouponManager coupons = manager(AstronServiceType.Coupon);
		// One handler is shared by every call below, so its done flag covers them all.
		final Recorder<AstronRespBaseModel> handler = new Recorder<AstronRespBaseModel>() {};
		assertBadParameter(new Call() { public void run() throws AstronException {
			// A content type of a single space is refused, so a blank string counts the same as an
			// empty one.
			contents.getContentsList(app, "t", " ", (List<AstronSearchModel>) null, (List<AstronOrderModel>) null, 1, 10, handler); } });
		assertBadParameter(new Call() { public void run() throws AstronException {
			contents.getContents(app, "t", "shop", "", handler); } });
		assertBadParameter(new Call() { public void run() throws AstronException {
			promotions.getPromotion(app, "t", null, handler); } });
		assertBadParameter(new Call() { public void run() throws AstronException {
			statistics.sendExecuteLog(app, "t", "", handler); } });
		assertBadParameter(new Call() { public void run() throws AstronException {
			// The coupon number and code are valid ones that couponIsUsedOnlyOnce accepts; only
			// the whitespace user id is wrong.
			coupons.useCouponCode(app, 1001, "WELCOME-0001", " ", handler); } });
		assertBadParameter(new Call() { public void run() throws AstronException {
			// A null token is refused locally for signUp, while getContentsList sends a null token
			// and gets Unauthorized back, as in the next test.
			users.signUp(app, null, appId, "a@example.com", "pw", "nick", AstronUserSexType.SEX_TYPE_M, null, handler); } });
		assertBadParameter(new Call() { public void run() throws AstronException {
			// A negative amount is refused, whereas addEditableNumericFieldValue in
			// ContentsManagerTest accepts -3.
			users.addPoint(app, "t", "coin", appId, -1, null, new PointResult()); } });
		// Read without idling the main looper, so this shows only that no callback ran during the
		// calls themselves.
		assertEquals(false, handler.done);
	}

	@Test
	public void expiredTokenComesBackUnauthorizedAndANewOneWorks() throws Exception {
		IContentsManager contents = manager(AstronServiceType.Contents);
		String shop = app.getString(R.string.CONTENTS_TYPE_SHOP);
		String token = token();
		// Invalidates the token issued just above, so the next request carries an expired one.
		server.expireTokens();
		Recorder<AstronContentsListModel> expired = new Recorder<AstronContentsListModel>() {};
		contents.getContentsList(app, token, shop, (List<AstronSearchModel>) null, null, 1, 10, expired);
		// await, not awaitOk: the refusal comes through onSuccess with Unauthorized. Had it gone
		// to onFailure, await would throw.
		assertEquals(ResultCodeType.Unauthorized, expired.await().getResultCode());
		Recorder<AstronContentsListModel> missing = new Recorder<AstronContentsListModel>() {};
		contents.getContentsList(app, null, shop, (List<AstronSearchModel>) null, null, 1, 10, missing);
		assertEquals(ResultCodeType.Unauthorized, missing.await().getResultCode());

		Recorder<AstronContentsListModel> renewed = new Recorder<AstronContentsListModel>() {};
		// A token fetched after expireTokens works again, and the page of 10 is full.
		contents.getContentsList(app, token(), shop, (List<AstronSearchModel>) null, null, 1, 10, renewed);
		assertEquals(10, renewed.awaitOk().getContentsInfoList().size());
	}

	@Test
	public void transportFailureGoesToOnFailure() throws Exception {
		String token = token();
		// The server is stopped after the token is issued but before the list request, so only the
		// request's connection fails.
		server.stop();
		Recorder<AstronContentsListModel> recorder = new Recorder<AstronContentsListModel>() {};
		this.<IContentsManager>manager(AstronServiceType.Contents).getContentsList(app, token, "shop", (List<AstronSearchModel>) null, null, 1, 10, recorder);
		try {
			recorder.await();
			fail("no failure");
		} catch (AstronException e) {
			// await rethrows the exception that onFailure recorded, and its type is Network.
			assertEquals(AstronExceptionType.Network, e.getExceptionType());
		}
	}

	/**
	 * PointResult.await never throws, so the test reads both the balance and the error from each
	 * callback.
	 */
	@Test
	public void pointsShortAndDuplicateTransactionAreRefused() throws Exception {
		String token = signedInUser("short@example.com");
		PointResult add = new PointResult();
		users.addPoint(app, token, "coin", appId, 50, "tx-7", add);
		assertEquals(Long.valueOf(50), add.await().points);

		PointResult again = new PointResult();
		users.addPoint(app, token, "coin", appId, 50, "tx-7", again);
		// Reusing transaction id tx-7 is refused as DuplicateTransactionId.
		assertEquals(AstronExceptionType.DuplicateTransactionId, again.await().error.getExceptionType());
		// The callback still reports 50, so the first add of 50 was not applied a second time.
		assertEquals(Long.valueOf(50), again.points);

		PointResult spend = new PointResult();
		users.spendPoint(app, token, "coin", appId, 51, spend);
		// 51 is one more than the balance of 50, so the spend is refused with NotEnoughPoint and
		// the balance stays 50.
		assertEquals(AstronExceptionType.NotEnoughPoint, spend.await().error.getExceptionType());
		assertEquals(Long.valueOf(50), spend.points);
	}

	@Test
	public void couponIsUsedOnlyOnce() throws Exception {
		ICouponManager coupons = manager(AstronServiceType.Coupon);
		Recorder<AstronCouponUseModel> first = new Recorder<AstronCouponUseModel>() {};
		coupons.useCouponCode(app, 1001, "WELCOME-0001", "user-0001", first);
		assertEquals("pkg_general_01", first.awaitOk().getItemCode());
		Recorder<AstronCouponUseModel> second = new Recorder<AstronCouponUseModel>() {};
		coupons.useCouponCode(app, 1001, "WELCOME-0001", "user-0002", second);
		// The same coupon number and code for a second user comes back as Conflict through
		// onSuccess.
		assertEquals(ResultCodeType.Conflict, second.await().getResultCode());
	}

	@Test
	public void emailSignsUpOnlyOnce() throws Exception {
		String token = token();
		assertEquals(ResultCodeType.OK, signUp(token, "twice@example.com").getResultCode());
		AstronUserSignUpModel again = signUp(token, "twice@example.com");
		// The second sign-up with the same email and token is answered with Conflict.
		assertEquals(ResultCodeType.Conflict, again.getResultCode());
	}
}
