/*
 * Starts the app against a server whose info content names version 1.3.6, newer than the app's,
 * and expects a non-cancelable update popup whose positive button only opens the store page. After
 * the popup the tutorial appears, but loading never starts and nothing is installed. createServer
 * rewrites the seed into a temporary file and builds the server that AppHost uses from it.
 */
package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;

import com.brivario.astron.stub.AstronStubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;

public class ForcedUpdateTest extends AppHost {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The stand-in's seed with the info content's version above the app's 1.3.5.2. */
	@Override
	protected AstronStubServer createServer() throws IOException {
		JsonObject seed;
		try (Reader r = new FileReader("stubs/astron-seed.json")) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		// Only contents whose type id is info get the raised version; all others are written back
		// unchanged.
		for (JsonElement c : seed.getAsJsonArray("contents")) {
			if (c.getAsJsonObject().get("contentsTypeId").getAsString().equals("info")) {
				c.getAsJsonObject().getAsJsonObject("contentsFieldSet").addProperty("version", "1.3.6");
			}
		}
		// The TemporaryFolder rule deletes the rewritten seed after the test.
		File f = tmp.newFile("seed.json");
		try (Writer w = new FileWriter(f)) {
			w.write(seed.toString());
		}
		// Uses the same files folder as the usual seed; the last argument is one hour in
		// milliseconds.
		return new AstronStubServer(f, new File("stubs/astron-files"), 0, 60 * 60 * 1000L);
	}

	@Test
	public void newerServerVersionShowsTheUpdatePopupThatOnlyOpensTheStore() throws Exception {
		launch();
		runUntil("the update popup", new Condition() {
			public boolean met() {
				return alert() != null;
			}
		});
		assertEquals(app.getString(R.string.force_update_message), shadowOf(alert()).getMessage().toString());
		// Not cancelable, so back or a tap outside cannot dismiss it; the button is the only way
		// out.
		assertFalse(shadowOf(alert()).isCancelable());

		press(DialogInterface.BUTTON_POSITIVE);
		// external records the intents the app sent outside it, and the first one must be the
		// app's store page.
		assertEquals("market://details?id=com.renvenix.facecon_cn", external.get(0).getDataString());

		// the tutorial's start button then waits for ever: nothing is installed and loading never starts
		runUntil("the tutorial", new Condition() {
			public boolean met() {
				return top() instanceof IntroActivity;
			}
		});
		// Starts initialization by hand as well; even then, 200 host steps must not reach loading
		// or install a package.
		app.getInitializer().setInitializeProc();
		for (int i = 0; i < 200; i++) {
			step();
		}
		assertFalse(inStack(LoadingActivity.class));
		assertFalse(app.isStart());
		assertEquals(0, app.getContentManager().getPackageList().size());
	}

	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(android.app.AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
