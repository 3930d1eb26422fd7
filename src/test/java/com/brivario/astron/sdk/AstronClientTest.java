/*
 * Checks that the client built by the base class is the one getInstance returns for the same
 * credential, and that getAstronServiceManger hands out a manager of the matching interface for
 * each service type. The second test checks that two token requests give different tokens. It then
 * runs a contents list request through a manager fetched with the one-argument form of
 * getAstronServiceManger.
 */
package com.brivario.astron.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brivario.astron.sdk.AstronClient.AstronServiceType;
import com.brivario.astron.sdk.auth.BasicCredential;
import com.brivario.astron.sdk.interfaces.IAuthManager;
import com.brivario.astron.sdk.interfaces.IContentsManager;
import com.brivario.astron.sdk.interfaces.IPromotionManager;
import com.brivario.astron.sdk.interfaces.IPushManager;
import com.brivario.astron.sdk.interfaces.IStatisticsManager;
import com.brivario.astron.sdk.interfaces.ICouponManager;
import com.brivario.astron.sdk.interfaces.IUsersManager;
import com.brivario.astron.sdk.services.contents.model.AstronContentsListModel;
import com.brivario.astron.sdk.services.contents.modelv2.AstronSortModel;
import com.renvenix.facecon_cn.R;

import java.util.Collections;

import org.junit.Test;

public class AstronClientTest extends AstronSdkTestBase {

	@Test
	public void clientFromCredentialHandsOutEveryManager() throws Exception {
		// Compared with ==, not equals: a second getInstance with the same key and service id
		// strings as startServer must give back the very object the base class stored.
		assertTrue(AstronClient.getInstance(new BasicCredential(app.getString(R.string.SECURE_KEY), app.getString(R.string.SERVICE_ID))) == client);
		assertTrue(client.getAstronServiceManger(AstronServiceType.Auth, 3000) instanceof IAuthManager);
		assertTrue(client.getAstronServiceManger(AstronServiceType.Contents, 3000) instanceof IContentsManager);
		assertTrue(client.getAstronServiceManger(AstronServiceType.Promotion, 3000) instanceof IPromotionManager);
		assertTrue(client.getAstronServiceManger(AstronServiceType.Push, 3000) instanceof IPushManager);
		assertTrue(client.getAstronServiceManger(AstronServiceType.Statistics, 3000) instanceof IStatisticsManager);
		assertTrue(client.getAstronServiceManger(AstronServiceType.Coupon, 3000) instanceof ICouponManager);
		assertTrue(client.getAstronServiceManger(AstronServiceType.Users, 3000) instanceof IUsersManager);
		// No interface is checked for Invite, only that some manager comes back.
		assertNotNull(client.getAstronServiceManger(AstronServiceType.Invite, 3000));
	}

	@Test
	public void tokenIsIssuedAndAccepted() throws Exception {
		String token = token();
		assertNotNull(token);
		// Each token() call is a full round trip that also asserts OK, so this shows every
		// getToken request yields a fresh token.
		assertFalse(token.equals(token()));

		// the one-argument form sets the default timeout (-1), with which requests still go out
		IContentsManager contents = (IContentsManager) client.getAstronServiceManger(AstronServiceType.Contents);
		Recorder<AstronContentsListModel> recorder = new Recorder<AstronContentsListModel>() {};
		// The null query and a list of AstronSortModel select the sorted list form; page 1 with a
		// page size of 10.
		contents.getContentsList(app, token, app.getString(R.string.CONTENT_TYPE_INFO), null,
				Collections.singletonList(new AstronSortModel("registerDate", false)), 1, 10, recorder);
		// awaitOk also checks the OK result code; the page of 10 holds exactly one entry of the
		// info type.
		assertEquals(1, recorder.awaitOk().getContentsInfoList().size());
	}
}
