// Stand-in for Google Play services' ExceptionReporter (com.google.android.gms.analytics), which no
// registry serves. An uncaught exception is reported as a fatal exception hit on the tracker (which
// sends nothing anywhere) and then handed on to the handler this one wraps.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler next;
	private ExceptionParser parser;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler next, Context context) {
		this.tracker = tracker;
		this.next = next;
	}

	public void setExceptionParser(ExceptionParser parser) {
		this.parser = parser;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable t) {
		String description = parser != null ? parser.getDescription(thread.getName(), t) : String.valueOf(t);
		tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(true).build());
		if (next != null)
			next.uncaughtException(thread, t);
	}
}
