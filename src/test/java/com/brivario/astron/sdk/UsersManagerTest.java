/*
 * Tests IUsersManager: the duplicate-account check and sign-up, sign-in by three methods, sign-out
 * and unsubscribe, login history and devices, item inventory with counts and sums, and points with
 * their history. Most tests start from signedInUser, so their token belongs to a signed-in
 * account. Results are read from the holders after waiting on them.
 */
package com.brivario.astron.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivario.astron.sdk.AstronClient.AstronServiceType;
import com.brivario.astron.sdk.common.exception.AstronUsersException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel.ResultCodeType;
import com.brivario.astron.sdk.interfaces.IUsersManager;
import com.brivario.astron.sdk.services.users.model.AstronUserCheckDupModel;
import com.brivario.astron.sdk.services.users.model.AstronUserDeviceListModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemHistoryListSizeModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListSizeModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListSumModel;
import com.brivario.astron.sdk.services.users.model.AstronUserLoginHistoryListModel;
import com.brivario.astron.sdk.services.users.model.AstronUserModel;
import com.brivario.astron.sdk.services.users.model.AstronUserPointHistoryModel;
import com.brivario.astron.sdk.services.users.model.AstronUserSexType;
import com.brivario.astron.sdk.services.users.model.AstronUserSignUpModel;
import com.renvenix.facecon_cn.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UsersManagerTest extends AstronSdkTestBase {

	/**
	 * Returns the model even when its result code is Unauthorized, because UserResult.await throws
	 * only for a callback exception.
	 */
	private AstronUserModel userInfo(String token) throws Exception {
		UserResult result = new UserResult();
		users.getUserInfo(app, token, result);
		return result.await();
	}

	@Test
	public void signsUpAfterDuplicateCheck() throws Exception {
		String token = token();
		Recorder<AstronUserCheckDupModel> before = new Recorder<AstronUserCheckDupModel>() {};
		users.checkDuplicateAccount(app, token, "new@example.com", before);
		// The same address is usable before sign-up and not usable after, so the server records
		// the new account.
		assertTrue(before.awaitOk().isUsableAccount());

		AstronUserSignUpModel signedUp = signUp(token, "new@example.com");
		assertEquals(ResultCodeType.OK, signedUp.getResultCode());
		assertEquals("new@example.com", signedUp.getEmail());
		assertEquals(appId, signedUp.getApplicationId());
		assertEquals(AstronUserSexType.SEX_TYPE_F, signedUp.getSex());
		assertEquals("1990-01-01", signedUp.getBirthDay());
		// A positive registerDate is all that is checked, not a particular value.
		assertTrue(signedUp.getRegisterDate() > 0);

		Recorder<AstronUserCheckDupModel> after = new Recorder<AstronUserCheckDupModel>() {};
		users.checkDuplicateAccount(app, token, "new@example.com", after);
		assertFalse(after.awaitOk().isUsableAccount());
	}

	@Test
	public void signsInViaAstronGetsUserInfoAndSignsOut() throws Exception {
		String token = signedInUser("astron@example.com");
		AstronUserModel user = userInfo(token);
		assertEquals(ResultCodeType.OK, user.getResultCode());
		assertEquals("astron@example.com", user.getUser().get("email"));

		UserResult wrongPassword = new UserResult();
		users.signInViaAstron(app, token(), appId, "astron@example.com", "guess", wrongPassword);
		// A wrong password, even with a fresh token, comes back as Forbidden in the result code,
		// not as an exception.
		assertEquals(ResultCodeType.Forbidden, wrongPassword.await().getResultCode());

		Recorder<AstronRespBaseModel> signOut = new Recorder<AstronRespBaseModel>() {};
		users.signOut(app, token, signOut);
		signOut.awaitOk();
		// After signOut the same token is answered with Unauthorized.
		assertEquals(ResultCodeType.Unauthorized, userInfo(token).getResultCode());
	}

	@Test
	public void signsInViaFacebookAndGoogleAndUnsubscribes() throws Exception {
		String facebook = token();
		UserResult viaFacebook = new UserResult();
		// Each provider gets its own token, so each sign-in binds a separate session.
		users.signInViaFacebook(app, facebook, appId, "fb-1001", "fb-access", viaFacebook);
		// The user map reports the auth type FB for this sign-in.
		assertEquals("FB", viaFacebook.await().getUser().get("authType"));

		String google = token();
		UserResult viaGoogle = new UserResult();
		users.signInViaGoogle(app, google, appId, "gg-2002", "gg-access", viaGoogle);
		assertEquals("gg-2002", viaGoogle.await().getUser().get("authUserId"));

		Recorder<AstronRespBaseModel> unsubscribe = new Recorder<AstronRespBaseModel>() {};
		users.unsubscribe(app, google, unsubscribe);
		unsubscribe.awaitOk();
		// Unsubscribing ends the second provider's session, while the first provider's token still
		// gets OK.
		assertEquals(ResultCodeType.Unauthorized, userInfo(google).getResultCode());
		assertEquals(ResultCodeType.OK, userInfo(facebook).getResultCode());
	}

	@Test
	public void listsLoginHistoryAndDevicesAndReleasesThem() throws Exception {
		String token = signedInUser("devices@example.com");
		Recorder<AstronUserLoginHistoryListModel> history = new Recorder<AstronUserLoginHistoryListModel>() {};
		users.getLoginHistory(app, token, appId, 1, 10, history);
		// One login is recorded, the sign-in done by signedInUser.
		assertEquals(1, history.awaitOk().getUserLoginHistoryList().size());
		assertEquals(appId, history.result.getUserLoginHistoryList().get(0).getAppId());
		// clientIP must equal the host part of the server's base URL, parsed with java.net.URI.
		assertEquals(new java.net.URI(server.getBaseUrl()).getHost(), history.result.getUserLoginHistoryList().get(0).getClientIP());

		Recorder<AstronUserDeviceListModel> devices = new Recorder<AstronUserDeviceListModel>() {};
		users.getDeviceList(app, token, devices);
		List<Map<String, Object>> list = devices.awaitOk().getDeviceList();
		// The device id is the ANDROID_ID that startServer wrote.
		assertEquals("android-id-0001", list.get(0).get("deviceId"));

		Recorder<AstronRespBaseModel> release = new Recorder<AstronRespBaseModel>() {};
		users.releaseDevice(app, token, java.util.Arrays.asList("android-id-0001"), release);
		release.awaitOk();
		Recorder<AstronUserDeviceListModel> after = new Recorder<AstronUserDeviceListModel>() {};
		users.getDeviceList(app, token, after);
		// Releasing by id leaves an empty device list.
		assertTrue(after.awaitOk().getDeviceList().isEmpty());
	}

	@Test
	public void keepsInventory() throws Exception {
		String token = signedInUser("items@example.com");
		// Rows of item code and amount: sticker-1 is added twice, with 2 and 3, and sticker-2
		// once, with 1.
		for (Object[] put : new Object[][] { { "sticker-1", 2 }, { "sticker-1", 3 }, { "sticker-2", 1 } }) {
			Recorder<AstronRespBaseModel> add = new Recorder<AstronRespBaseModel>() {};
			users.addItem(app, token, "sticker", appId, (String) put[0], (Integer) put[1], add);
			add.awaitOk();
		}
		Recorder<AstronUserItemListModel> items = new Recorder<AstronUserItemListModel>() {};
		users.getItems(app, token, "sticker", 1, 10, items);
		List<Map<String, Object>> list = items.awaitOk().getItemList();
		// Adds of one code merge into one entry, so three adds give two entries.
		assertEquals(2, list.size());
		assertEquals(2, items.result.getTotalCount());
		// The first entry is sticker-1 with 2 + 3 = 5.
		assertEquals(5, list.get(0).get("ea"));

		Recorder<AstronUserItemListModel> history = new Recorder<AstronUserItemListModel>() {};
		users.getItemHistory(app, token, "sticker", 1, 10, history);
		// History keeps each of the three adds separately.
		assertEquals(3, history.awaitOk().getItemList().size());

		Recorder<AstronUserItemListSizeModel> size = new Recorder<AstronUserItemListSizeModel>() {};
		// The nulls leave the optional filters unset; the size counts the two distinct items.
		users.getItemListSize(app, token, "sticker", appId, null, null, null, null, size);
		assertEquals(2, size.awaitOk().getSize());
		Recorder<AstronUserItemListSumModel> sum = new Recorder<AstronUserItemListSumModel>() {};
		users.getItemListSum(app, token, "sticker", appId, "sticker-1", null, null, null, sum);
		// Filtered to sticker-1, the sum is 5.
		assertEquals(5, sum.awaitOk().getTotalEa());
		Recorder<AstronUserItemHistoryListSizeModel> historySize = new Recorder<AstronUserItemHistoryListSizeModel>() {};
		users.getItemHistoryListSize(app, token, "sticker", appId, null, null, null, null, historySize);
		assertEquals(3, historySize.awaitOk().getSize());
	}

	@Test
	public void addsSpendsAndReportsPoints() throws Exception {
		String token = signedInUser("points@example.com");
		PointResult add = new PointResult();
		users.addPoint(app, token, "coin", appId, 100, "tx-1", add);
		assertEquals(Long.valueOf(100), add.await().points);
		assertNull(add.error);
		PointResult spend = new PointResult();
		users.spendPoint(app, token, "coin", appId, 30, spend);
		// 100 added, less 30 spent, leaves 70.
		assertEquals(Long.valueOf(70), spend.await().points);
		assertNull(spend.error);
		PointResult current = new PointResult();
		users.getCurrentPoints(app, token, "coin", current);
		assertEquals(Long.valueOf(70), current.await().points);

		Recorder<AstronUserPointHistoryModel> used = new Recorder<AstronUserPointHistoryModel>() {};
		users.getPointHistory(app, token, "coin", IUsersManager.PointHistoryOption.U, 1, 10, used);
		List<Map<String, Object>> list = used.awaitOk().getPointHistoryList();
		assertEquals(1, list.size());
		// Option U returns only the spend, with its value of 30.
		assertEquals(30, list.get(0).get("pointValue"));
		Recorder<AstronUserPointHistoryModel> all = new Recorder<AstronUserPointHistoryModel>() {};
		users.getPointHistory(app, token, "coin", IUsersManager.PointHistoryOption.A, 1, 10, all);
		// Option A returns both the add and the spend.
		assertEquals(2, all.awaitOk().getPointHistoryList().size());
		assertEquals(2, all.result.getTotalCount());
	}
}
