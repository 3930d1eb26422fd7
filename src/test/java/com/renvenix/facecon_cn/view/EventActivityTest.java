package com.renvenix.facecon_cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renvenix.facecon_cn.AppHost;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.controller.EventController;
import com.renvenix.facecon_cn.model.in.AstronModel;
import com.renvenix.facecon_cn.view.content.ContentActivity;

import org.junit.Test;

/** The event popup over the contents screen, from the server's event contents, with "don't show today". */
public class EventActivityTest extends AppHost {

	private EventActivity popup() throws Exception {
		runUntil("the event popup", new Condition() {
			public boolean met() {
				return top() instanceof EventActivity;
			}
		});
		final View event = ((ViewGroup) top().findViewById(R.id.frameLayout1)).getChildAt(0);
		runUntil("the event picture", new Condition() {
			public boolean met() {
				return ((ImageView) event.findViewById(R.id.imageView1)).getDrawable() != null;
			}
		});
		return (EventActivity) top();
	}

	/** Ticks "don't show today" or not and closes the popup with its close button, or else the back key. */
	private void close(EventActivity popup, boolean notToday, boolean button) throws Exception {
		View event = ((ViewGroup) popup.findViewById(R.id.frameLayout1)).getChildAt(0);
		((CheckBox) event.findViewById(R.id.checkBox1)).setChecked(notToday);
		if (button) {
			event.findViewById(R.id.imageView2).performClick();
		} else {
			back();
		}
		runUntil("the contents screen", new Condition() {
			public boolean met() {
				return top() instanceof ContentActivity;
			}
		});
	}

	@Test
	public void showsTheServersEventUntilItIsHiddenForTheDay() throws Exception {
		firstRun();
		back();
		EventActivity popup = popup();
		ViewGroup events = (ViewGroup) popup.findViewById(R.id.frameLayout1);
		assertEquals(1, events.getChildCount());
		// the picture for other regions than Korea and China
		Bitmap picture = ((BitmapDrawable) ((ImageView) events.getChildAt(0).findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		assertEquals(Color.rgb(60, 170, 90), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
		close(popup, false, true);

		// shown again on the next start; ticked and closed with the back key
		restart();
		launch();
		close(popup(), true, false);
		assertTrue(app.getPref().getLong("event_hide_time_event-0001", 0) > System.currentTimeMillis());

		// and not any more today
		restart();
		launch();
		runUntil("the contents screen with the events known", new Condition() {
			public boolean met() {
				return top() instanceof ContentActivity && !AstronModel.getInstance().getEventContents().isEmpty();
			}
		});
		EventController.getInstance().startProc((ContentActivity) top());
		step();
		assertTrue(top() instanceof ContentActivity);
		int popups = 0;
		for (android.app.Activity a : shown()) {
			popups += a instanceof EventActivity ? 1 : 0;
		}
		assertEquals(2, popups);
	}
}
