package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.hostchecker.HostCheckConfigBuilder;
import games.my.mrgs.internal.hostchecker.HostChecker;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An interface to perform a host availability check.
 *
 * Tests the provided hosts to detect which server is better than others.
 */
public abstract class MRGSHostChecker {

    @Nullable
    public static volatile HostChecker instance;

    @NonNull
    public static MRGSHostChecker getInstance() {
        // The first check skips the lock once the instance exists. The re-check under the lock
        // stops two threads from each creating a HostChecker.
        if (instance == null) {
            synchronized (MRGSHostChecker.class) {
                if (instance == null) {
                    instance = new HostChecker();
                }
            }
        }
        // Never null here, because it is assigned inside the synchronized block.
        return instance;
    }

    /**
     * Error code for situation when the host has an invalid format.
     */
    public static final int ERROR_INVALID_HOST = -1;

    /**
     * Error code for an unknown host.
     */
    public static final int ERROR_UNKNOWN_HOST = -2;

    /**
     * Error code for connection timeout.
     */
    public static final int ERROR_TIMEOUT = -3;

    /**
     * Error code for connection refused.
     */
    public static final int ERROR_CONNECTION_REFUSED = -4;

    /**
     * Error code for SSL problems.
     */
    public static final int ERROR_SSL = -5;

    /**
     * Error code for other network errors.
     */
    public static final int ERROR_NETWORK = -6;

    /**
     * Error code for unknown errors.
     */
    public static final int ERROR_UNKNOWN = -7;

    /**
     * Class represents a host check config.
     */
    abstract public static class HostCheckConfig {

        /**
         * Returns retry count.
         *
         * @return a count of retries that will be performed if a network error occurs.
         */
        abstract public int getRetryCount();

        /**
         * Returns retry delay.
         *
         * @return a delay (in milliseconds) between retries.
         */
        abstract public long getRetryDelayMs();

        /**
         * Returns connect timeout.
         *
         * @return timeout (in milliseconds) for socket connect.
         */
        abstract public long getConnectTimeoutMs();

        /**
         * Returns read timeout.
         *
         * @return timeout (in milliseconds) for socket read.
         */
        abstract public long getReadTimeoutMs();

        /**
         * Returns a check config Builder with connect and read timeouts of 10 seconds.
         *
         * @return check config Builder.
         */
        @NonNull
        public static Builder newBuilder() {
            // Sets connect and read timeouts to 10 seconds each (10 × 1000 = 10000 ms). Retry
            // count and retry delay keep the builder's own defaults.
            HostCheckConfigBuilder builder = new HostCheckConfigBuilder();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeoutMs = unit.toMillis(10L);
            builder.readTimeoutMs = unit.toMillis(10L);
            return builder;
        }

        /**
         * Every setter returns the builder, so calls can be chained before build(). The timeouts
         * and retry delay are in milliseconds.
         */
        public abstract static class Builder {
            /**
             * Builds an config instance.
             *
             * @return config instance.
             */
            @NonNull
            abstract public HostCheckConfig build();

            /**
             * Sets retry count.
             *
             * @param retryCount retry count.
             * @return Builder instance.
             */
            @NonNull
            abstract public Builder setRetryCount(int retryCount);

            /**
             * Sets retry delay.
             *
             * @param retryDelayMs retry delay (in milliseconds).
             * @return Builder instance.
             */
            @NonNull
            abstract public Builder setRetryDelayMs(long retryDelayMs);

            /**
             * Sets connect timeout.
             *
             * @param connectTimeoutMs connect timeout (in milliseconds).
             * @return Builder instance.
             */
            @NonNull
            abstract public Builder setConnectTimeoutMs(long connectTimeoutMs);

            /**
             * Sets read timeout.
             *
             * @param readTimeoutMs read timeout (in milliseconds).
             * @return Builder instance.
             */
            @NonNull
            abstract public Builder setReadTimeoutMs(long readTimeoutMs);
        }
    }

    /**
     * Interface represents information about a host that reached from device.
     */
    public interface HostInfo {

        /**
         *
         * @return host IP or domain name.
         */
        @NonNull
        String getHost();

        /**
         *
         * @return host response time.
         */
        long getResponseTimeMs();

        /**
         *
         * @return http status code.
         */
        int getHttpStatusCode();
    }

    /**
     * Interface represents information about a host that unreached from device.
     */
    public interface UnreachableHostInfo {

        /**
         *
         * @return host IP or domain name.
         */
        @NonNull
        String getHost();

        /**
         * Returns an error that happened while host checking.
         *
         * @return {@link MRGSError} describing the failure.
         */
        @NonNull
        MRGSError getError();
    }

    /**
     * Interface represents host check result.
     */
    public interface HostCheckResult {

        /**
         * Returns information about hosts that were reached.
         *
         * @return information about hosts that reached from a device.
         */
        @NonNull
        List<HostInfo> getHosts();

        /**
         * Returns a best host from the hosts list.
         *
         * @return the best host information.
         */
        @Nullable
        HostInfo getBestHost();

        /**
         * Returns hosts list that were not reached from a device, with an info about error that occurred.
         *
         * @return information about hosts that weren't reached from a device.
         */
        @NonNull
        List<UnreachableHostInfo> getUnreachableHosts();
    }

    /**
     * Performs host availability check with a default config and measures its performance.
     *
     * @param hosts array of hosts in the domain name or IPv4 format.
     * @param completion completion handler with information about the checked hosts.
     */
    abstract public void check(@NonNull List<String> hosts, @NonNull Consumer<HostCheckResult> completion);

    /**
     * Performs host availability check with a config and measures its performance.
     *
     * @param hosts array of hosts in the domain name or IPv4 format.
     * @param config config to apply.
     * @param completion completion handler with information about the checked hosts.
     */
    abstract public void check(@NonNull List<String> hosts, @NonNull HostCheckConfig config, @NonNull Consumer<HostCheckResult> completion);
}
