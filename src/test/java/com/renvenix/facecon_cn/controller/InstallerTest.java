/*
 * Runs the first-run installer against the Robolectric application, once straight on the test
 * thread and once through its asynchronous path. The first test calls doInBackground with no
 * listener, then walks the content manager's package and content lists, checks that every frame
 * image they name exists on disk, and builds a default head from the installed head, body and
 * background resources. The second test puts a plain file where the download folder belongs,
 * starts the installer with execute and pumps the main looper until the listener reports. It then
 * expects exactly one cancel callback and no completion flag.
 */
package com.renvenix.facecon_cn.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.controller.manager.HeadResourceManager;
import com.renvenix.facecon_cn.model.in.DefaultHeadData;
import com.renvenix.facecon_cn.model.out.FaceconContent;
import com.renvenix.facecon_cn.model.out.FaceconFrame;
import com.renvenix.facecon_cn.model.out.FaceconPackage;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The first-run install of the embedded data, and the default head built from it. */
@RunWith(RobolectricTestRunner.class)
public class InstallerTest {

    @Test
    public void installsEmbeddedPackagesAndPacksThatMakeTheDefaultHead() {
        FaceconApplication app = (FaceconApplication) RuntimeEnvironment.getApplication();
        // Calling doInBackground directly instead of execute makes the install finish before any
        // assertion below runs.
        new Installer(app, null).doInBackground();

        // the "more" placeholder first, then three packages each put in front
        ArrayList<FaceconPackage> packs = app.getContentManager().getPackageList();
        assertEquals(4, packs.size());
        // The last entry, index 3, is the placeholder, so it must not count as downloaded; the
        // loop below walks only indices 0 to 2.
        assertFalse(packs.get(3).isDownload());
        for (int i = 0; i < 3; i++) {
            ArrayList<FaceconContent> contents = app.getContentManager().getContentList().get(i);
            // Content list i belongs to package i, so the count the package declares must equal
            // the number of contents actually installed for it.
            assertEquals(packs.get(i).getContentCount(), contents.size());
            assertTrue(contents.size() > 0);
            for (FaceconContent c : contents) {
                assertNotNull(c.getGender());
                assertEquals(c.getFrameCount(), c.getFrameList().size());
                // Copying the frame list before adding the profile frame leaves the content's own
                // list untouched while the profile image is checked too.
                ArrayList<FaceconFrame> frames = new ArrayList<FaceconFrame>(c.getFrameList());
                frames.add(c.getProfile());
                for (FaceconFrame f : frames) {
                    // Each image is expected at the content's path, then the frame's background
                    // name, then a .png suffix.
                    assertTrue(new File(c.getPath() + f.getBgImg() + ".png").isFile());
                }
            }
        }

        HeadResourceManager heads = app.getHeadResourceManager();
        assertNotNull(heads.getDefaultHairPath(true));
        assertNotNull(heads.getDefaultShapePath(true));
        assertFalse(app.getProfileManager().getBodyList(false).isEmpty());
        assertFalse(app.getProfileManager().getBgList().isEmpty());

        DefaultHeadData head = new DefaultHeadData();
        head.makeDefaultHead(app);
        // every layer was found: the back hair is the last one initializeHead reads
        assertTrue(head.isBackHair);
        assertNotNull(head.mBackHair[2]);
        // The front hair layer is expected to be 640 pixels wide.
        assertEquals(640, head.mfrontHair[0].getWidth());
        assertTrue(head.mMask.getWidth() > 0);
    }

    @Test
    public void aFailedInstallIsReportedAsCancelledNotComplete() throws Exception {
        FaceconApplication app = (FaceconApplication) RuntimeEnvironment.getApplication();
        // a file where the download folder belongs: no archive can be copied out
        File downloads = new File(app.getFileManager().getDownlaodPath());
        // The && stops at a failed delete, so the assertion fails there instead of on a file that
        // was never created.
        assertTrue(downloads.delete() && downloads.createNewFile());
        final ArrayList<String> told = new ArrayList<String>();
        Installer installer = new Installer(app, new Installer.OnInstallListener() {
            public void onInstallComplete() {
                told.add("complete");
            }

            public void onInstallCancel() {
                told.add("cancel");
            }
        });
        installer.execute();
        // Polls for up to 20 seconds, idling the paused main looper every 20 ms so the task's
        // result can reach the listener, and stops as soon as one callback has been recorded.
        for (long end = System.currentTimeMillis() + 20000; told.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing the whole list proves that only the cancel callback ran and that it ran once.
        assertEquals("[cancel]", told.toString());
        assertFalse(installer.isInstallComplete());
    }
}
