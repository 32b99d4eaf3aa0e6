/*
 * Computes when the next upload may happen: the current clock time plus an interval that doubles
 * with each attempt, up to a configured maximum. The constructor sets attempt to 1 and stores the
 * first result. Nothing here recomputes nextUploadTime after attempt changes.
 */
package app.measurement;

import com.google.android.gms.common.internal.Preconditions;

public final class Backoff {
    public int attempt;
    public final PromiseTimer environment;
    public long nextUploadTime;

    public Backoff(PromiseTimer promiseTimer) {
        this.environment = promiseTimer;
        this.attempt = 1;
        this.nextUploadTime = computeNextTime();
    }

    /**
     * Example: with attempt 3 the loop doubles twice, so an initial 1000 ms becomes 4000 ms unless
     * the maximum is lower. The final Math.min still caps the interval when attempt is 1 and the
     * initial interval already exceeds the maximum.
     */
    public final long computeNextTime() {
        PromiseTimer promiseTimer = this.environment;
        Preconditions.checkNotNull(promiseTimer);
        long longValue = ((Long) ConfigRegistry.backoffInitialInterval.get(null)).longValue();
        long longValue2 = ((Long) ConfigRegistry.backoffMaxInterval.get(null)).longValue();
        // Double the interval per attempt, capped at the maximum (also on overflow).
        for (int i = 1; i < this.attempt; i++) {
            longValue += longValue;
            if (longValue >= longValue2 || longValue < 0) {
                longValue = longValue2;
                break;
            }
        }
        return promiseTimer.getClock().currentTimeMillis() + Math.min(longValue, longValue2);
    }
}
