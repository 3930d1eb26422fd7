package com.renvenix.facecon_cn.controller;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU: two separable box-blur passes, which come close to a gaussian.
 */
public class Blur {

	/**
	 * Returns a new blurred ARGB_8888 bitmap; src is only read, so it may be immutable. The
	 * context is not needed by this CPU blur.
	 */
	public static Bitmap fastblur(Context ctx, Bitmap src, int radius) {
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return out;
		}
		int w = out.getWidth();
		int h = out.getHeight();
		int[] a = new int[w * h];
		int[] b = new int[w * h];
		out.getPixels(a, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			// rows of a into columns of b, then back: a horizontal and a vertical pass
			blurRowsTransposed(a, b, w, h, radius);
			blurRowsTransposed(b, a, h, w, radius);
		}
		out.setPixels(a, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Box-blurs each row of in (w x h, edges repeated) and writes it as a column of out (h x w).
	 */
	private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int c = in[row + Math.min(Math.max(i, 0), w - 1)];
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int cOut = in[row + Math.max(x - r, 0)];
				int cIn = in[row + Math.min(x + r + 1, w - 1)];
				sa += (cIn >>> 24) - (cOut >>> 24);
				sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				sb += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}
}
