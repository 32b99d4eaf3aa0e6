/*
 * Immutable bundle of an attempt count, a delay, a timeout and a one-argument Kotlin callback, all
 * set once in the constructor.
 */
package app.device;

import kotlin.jvm.functions.Function1;

public final class ActionConfig {
    public final int attempts;
    public final int delayMs;
    public final int timeoutMs;
    public final Function1 callback;

    public ActionConfig(int attempts, int delayMs, int timeoutMs, Function1 callback) {
        this.attempts = attempts;
        this.delayMs = delayMs;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }
}
