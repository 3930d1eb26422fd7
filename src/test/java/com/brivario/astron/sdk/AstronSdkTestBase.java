/*
 * Shared JUnit base run under Robolectric. Before each test it builds a fresh server, client,
 * users manager and application id. Its helpers fetch typed managers, tokens and raw result
 * bodies. Recorder, UserResult and PointResult record whatever the SDK calls back, and waitFor
 * idles the main looper until the holder's done flag is set, so asynchronous calls can be asserted
 * in line. startServer must run before any helper, because every helper uses client, app or users.
 */
package com.brivario.astron.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.brivario.astron.sdk.AstronClient.AstronServiceType;
import com.brivario.astron.sdk.auth.BasicCredential;
import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.exception.AstronUserPointException;
import com.brivario.astron.sdk.common.exception.AstronUsersException;
import com.brivario.astron.sdk.interfaces.IAuthManager;
import com.brivario.astron.sdk.interfaces.IUsersManager;
import com.brivario.astron.sdk.services.users.callback.AstronUserCallback;
import com.brivario.astron.sdk.services.users.callback.AstronUserPointCallback;
import com.brivario.astron.sdk.services.users.model.AstronUserModel;
import com.brivario.astron.sdk.services.users.model.AstronUserSexType;
import com.brivario.astron.sdk.services.users.model.AstronUserSignUpModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.services.auth.model.AstronTokenModel;
import com.brivario.astron.stub.AstronStubServer;
import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the stand-in backend (its seed with the test promotions) for each test, points the SDK at
 * it and builds the client from the app's credentials. Callbacks arrive on the main looper, which
 * the waits idle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AstronSdkTestBase {

	/**
	 * These fields are replaced by startServer before every test, so no state carries from one
	 * test to the next.
	 */
	protected AstronStubServer server;
	protected Application app;
	protected AstronClient client;
	protected IUsersManager users;
	protected String appId;

	@Before
	public void startServer() throws Exception {
		server = AppHost.withPromotions();
		server.start();
		// Set before getInstance runs below; stopServer clears the property again after each test.
		System.setProperty("astron.baseUrl", server.getBaseUrl());
		app = RuntimeEnvironment.getApplication();
		// The device id that UsersManagerTest later expects to find in the user's device list.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-0001");
		// AstronClientTest repeats this call with the same strings and expects the identical
		// object.
		client = AstronClient.getInstance(new BasicCredential(app.getString(R.string.SECURE_KEY), app.getString(R.string.SERVICE_ID)));
		users = manager(AstronServiceType.Users);
		appId = app.getString(R.string.APPLICATION_ID);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("astron.baseUrl");
	}

	protected <M> M manager(AstronServiceType type) {
		// Unchecked cast to whatever type the caller names. A wrong type argument only fails, with
		// ClassCastException, where the result is used. Every manager here gets a timeout of 3000.
		return (M) client.getAstronServiceManger(type, 3000);
	}

	protected String token() throws Exception {
		Recorder<AstronTokenModel> recorder = new Recorder<AstronTokenModel>() {};
		this.<IAuthManager>manager(AstronServiceType.Auth).getToken(app, recorder);
		AstronTokenModel model = recorder.await();
		// Stops the test unless the token request returned OK, so callers always receive a usable
		// token.
		assertEquals(AstronRespBaseModel.ResultCodeType.OK, model.getResultCode());
		return model.getToken();
	}

	/** The result body of a model that has no getter for the part a test looks at. */
	protected static Map<String, Object> body(AstronRespBaseModel model) throws Exception {
		// Reads the private field resultBody by reflection; renaming that field in
		// AstronRespBaseModel breaks every caller of body().
		Field field = AstronRespBaseModel.class.getDeclaredField("resultBody");
		field.setAccessible(true);
		return (Map<String, Object>) field.get(model);
	}

	protected interface Condition {
		boolean met();
	}

	/** Runs the main looper until the condition holds. */
	protected static void waitFor(Condition condition) throws InterruptedException {
		// A wall-clock deadline of 10000 ms, checked after every poll.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks queued on the Robolectric main looper, where callbacks are posted;
			// without this the done flags would never change.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			// A short pause between polls gives the SDK's network work time to finish.
			Thread.sleep(5);
		}
		fail("no callback within 10 s");
	}

	/** Keeps what the SDK delivers; subclass it with a concrete model type ({@code new Recorder<X>() {}}). */
	protected static class Recorder<T extends AstronRespBaseModel> extends AstronHandler<T> {
		/**
		 * These fields are package-private so tests can read result directly after awaitOk, as in
		 * history.result.
		 */
		T result;
		AstronException failure;
		boolean done;

		@Override
		public void onSuccess(T resultData) {
			// Each callback checks that it is delivered on the main thread.
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			result = resultData;
			done = true;
		}

		@Override
		public void onFailure(AstronException exception) {
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			failure = exception;
			done = true;
		}

		/**
		 * Returns the model once done is set. A recorded failure is rethrown instead, while a
		 * model with a non-OK result code is returned as is.
		 */
		T await() throws Exception {
			waitFor(new Condition() {
				public boolean met() {
					return done;
				}
			});
			if (failure != null) {
				throw failure;
			}
			return result;
		}

		/**
		 * Adds the OK check for tests that expect success.
		 */
		T awaitOk() throws Exception {
			T model = await();
			assertEquals(AstronRespBaseModel.ResultCodeType.OK, model.getResultCode());
			return model;
		}
	}

	/**
	 * The user callback delivers model and exception in one call; await throws the exception if
	 * there is one, otherwise returns the model.
	 */
	protected static class UserResult implements AstronUserCallback {
		AstronUserModel user;
		AstronUsersException error;
		boolean done;

		@Override
		public void onResult(AstronUserModel user, AstronUsersException e) {
			this.user = user;
			this.error = e;
			done = true;
		}

		AstronUserModel await() throws Exception {
			waitFor(new Condition() {
				public boolean met() {
					return done;
				}
			});
			if (error != null) {
				throw error;
			}
			return user;
		}
	}

	protected static class PointResult implements AstronUserPointCallback {
		Long points;
		AstronUserPointException error;
		boolean done;

		@Override
		public void onResult(Long currentPoints, AstronUserPointException e) {
			this.points = currentPoints;
			this.error = e;
			done = true;
		}

		/**
		 * Returns the holder itself and never throws, so a test can read points and error
		 * together, such as a balance of 50 next to a DuplicateTransactionId error.
		 */
		PointResult await() throws Exception {
			waitFor(new Condition() {
				public boolean met() {
					return done;
				}
			});
			return this;
		}
	}

	protected AstronUserSignUpModel signUp(String token, String email) throws Exception {
		Recorder<AstronUserSignUpModel> recorder = new Recorder<AstronUserSignUpModel>() {};
		// The password here must match the one signedInUser passes to signInViaAstron.
		users.signUp(app, token, appId, email, "secret", "Tester", AstronUserSexType.SEX_TYPE_F, "1990-01-01", recorder);
		return recorder.await();
	}

	/** Signs up and signs in a new Astron account; returns the token the user is signed in with. */
	protected String signedInUser(String email) throws Exception {
		String token = token();
		assertEquals(AstronRespBaseModel.ResultCodeType.OK, signUp(token, email).getResultCode());
		UserResult result = new UserResult();
		users.signInViaAstron(app, token, appId, email, "secret", result);
		assertEquals(AstronRespBaseModel.ResultCodeType.OK, result.await().getResultCode());
		return token;
	}
}
