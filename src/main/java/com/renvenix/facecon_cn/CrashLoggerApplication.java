package com.renvenix.facecon_cn;

import android.app.Application;

/**
 * Installs the crash-reporting handler for uncaught exceptions.
 */
public class CrashLoggerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// The handler's constructor records the current default first, so crashes still reach it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashLoggerExceptionHandler(this));
	}
}
