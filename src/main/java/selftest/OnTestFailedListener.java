package selftest;

import java.util.Map;

import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

/**
 * Receives a self-diagnostics test that did not pass in time, with its message and the state report.
 */
public interface OnTestFailedListener {
    void onTestFailed(SelfDiagnostics.Tests test, String message, Map report);
}
