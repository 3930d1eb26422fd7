/*
 * Reaches the info screen from the contents' bottom bar after a first run. It checks the version
 * texts, the store, mail and home page actions, the recommend popup with its messaging share, the
 * update button when the server names an older version, and the tap count that opens the hidden
 * screen. Every action that leaves the app is read from external, the intents the host recorded,
 * newest last. The running test's own name chooses which seed the server gets.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivario.astron.stub.AstronStubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.util.ReflectionHelpers;

/**
 * The info screen from the contents' bottom bar: versions, update, rate, feedback, home page and
 * the recommend popup; and its hidden screen.
 */
public class InfoActivityTest extends AppHost {

	/**
	 * createServer reads the method name from this rule to pick the seed.
	 */
	@Rule
	public TestName name = new TestName();

	/**
	 * For a test named "otherVersion...", the server names another version than the app's, an older one
	 * (a newer one forces the update before the app opens).
	 */
	@Override
	protected AstronStubServer createServer() throws IOException {
		// Every test not named otherVersion... gets the unchanged seed.
		if (!name.getMethodName().startsWith("otherVersion")) {
			return super.createServer();
		}
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/astron-seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		seed.getAsJsonArray("contents").get(0).getAsJsonObject().getAsJsonObject("contentsFieldSet").addProperty("version", "1.3.5.1");
		File file = File.createTempFile("astron-seed", ".json");
		// The file is removed when the JVM exits, not when the test ends.
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		return new AstronStubServer(file, new File("stubs/astron-files"), 0, 3600000L);
	}

	/** First run, camera closed, then the info icon of the contents' bottom bar. */
	InfoActivity info() throws Exception {
		firstRun();
		back();
		contentInFront();
		// Reads the bar view from the activity's barBottomRoot field by reflection; imageView2
		// inside it is the info icon.
		View bar = ReflectionHelpers.getField(top(), "barBottomRoot");
		bar.findViewById(R.id.imageView2).performClick();
		runUntil("the info screen", () -> top() instanceof InfoActivity);
		return (InfoActivity) top();
	}

	/** Taps the view and lets the host take what it started. */
	void tap(View v) {
		v.performClick();
		// A single step lets the intent or activity started by the click be recorded before the
		// caller checks it.
		step();
	}

	Intent lastExternal() {
		// Throws if nothing has been sent yet, so it is only called after a tap that sends an
		// intent.
		return external.get(external.size() - 1);
	}

	@Test
	public void showsTheVersionsAndOpensStoreMailHomeAndTheRecommendPopup() throws Exception {
		InfoActivity info = info();
		assertEquals("Current version 1.3.5.2", ((TextView) info.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Latest version 1.3.5.2", ((TextView) info.findViewById(R.id.textView3)).getText().toString());
		// the app is the latest: nothing to update
		View update = info.findViewById(R.id.imageButton1);
		assertFalse(update.isEnabled());
		assertFalse(update.hasOnClickListeners());

		tap(info.findViewById(R.id.RelativeLayout01));
		assertEquals("market://details?id=com.renvenix.facecon_cn", lastExternal().getDataString());
		tap(info.findViewById(R.id.RelativeLayout05));
		assertEquals(Intent.ACTION_SENDTO, lastExternal().getAction());
		assertEquals("mailto:support@mail.example", lastExternal().getDataString());
		tap(info.findViewById(R.id.imageView4));
		assertEquals("http://www.facecon.example/", lastExternal().getDataString());

		View popup = info.findViewById(R.id.popup);
		tap(info.findViewById(R.id.RelativeLayout02));
		assertEquals(View.VISIBLE, popup.getVisibility());
		// WeChat is not installed: its store page
		tap(info.findViewById(R.id.imageView5));
		assertEquals("market://details?id=com.tencent.mm", lastExternal().getDataString());
		// a text message with the server's invitation, for the device's messaging app
		ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("sms");
		// Registers a messaging activity that accepts the sms scheme so the share intent has
		// somewhere to resolve; resolveActivity must then pick that activity.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, filter);
		tap(info.findViewById(R.id.imageView6));
		assertEquals(Intent.ACTION_VIEW, lastExternal().getAction());
		assertEquals("Try Facecon with me!", lastExternal().getStringExtra("sms_body"));
		ResolveInfo to = app.getPackageManager().resolveActivity(lastExternal(), PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(sms.getClassName(), to.activityInfo.name);
		// back closes the popup before the screen
		back();
		// back first hides the popup and leaves the info screen on top.
		assertEquals(View.GONE, popup.getVisibility());
		assertTrue(top() instanceof InfoActivity);
	}

	@Test
	public void otherVersionOnTheServerLeavesTheUpdateButtonOn() throws Exception {
		InfoActivity info = info();
		assertEquals("Latest version 1.3.5.1", ((TextView) info.findViewById(R.id.textView3)).getText().toString());
		View update = info.findViewById(R.id.imageButton1);
		// With an older version named by the server, the button stays enabled and still opens the
		// store page.
		assertTrue(update.isEnabled());
		tap(update);
		assertEquals("market://details?id=com.renvenix.facecon_cn", lastExternal().getDataString());
	}

	@Test
	public void theTwentyThirdQuickTapOpensTheHiddenScreenWhichScrollsItself() throws Exception {
		InfoActivity info = info();
		View circle = info.findViewById(R.id.button1);
		// Twenty-two taps 1.9 s apart; if the 2.5 s pause below did not reset the count, the
		// second series would pass 23 and open the hidden screen too early.
		for (int i = 0; i < 22; i++) {
			circle.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		}
		// a pause of 2 s starts the count again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		for (int i = 0; i < 22; i++) {
			circle.performClick();
		}
		step();
		// After 22 quick taps the info screen is still on top, and the 23rd tap opens Z.
		assertSame(info, top());
		tap(circle);
		assertTrue(top() instanceof Z);

		ListView list = (ListView) top().findViewById(R.id.listView1);
		// Remembers the first row's top so that a scroll shows either as a higher top or as a
		// later first visible row.
		int y = list.getChildAt(0).getTop();
		for (int i = 0; i < 15; i++) {
			step();
		}
		assertTrue(list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < y);
	}
}
