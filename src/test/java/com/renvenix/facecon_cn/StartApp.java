package com.renvenix.facecon_cn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.brivario.astron.stub.AstronStubServer;
import com.renvenix.facecon_cn.view.IntroActivity;
import com.renvenix.facecon_cn.view.camera.CameraActivity;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app: the stand-in backend from stubs/ (with the test promotions) on 127.0.0.1, SplashActivity launched as the launcher
 * does, the main looper and the background work let run, and a screenshot of each screen reached written to
 * target/screens/. The user's part: the tutorial's start button, back on the camera and on the event to
 * see the contents, OK on the server's notice. Not a test (surefire's default includes skip it); run it with
 * {@code mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHost {

	private final File dir = new File("target/screens");
	private int shots = 0;

	/** The stand-in holds promotions, so the contents open on their page. */
	@Override
	protected AstronStubServer createServer() throws IOException {
		return withPromotions();
	}

	@Test
	public void start() throws Exception {
		dir.mkdirs();
		launch();
		shoot(500);
		runUntil("the tutorial", new Condition() {
			public boolean met() {
				return top() instanceof IntroActivity;
			}
		});
		shoot(2000);

		// swiped to the last page, where the start button is
		ViewPager pager = ReflectionHelpers.getField(top(), "viewPager");
		pager.setCurrentItem(4, false);
		shoot(2000);
		SparseArray<View> pages = ReflectionHelpers.getField(top(), "vList");
		((View) ReflectionHelpers.getField(pages.get(4), "btnStart")).performClick();
		runUntil("the camera", new Condition() {
			public boolean met() {
				return top() instanceof CameraActivity;
			}
		});
		shoot(2000);

		back();
		runUntil("the contents", new Condition() {
			public boolean met() {
				return find(ContentActivity.class) != null;
			}
		});
		shoot(2000);
		back();
		shoot(2000);
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shoot(2000);
	}

	/** Lets the front screen run for a while, then draws it with its dialogs into a PNG. */
	private void shoot(long ms) throws Exception {
		for (int i = 0; i < ms / STEP_MS; i++) {
			step();
		}
		Activity a = top();
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context owner = d.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (d.isShowing() && owner == a) {
				View v = d.getWindow().getDecorView();
				c.save();
				c.translate((b.getWidth() - v.getWidth()) / 2f, (b.getHeight() - v.getHeight()) / 2f);
				v.draw(c);
				c.restore();
			}
		}
		File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + f);
	}
}
