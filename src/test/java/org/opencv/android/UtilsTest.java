/*
 * Checks that OpenCV's Utils copies a 7×5 ARGB bitmap into a 4-channel 8-bit Mat in R, G, B, A
 * byte order, then back into a new bitmap, without changing any pixel.
 */
package org.opencv.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A bitmap goes into an RGBA Mat and comes back unchanged, as FaceDetector and SketchConvertor use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void bitmapSurvivesRoundTripThroughRgbaMat() {
        // Loads the native library before any Mat is created.
        OpenCVLoader.initDebug();
        int w = 7, h = 5;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = Color.rgb(i * 7, 255 - i * 5, (i * 37) % 256);
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);

        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        assertEquals(CvType.CV_8UC4, mat.type());
        assertEquals(h, mat.rows());
        assertEquals(w, mat.cols());
        byte[] first = new byte[4];
        // Row 0, column 1 is pixel i=1; its bytes are R, G, B, A = 7, 250, 37, 255, with alpha 255
        // because Color.rgb makes the pixel opaque.
        mat.get(0, 1, first);
        assertArrayEquals(new byte[] {7, (byte) 250, 37, (byte) 255}, first);

        Bitmap back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, back);
        int[] out = new int[w * h];
        back.getPixels(out, 0, w, 0, 0, w, h);
        // The round trip must restore every ARGB int exactly, alpha included.
        assertArrayEquals(pixels, out);
    }
}
