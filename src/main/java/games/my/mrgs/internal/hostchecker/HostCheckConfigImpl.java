package games.my.mrgs.internal.hostchecker;

import games.my.mrgs.MRGSHostChecker;

/**
 * The config that HostCheckConfigBuilder builds.
 */
final class HostCheckConfigImpl extends MRGSHostChecker.HostCheckConfig {
    private final long retryDelayMs;
    private final int retryCount;
    private final long connectTimeoutMs;
    private final long readTimeoutMs;

    HostCheckConfigImpl(long retryDelayMs, int retryCount, long connectTimeoutMs, long readTimeoutMs) {
        this.retryDelayMs = retryDelayMs;
        this.retryCount = retryCount;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public long getRetryDelayMs() {
        return retryDelayMs;
    }

    @Override
    public long getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    @Override
    public long getReadTimeoutMs() {
        return readTimeoutMs;
    }
}
