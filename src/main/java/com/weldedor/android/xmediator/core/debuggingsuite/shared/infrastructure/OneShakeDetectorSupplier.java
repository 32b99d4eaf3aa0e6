/*
 * Defers one of two static OneShakeDetector calls on a captured detector: index 0 calls
 * handleShake and every other index calls handleReset, each time invoke runs.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure;

import kotlin.jvm.functions.Function0;

public final class OneShakeDetectorSupplier implements Function0<Object> {
    public final int action;
    public final OneShakeDetector detector;

    public OneShakeDetectorSupplier(OneShakeDetector oneShakeDetector, int i) {
        this.action = i;
        this.detector = oneShakeDetector;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return OneShakeDetector.handleShake(this.detector);
            default:
                return OneShakeDetector.handleReset(this.detector);
        }
    }
}
