/*
 * Sets connection timeouts from one flag: long mode uses 30000 ms for connect, read and write, and
 * short mode uses shorter values. The kind given at construction decides how invoke reads its
 * argument. Kind 0 expects a TimeoutSettings; every other kind expects the BidMachine type. An
 * argument of the wrong type fails with ClassCastException.
 */
package games.my.mrgs.gdpr.internal;

import games.my.mrgs.internal.api.TimeoutSettings;

import io.bidmachine.BidMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TimeoutConfigurator implements Function1 {

    public final int kind;
    public final boolean longTimeouts;

    public TimeoutConfigurator(boolean longTimeouts, int kind) {
        this.kind = kind;
        this.longTimeouts = longTimeouts;
    }

    @Override
    public final Object invoke(Object params) {
        // Kind 0 configures request timeouts; any other kind hands the flag to BidMachine.
        switch (kind) {
            case 0: {
                TimeoutSettings settings = (TimeoutSettings) params;
                // Example: with longTimeouts false, connect gets 8000 ms and read and write get
                // 5000 ms; with true, all three get 30000 ms.
                long connectMillis = longTimeouts ? 30000L : 8000L;
                if (connectMillis <= 0L) {
                    throw new IllegalArgumentException("Only positive timeout value is allowed");
                }
                // Each value is checked before it is stored, so a non-positive value would throw
                // before it touched the settings.
                settings.connectMillis = connectMillis;
                long readMillis = longTimeouts ? 30000L : 5000L;
                if (readMillis <= 0L) {
                    throw new IllegalArgumentException("Only positive timeout value is allowed");
                }
                settings.readMillis = readMillis;
                long writeMillis = longTimeouts ? 30000L : 5000L;
                if (writeMillis <= 0L) {
                    throw new IllegalArgumentException("Only positive timeout value is allowed");
                }
                settings.writeMillis = writeMillis;
                // Function1 must return an Object, so Kotlin's Unit.INSTANCE stands for "no
                // result".
                return Unit.INSTANCE;
            }
            default:
                // BidMachine.l's result is returned as is, so for this kind the caller gets
                // whatever that call produces.
                return BidMachine.l(longTimeouts, (io.bidmachine.internal.a_2) params);
        }
    }
}
