/*
 * Checks, under a plain Application instead of the app's own, that a string and a layout resolve
 * through the R ids: the app name reads back, and the telegram info layout inflates with
 * imageView2.
 */
package com.renvenix.facecon_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources aapt packages are read back under the ids of the committed R.java. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void stringAndLayoutResolveThroughCommittedIds() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Facecon", app.getString(R.string.app_name));
        View layout = LayoutInflater.from(app).inflate(R.layout.dialog_telegram_info, null);
        assertNotNull(layout.findViewById(R.id.imageView2));
        // Compares the exact class, so a subclass of ImageView would fail this check.
        assertEquals(ImageView.class, layout.findViewById(R.id.imageView2).getClass());
    }
}
