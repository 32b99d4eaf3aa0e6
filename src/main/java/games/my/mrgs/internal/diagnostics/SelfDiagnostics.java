package games.my.mrgs.internal.diagnostics;

import app.diagnostics.DiagnosticsReporter;

public final class SelfDiagnostics {
	public static final DiagnosticsReporter reporter;

	static {
		SelfDiagnostics owner = new SelfDiagnostics();
		// The reporter's callback targets onTestFailed on this owner, with three arguments: test,
		// message and report map.
		reporter = new DiagnosticsReporter(new SelfDiagnostics$core$1(3, owner, SelfDiagnostics.class, "onTestFailed", "onTestFailed(Lgames/my/mrgs/internal/diagnostics/SelfDiagnostics$Tests;Ljava/lang/String;Ljava/util/Map;)V", 0));
	}
}
