package com.renvenix.facecon_cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brivario.astron.stub.AstronStubServer;
import com.renvenix.facecon_cn.controller.EventController;
import com.renvenix.facecon_cn.controller.Initializer;
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.controller.manager.ResourceManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.view.IntroActivity;
import com.renvenix.facecon_cn.view.SplashActivity;
import com.renvenix.facecon_cn.view.camera.CameraActivity;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a device would, under Robolectric, against the stand-in backend.
 *
 * Before each test a fresh {@link AstronStubServer} (override {@link #createServer()} for other seed data)
 * listens on 127.0.0.1 and the system property astron.baseUrl points the SDK at it; the app's process-wide
 * state is reset, so every test starts as a newly installed app. Use:
 * <ul>
 * <li>{@link #offline()} before launching: the device has no network.</li>
 * <li>{@link #launch()}: starts SplashActivity with the launcher's intent ({@link #launch(Intent)}: with another
 * intent, e.g. the telegram action).</li>
 * <li>{@link #runUntil(String, Condition)}: lets the main looper (its clock advanced in steps of
 * {@link #STEP_MS}) and the background work (AsyncTasks, threads, HTTP) run until the condition holds, or
 * fails after {@link #TIMEOUT_MS} of real time. Meanwhile each activity the app starts is created and
 * resumed as the front one, each one it finishes is destroyed, and results go back to the caller;
 * intents for other apps (store, browser) are kept in {@link #external}.</li>
 * <li>{@link #firstRun()}: launch, press the tutorial's start button and run until CameraActivity is in front
 * of ContentActivity; then {@link #laterRun()}: the app killed ({@link #restart()}) and launched again, run up
 * to ContentActivity.</li>
 * <li>{@link #top()} (the resumed activity), {@link #find(Class)}, {@link #inStack(Class)}, {@link #shown()}
 * (every activity created so far), {@link #back()} (the back key).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	public static final long STEP_MS = 100;
	public static final long TIMEOUT_MS = 30000;

	public interface Condition {
		boolean met() throws Exception;
	}

	protected AstronStubServer server;
	protected FaceconApplication app;
	/** Intents for activities outside the app, in the order they were started. */
	protected final List<Intent> external = new ArrayList<Intent>();
	/** Every activity created so far, in order. */
	private final List<Activity> all = new ArrayList<Activity>();
	/** The back stack, the front last; as on a device, an activity is created when it first comes to the front. */
	private final List<Screen> stack = new ArrayList<Screen>();
	private Screen resumed = null;

	private static class Screen {
		final Intent intent;
		final Activity caller;
		final int requestCode;
		ActivityController<? extends Activity> c = null;

		Screen(Intent intent, Activity caller, int requestCode) {
			this.intent = intent;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	protected AstronStubServer createServer() throws IOException {
		return new AstronStubServer();
	}

	@Before
	public void startHost() throws Exception {
		resetProcessState();
		app = (FaceconApplication) RuntimeEnvironment.getApplication();
		// the app has made these already in onCreate, before the reset
		AstronModel.getInstance().setContext(app.getBaseContext());
		server = createServer();
		server.start();
		System.setProperty("astron.baseUrl", server.getBaseUrl());
	}

	@After
	public void stopHost() {
		try {
			closeAll();
		} catch (RuntimeException e) {
			// a screen that fails to close takes nothing from the test's result
		}
		server.stop();
		System.clearProperty("astron.baseUrl");
		resetProcessState();
	}

	/**
	 * Static state that a new process would not have.
	 */
	private static void resetProcessState() {
		ReflectionHelpers.setStaticField(AstronModel.class, "_instance", null);
		ReflectionHelpers.setStaticField(Initializer.class, "isInitialized", false);
		ReflectionHelpers.setStaticField(ResourceManager.class, "resourceBinaryData", null);
		ReflectionHelpers.setStaticField(ResourceManager.class, "isResourceLoad", false);
		ReflectionHelpers.setStaticField(LogManager.class, "uniqueInstance", null);
		ReflectionHelpers.setStaticField(EventController.class, "_instance", null);
		FileManager.absolutePath = null;
		FaceconApplication.gcmActionListener = null;
	}

	protected void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected SplashActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	protected SplashActivity launch(Intent i) {
		i.setClassName(app, SplashActivity.class.getName());
		stack.add(new Screen(i, null, -1));
		settle();
		return (SplashActivity) top();
	}

	/**
	 * A first run: splash, tutorial (its last page's start button), install, loading, up to CameraActivity
	 * in front of ContentActivity.
	 */
	protected void firstRun() throws Exception {
		launch();
		runUntil("the tutorial", new Condition() {
			public boolean met() {
				return top() instanceof IntroActivity;
			}
		});
		app.getInitializer().setInitializeProc();
		runUntil("CameraActivity in front of ContentActivity", new Condition() {
			public boolean met() {
				return top() instanceof CameraActivity && inStack(ContentActivity.class);
			}
		});
	}

	/**
	 * After {@link #firstRun()}: the app killed and started again (files and preferences stay), up to
	 * ContentActivity.
	 */
	protected ContentActivity laterRun() throws Exception {
		restart();
		launch();
		runUntil("ContentActivity", new Condition() {
			public boolean met() {
				return top() instanceof ContentActivity;
			}
		});
		return (ContentActivity) top();
	}

	/**
	 * Closes every screen and forgets the process's memory, as when the app is killed; files and
	 * preferences stay.
	 */
	protected void restart() {
		closeAll();
		resetProcessState();
		for (String f : new String[] { "initializer", "fileManager", "contentManager", "profileManager", "headResourceManager",
				"headStorageManager", "faceconStorageManager", "groupStorageManager", "head" }) {
			ReflectionHelpers.setField(app, f, null);
		}
		ReflectionHelpers.setField(app, "isStart2", false);
		ReflectionHelpers.setField(app, "isInitHead", false);
		AstronModel.getInstance().setContext(app.getBaseContext());
	}

	private void closeAll() {
		step();
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (s.c != null) {
				if (s == resumed) {
					s.c.pause();
				}
				s.c.stop().destroy();
			}
		}
		stack.clear();
		resumed = null;
		shadowOf(Looper.getMainLooper()).idle();
		while (nextStarted() != null) {
		}
	}

	/** The front activity, or null when none is left. */
	protected Activity top() {
		return resumed == null ? null : resumed.c.get();
	}

	/** The created activity of that class nearest the front, or null. */
	protected <T extends Activity> T find(Class<T> c) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).c != null && c.isInstance(stack.get(i).c.get())) {
				return c.cast(stack.get(i).c.get());
			}
		}
		return null;
	}

	/** True when an activity of that class is in the back stack, created or still waiting to come to the front. */
	protected boolean inStack(Class<? extends Activity> c) {
		for (Screen s : stack) {
			if (s.intent.getComponent().getClassName().equals(c.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Every activity created so far, in order, finished ones included. */
	protected List<Activity> shown() {
		return new ArrayList<Activity>(all);
	}

	protected void runUntil(String what, Condition condition) throws Exception {
		long end = System.nanoTime() + TIMEOUT_MS * 1000000L;
		while (true) {
			step();
			if (condition.met()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("not reached within " + TIMEOUT_MS + " ms: " + what + "; front activity: " + top());
			}
			Thread.sleep(2);
		}
	}

	/** Runs the main looper for {@link #STEP_MS}, then starts and finishes activities as the app asked. */
	protected void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		settle();
	}

	/** Presses the back key on the front activity and lets the host react. */
	protected void back() {
		top().onBackPressed();
		settle();
	}

	private void settle() {
		boolean changed = true;
		while (changed) {
			changed = false;
			// the queue gives the latest first
			List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
			for (ShadowActivity.IntentForResult next; (next = nextStarted()) != null;) {
				started.add(0, next);
			}
			for (ShadowActivity.IntentForResult next : started) {
				ComponentName c = next.intent.getComponent();
				if (c != null && c.getPackageName().equals(app.getPackageName())) {
					stack.add(new Screen(next.intent, top(), next.requestCode));
					changed = true;
				} else {
					external.add(next.intent);
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen s = stack.get(i);
				if (s.c != null && s.c.get().isFinishing()) {
					stack.remove(i);
					if (s == resumed) {
						s.c.pause();
						resumed = null;
					}
					s.c.stop().destroy();
					if (s.caller != null && s.requestCode >= 0) {
						ShadowActivity r = shadowOf(s.c.get());
						shadowOf(s.caller).callOnActivityResult(s.requestCode, r.getResultCode(), r.getResultIntent());
					}
					changed = true;
				}
			}
			Screen front = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (front != null && front != resumed) {
				Screen old = resumed;
				if (old != null) {
					old.c.pause();
				}
				resumed = front;
				if (front.c == null) {
					Class<? extends Activity> cls;
					try {
						cls = Class.forName(front.intent.getComponent().getClassName()).asSubclass(Activity.class);
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
					front.c = Robolectric.buildActivity(cls, front.intent);
					all.add(front.c.get());
					front.c.setup().windowFocusChanged(true);
				} else {
					front.c.restart().resume().topActivityResumed(true).windowFocusChanged(true);
				}
				if (old != null && stack.contains(old)) {
					old.c.stop();
				}
				changed = true;
			}
		}
	}

	private ShadowActivity.IntentForResult nextStarted() {
		// every activity's shadow reads the one queue of the instrumentation
		return all.isEmpty() ? null : shadowOf(all.get(0)).getNextStartedActivityForResult();
	}
}
