// Stand-in for Google Play services' HitBuilders (com.google.android.gms.analytics), which no registry
// serves. Each builder makes the parameter map of one hit for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	static class HitBuilder {
		final Map<String, String> params = new HashMap<String, String>();

		HitBuilder(String type) {
			// Keys here are plain names such as type and fatal, and fatal is true or false; the
			// Play services builders use Measurement Protocol parameters instead.
			params.put("type", type);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class ExceptionBuilder extends HitBuilder {
		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			params.put("description", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			params.put("fatal", String.valueOf(fatal));
			return this;
		}
	}

	public static class AppViewBuilder extends HitBuilder {
		public AppViewBuilder() {
			super("appview");
		}
	}

	public static class EventBuilder extends HitBuilder {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			params.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("label", label);
			return this;
		}
	}
}
