// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader), which the served
// org.openpnp:opencv lacks. initDebug loads the natives that artifact bundles for this machine.
package org.opencv.android;

import nu.pattern.OpenCV;

public class OpenCVLoader {
	public static boolean initDebug() {
		try {
			OpenCV.loadLocally();
			return true;
		} catch (RuntimeException | UnsatisfiedLinkError e) {
			return false;
		}
	}
}
