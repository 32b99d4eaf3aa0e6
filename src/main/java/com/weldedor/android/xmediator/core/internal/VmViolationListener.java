/*
 * Forwards each StrictMode VM policy violation it receives to ViolationLogger.logViolation and
 * does nothing else.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.StrictMode;
import android.os.strictmode.Violation;

public final class VmViolationListener implements StrictMode.OnVmViolationListener {
    @Override
    public final void onVmViolation(Violation v) {
        ViolationLogger.logViolation(v);
    }
}
