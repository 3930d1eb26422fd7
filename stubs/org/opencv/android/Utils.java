// Stand-in for OpenCV's Android glue (org.opencv.android.Utils), which the served org.openpnp:opencv
// lacks. A Bitmap becomes an RGBA Mat of type CV_8UC4, one byte per channel, and back.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
	public static void bitmapToMat(Bitmap bitmap, Mat mat) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		byte[] rgba = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			rgba[i * 4] = (byte) (c >> 16);
			rgba[i * 4 + 1] = (byte) (c >> 8);
			rgba[i * 4 + 2] = (byte) c;
			rgba[i * 4 + 3] = (byte) (c >>> 24);
		}
		mat.create(height, width, CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}

	public static void matToBitmap(Mat mat, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Only a CV_8UC4 Mat is accepted here, while OpenCV's own matToBitmap also takes CV_8UC1
		// and CV_8UC3 mats and converts them.
		if (mat.type() != CvType.CV_8UC4 || mat.cols() != width || mat.rows() != height)
			throw new IllegalArgumentException("needs a CV_8UC4 Mat of the bitmap's size");

		byte[] rgba = new byte[width * height * 4];
		mat.get(0, 0, rgba);
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (rgba[i * 4 + 3] & 0xff) << 24 | (rgba[i * 4] & 0xff) << 16
					| (rgba[i * 4 + 1] & 0xff) << 8 | (rgba[i * 4 + 2] & 0xff);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
