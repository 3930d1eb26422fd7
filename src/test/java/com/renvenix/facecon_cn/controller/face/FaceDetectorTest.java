package com.renvenix.facecon_cn.controller.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * FaceDetector with the cascades the build packages into R.raw. The photo astronaut_face.png is a
 * 160x160 crop around the face of scikit-image's data/astronaut.png (Eileen Collins, NASA), which is
 * in the public domain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectorTest {

    private FaceDetector detector() {
        OpenCVLoader.initDebug();
        return new FaceDetector(RuntimeEnvironment.getApplication());
    }

    @Test
    public void findsTheFaceInAPhoto() {
        Bitmap photo = BitmapFactory.decodeStream(getClass().getResourceAsStream("astronaut_face.png"));
        Rect frame = detector().detectFaceWithImage(photo);
        assertTrue(frame.width < photo.getWidth() && frame.height < photo.getHeight());
        // the nose, between the eyes and the mouth
        assertTrue(frame.contains(new Point(80, 91)));
    }

    @Test
    public void plainImageGivesTheWholeImage() {
        Bitmap plain = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.LTGRAY);
        assertEquals(new Rect(0, 0, 160, 120), detector().detectFaceWithImage(plain));
    }

    @Test
    public void aFaceAtTheImagesEdgeGivesAFrameInsideItWhoseFeaturesCanBeFound() {
        Bitmap photo = BitmapFactory.decodeStream(getClass().getResourceAsStream("astronaut_face.png"));
        FaceDetector detector = detector();
        Rect whole = detector.detectFaceWithImage(photo);
        // cut just above the frame's lower edge, below the chin
        Bitmap cut = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), whole.y + whole.height - 4);
        Rect frame = detector.detectFaceWithImage(cut);
        assertTrue(frame.y >= 0 && frame.y + frame.height <= cut.getHeight());
        assertEquals(3, detector.getFeaturePositionWithImage(cut, frame).length);
    }
}
