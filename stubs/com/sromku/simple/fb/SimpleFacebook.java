// Stand-in for android-simple-facebook's SimpleFacebook (com.sromku.simple.fb), which no registry
// serves. The app only takes the instance; there is no Facebook sign-in here.
package com.sromku.simple.fb;

import android.app.Activity;

public class SimpleFacebook {
	private static SimpleFacebook instance;

	public static synchronized SimpleFacebook getInstance(Activity activity) {
		if (instance == null)
			instance = new SimpleFacebook();
		return instance;
	}
}
