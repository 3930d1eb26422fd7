package com.renvenix.facecon_cn.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.out.FaceconContent;
import com.renvenix.facecon_cn.model.out.FaceconFrame;
import com.renvenix.facecon_cn.model.out.FaceconPackage;
import com.renvenix.facecon_cn.model.out.PackageStuff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The embedded facecon packages, unpacked as Installer does, parse with XMLController into complete contents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmbeddedPackageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void embeddedPackagesParseIntoContentsWithEveryImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installer pairs entries 1..3 of the id arrays with these three archives
        assertEquals(4, app.getResources().getStringArray(R.array.embeded_package_id).length);
        for (int raw : new int[] { R.raw.embed_fancyguy, R.raw.embed_lovelygirl, R.raw.embed_bigfaces }) {
            File zip = tmp.newFile();
            try (InputStream in = app.getResources().openRawResource(raw); FileOutputStream out = new FileOutputStream(zip)) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
            }
            File dir = tmp.newFolder();
            new ZipFile(zip).extractAll(dir.getPath());

            FaceconPackage pack = XMLController.getFaceconPackage(dir + "/package_info.xml");
            assertNotNull(pack);
            assertEquals(pack.getContentCount(), pack.getPackagelist().size());
            for (PackageStuff stuff : pack.getPackagelist()) {
                File contentDir = new File(dir, stuff.getPath());
                assertTrue(new File(contentDir, "thumb.png").isFile());
                FaceconContent content = XMLController.getFaceconContent(contentDir + "/facecon_info.xml");
                assertNotNull(content);
                assertNotNull(content.getGender());
                assertNotNull(content.getProfile());
                assertEquals(content.getFrameCount(), content.getFrameList().size());
                ArrayList<FaceconFrame> frames = new ArrayList<FaceconFrame>(content.getFrameList());
                frames.add(content.getProfile());
                for (FaceconFrame f : frames) {
                    assertTrue(f.getHeadScale() > 0);
                    for (String img : new String[] { f.getBgImg(), f.getBodyImg(), f.getDecoImg(), f.getFeatureImg(), f.getFaceDecoImg() }) {
                        if (img != null) assertTrue(img, new File(contentDir, img + ".png").isFile());
                    }
                }
            }
        }
    }
}
