package games.my.mrgs.internal.diagnostics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.diagnostics.DiagnosticsReporter;
import games.my.mrgs.tracker.EventTracker2;

public final class SelfDiagnostics {
	public static final DiagnosticsReporter reporter;

	static {
		SelfDiagnostics owner = new SelfDiagnostics();
		// The reporter's callback targets onTestFailed on this owner, with three arguments: test,
		// message and report map.
		reporter = new DiagnosticsReporter(owner::onTestFailed);
	}

	/**
	 * The checks that run after start; each fails when its step has not happened within its timeout.
	 */
	public enum Tests {
		CORE_INITIALIZATION(10_000L),
		TRACKING_SESSIONS(30_000L),
		APPLICATION_RUN(30_000L);

		private final long timeout;

		Tests(long timeout) {
			this.timeout = timeout;
		}

		public long getTimeout() {
			return timeout;
		}
	}

	/**
	 * A failed check is reported to the backend as a "mrgs_sdk_self_diagnostic" stat event.
	 */
	public void onTestFailed(Tests test, String message, Map report) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("test", test.name());
		params.put("message", message);
		params.put("state", new JSONObject(report).toString());
		EventTracker2.getInstance().trackEvent("mrgs_sdk_self_diagnostic", params);
	}
}
