/*
 * Collects host-check settings through validating setters and builds a HostCheckConfigImpl from
 * them. Each setter throws IllegalArgumentException on out-of-range input before storing anything,
 * and returns the builder for chaining. Fields never set keep their Java default of 0.
 */
package games.my.mrgs.internal.hostchecker;

import games.my.mrgs.MRGSHostChecker;

public final class HostCheckConfigBuilder extends MRGSHostChecker.HostCheckConfig.Builder {
    public long connectTimeoutMs;
    public long readTimeoutMs;
    public int retryCount;
    public long retryDelayMs;

    @Override
    public final MRGSHostChecker.HostCheckConfig build() {
        // Arguments are positional in the order delay, count, connect timeout, read timeout; keep
        // them in step with the HostCheckConfigImpl constructor.
        return new HostCheckConfigImpl(
            retryDelayMs,
            retryCount,
            connectTimeoutMs,
            readTimeoutMs);
    }

    @Override
    public final MRGSHostChecker.HostCheckConfig.Builder setConnectTimeoutMs(long timeoutMs) {
        // maxMs is 2147483648 and the bound is exclusive, so 1 to 2147483647 is accepted; 0,
        // negatives and 2147483648 throw.
        final long maxMs = ((long) Integer.MAX_VALUE) + 1L;
        boolean atLeastOne = 1L <= timeoutMs;
        if (!(atLeastOne && (timeoutMs < maxMs))) {
            throw new IllegalArgumentException(
                "connectTimeoutMs must be between 1 and 2147483647");
        }
        connectTimeoutMs = timeoutMs;
        return this;
    }

    @Override
    public final MRGSHostChecker.HostCheckConfig.Builder setReadTimeoutMs(long timeoutMs) {
        // Same range as the connect timeout: 1 to 2147483647 inclusive.
        final long maxMs = ((long) Integer.MAX_VALUE) + 1L;
        boolean atLeastOne = 1L <= timeoutMs;
        if (!(atLeastOne && (timeoutMs < maxMs))) {
            throw new IllegalArgumentException(
                "readTimeoutMs must be between 1 and 2147483647");
        }
        readTimeoutMs = timeoutMs;
        return this;
    }

    @Override
    public final MRGSHostChecker.HostCheckConfig.Builder setRetryCount(int count) {
        // Zero is accepted; only negative counts throw.
        if (0 > count) {
            throw new IllegalArgumentException(
                "retryCount must not be negative");
        }
        retryCount = count;
        return this;
    }

    @Override
    public final MRGSHostChecker.HostCheckConfig.Builder setRetryDelayMs(long delayMs) {
        // Zero is accepted; only negative delays throw.
        if (0L > delayMs) {
            throw new IllegalArgumentException(
                "retryDelayMs must not be negative");
        }
        retryDelayMs = delayMs;
        return this;
    }
}
