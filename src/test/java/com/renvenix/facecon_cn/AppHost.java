package com.renvenix.facecon_cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brivario.astron.stub.AstronStubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenix.facecon_cn.controller.EventController;
import com.renvenix.facecon_cn.controller.Initializer;
import com.renvenix.facecon_cn.controller.manager.FileManager;
import com.renvenix.facecon_cn.controller.manager.LogManager;
import com.renvenix.facecon_cn.controller.manager.ResourceManager;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.view.EventActivity;
import com.renvenix.facecon_cn.view.IntroActivity;
import com.renvenix.facecon_cn.view.SplashActivity;
import com.renvenix.facecon_cn.view.camera.CameraActivity;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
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
 * <li>{@link #runUntil(String, Condition)}: lets the background work (AsyncTasks, threads, HTTP) and the main
 * looper run until the condition holds, or fails after {@link #TIMEOUT_MS} of real time; the main looper's
 * clock advances in steps of {@link #STEP_MS} whenever the background work is done, as on a quick device.
 * Meanwhile each activity the app starts is created and resumed when it comes to the front, each one it
 * finishes is destroyed, and results go back to the caller; intents for other apps (store, browser) are
 * kept in {@link #external}. {@link #step()} is one such round.</li>
 * <li>{@link #firstRun()}: launch, press the tutorial's start button and run until CameraActivity is in front
 * of ContentActivity; then {@link #laterRun()}: the app killed ({@link #restart()}) and launched again, run up
 * to ContentActivity.</li>
 * <li>{@link #alert()} (the AlertDialog showing), {@link #press(int)} (one of its buttons).</li>
 * <li>{@link #top()} (the resumed activity), {@link #find(Class)}, {@link #inStack(Class)}, {@link #shown()}
 * (every activity created so far), {@link #back()} (the back key).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	public static final long STEP_MS = 100;
	public static final long TIMEOUT_MS = 30000;
	public static final long QUIET_MS = 3000;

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
		ActivityController<? extends Activity> controller = null;

		Screen(Intent intent, Activity caller, int requestCode) {
			this.intent = intent;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	protected AstronStubServer createServer() throws IOException {
		return new AstronStubServer();
	}

	/** The stand-in seeded from stubs/astron-seed.json with the promotions of src/test/resources/astron-promotions.json. */
	public static AstronStubServer withPromotions() throws IOException {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/astron-seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		seed.add("promotions", JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/test/resources/astron-promotions.json")), StandardCharsets.UTF_8)));
		File file = File.createTempFile("astron-seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		return new AstronStubServer(file, new File("stubs/astron-files"), 0, 3600000L);
	}

	@Before
	public void startHost() throws Exception {
		resetProcessState();
		app = (FaceconApplication) RuntimeEnvironment.getApplication();
		// as on a device, which Robolectric leaves without one
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-0001");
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
		IntroActivity intro = (IntroActivity) top();
		ViewPager pager = ReflectionHelpers.getField(intro, "viewPager");
		pager.setCurrentItem(4, false);
		step();
		SparseArray<View> pages = ReflectionHelpers.getField(intro, "vList");
		View start = ReflectionHelpers.getField(pages.get(4), "btnStart");
		start.performClick();
		runUntil("CameraActivity in front of ContentActivity", new Condition() {
			public boolean met() {
				return top() instanceof CameraActivity && inStack(ContentActivity.class);
			}
		});
	}

	/** Runs until ContentActivity is in front, closing the stand-in's event popup that opens over it. */
	protected ContentActivity contentInFront() throws Exception {
		runUntil("ContentActivity in front", new Condition() {
			public boolean met() {
				if (top() instanceof EventActivity) {
					back();
				}
				return top() instanceof ContentActivity;
			}
		});
		return (ContentActivity) top();
	}

	/** The first ViewPager in a view tree, or null. */
	protected static ViewPager pager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = pager(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * After {@link #firstRun()}: the app killed and started again (files and preferences stay), up to
	 * ContentActivity (with the stand-in's event, EventActivity opens in front of it).
	 */
	protected ContentActivity laterRun() throws Exception {
		restart();
		launch();
		runUntil("ContentActivity", new Condition() {
			public boolean met() {
				return find(ContentActivity.class) != null;
			}
		});
		return find(ContentActivity.class);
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
		ReflectionHelpers.setField(app, "isAddNewPackage", false);
		ReflectionHelpers.setField(app, "isEditInfo", false);
		AstronModel.getInstance().setContext(app.getBaseContext());
	}

	private void closeAll() {
		settle();
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (s.controller != null) {
				if (s == resumed) {
					s.controller.pause();
				}
				s.controller.stop().destroy();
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
		return resumed == null ? null : resumed.controller.get();
	}

	/** The created activity of that class nearest the front, or null. */
	protected <T extends Activity> T find(Class<T> c) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).controller != null && c.isInstance(stack.get(i).controller.get())) {
				return c.cast(stack.get(i).controller.get());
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

	/** The AlertDialog shown last, while it is showing; else null. */
	protected AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Presses a button of the showing AlertDialog and lets the host react. */
	protected void press(int whichButton) {
		alert().getButton(whichButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settle();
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

	/**
	 * Lets the background work the app has going finish (up to {@link #QUIET_MS}) while the main looper runs
	 * what is due, then advances the main looper's clock by {@link #STEP_MS}; activities are started and
	 * finished as the app asks meanwhile.
	 */
	protected void step() {
		long end = System.nanoTime() + QUIET_MS * 1000000L;
		while (busy() && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			settle();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		settle();
	}

	/** True while a thread other than this one runs code of the app, its SDK or its libraries. */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement e : t.getValue()) {
				String c = e.getClassName();
				if (c.equals("java.util.concurrent.ThreadPoolExecutor") && e.getMethodName().equals("getTask")
						|| c.startsWith("com.brivario.astron.stub.")) {
					break; // a pool thread waiting for work, or the stand-in server
				}
				if (c.startsWith("com.renvenix.") || c.startsWith("com.brivario.") || c.startsWith("net.lingala.")
						|| c.startsWith("com.nostra13.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Presses the back key on the front activity and lets the host react. */
	protected void back() {
		top().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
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
				if (s.controller != null && s.controller.get().isFinishing()) {
					stack.remove(i);
					if (s == resumed) {
						s.controller.pause();
						resumed = null;
					}
					s.controller.stop().destroy();
					if (s.caller != null && s.requestCode >= 0) {
						ShadowActivity r = shadowOf(s.controller.get());
						shadowOf(s.caller).callOnActivityResult(s.requestCode, r.getResultCode(), r.getResultIntent());
					}
					changed = true;
				}
			}
			Screen front = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (front != null && front != resumed) {
				Screen old = resumed;
				if (old != null) {
					old.controller.pause();
				}
				resumed = front;
				if (front.controller == null) {
					Class<? extends Activity> cls;
					try {
						cls = Class.forName(front.intent.getComponent().getClassName()).asSubclass(Activity.class);
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
					front.controller = Robolectric.buildActivity(cls, front.intent);
					all.add(front.controller.get());
					front.controller.setup().windowFocusChanged(true);
				} else {
					front.controller.restart().resume().topActivityResumed(true).windowFocusChanged(true);
				}
				if (old != null && stack.contains(old)) {
					old.controller.stop();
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
