// Stand-in for Google Play services' ExceptionParser (com.google.android.gms.analytics), which no
// registry serves: turns an uncaught exception into the description ExceptionReporter reports.
package com.google.android.gms.analytics;

public interface ExceptionParser {
	String getDescription(String threadName, Throwable t);
}
