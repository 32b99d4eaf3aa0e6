/*
 * Maps each of thirty ConfigFlag constants to one configuration lookup: each constant stores an
 * index, and value() switches on it to choose a key, a literal and a typed read. The static block
 * assigns indices 0 to 29 in declaration order to match the switch cases, with index 29 served by
 * the default case. value() returns a String, Long, Integer or Boolean depending on the case, so
 * callers must cast the Object to that case's type. The class keeps no cached value, so every call
 * runs the lookup again.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.s5_2;
import com.google.android.gms.internal.measurement.t5_2;
import com.google.android.gms.internal.measurement.u5_2;

import java.util.List;

public final class ConfigFlag implements ValueSupplier {
    /**
     * Only this field tells constants apart. Values 0 to 28 select their own case, and 29 or any
     * other int, negatives included, reaches the default case.
     */
    public final int index;

    public static final ConfigFlag signalUrl;
    public static final ConfigFlag uploadAppsList;
    public static final ConfigFlag appSampleRates;
    public static final ConfigFlag backoffHttpCodes;
    public static final ConfigFlag monitoringSamplePeriod;
    public static final ConfigFlag uploadRetryInterval;
    public static final ConfigFlag uploadRetryMaxWait;
    public static final ConfigFlag batchRetryInterval;
    public static final ConfigFlag batchRetryMaxWait;
    public static final ConfigFlag batchRetryMaxCount;
    public static final ConfigFlag uploadMaxQueuedBatches;
    public static final ConfigFlag uploadBatchesRetrievalLimit;
    public static final ConfigFlag flag45786130;
    public static final ConfigFlag flag45784435;
    public static final ConfigFlag uploadMinDelayAfterStartup;
    public static final ConfigFlag configCacheTime;
    public static final ConfigFlag uploadMinDelayAfterBroadcast;
    public static final ConfigFlag uploadMinDelayAfterBackground;
    public static final ConfigFlag flag45811200;
    public static final ConfigFlag uploadAllowedApps;
    public static final ConfigFlag flag45829796;
    public static final ConfigFlag flag45845613;
    public static final ConfigFlag flag45847121;
    public static final ConfigFlag flag45849586;
    public static final ConfigFlag flag45782767;
    public static final ConfigFlag batchLongQueuingThreshold;
    public static final ConfigFlag urlScheme;
    public static final ConfigFlag backoffPeriod;
    public static final ConfigFlag uploadWindowInterval;
    public static final ConfigFlag uploadInterval;

    static {
        signalUrl = new ConfigFlag(0);
        uploadAppsList = new ConfigFlag(1);
        appSampleRates = new ConfigFlag(2);
        backoffHttpCodes = new ConfigFlag(3);
        monitoringSamplePeriod = new ConfigFlag(4);
        uploadRetryInterval = new ConfigFlag(5);
        uploadRetryMaxWait = new ConfigFlag(6);
        batchRetryInterval = new ConfigFlag(7);
        batchRetryMaxWait = new ConfigFlag(8);
        batchRetryMaxCount = new ConfigFlag(9);
        uploadMaxQueuedBatches = new ConfigFlag(10);
        uploadBatchesRetrievalLimit = new ConfigFlag(11);
        flag45786130 = new ConfigFlag(12);
        flag45784435 = new ConfigFlag(13);
        uploadMinDelayAfterStartup = new ConfigFlag(14);
        configCacheTime = new ConfigFlag(15);
        uploadMinDelayAfterBroadcast = new ConfigFlag(16);
        uploadMinDelayAfterBackground = new ConfigFlag(17);
        flag45811200 = new ConfigFlag(18);
        uploadAllowedApps = new ConfigFlag(19);
        flag45829796 = new ConfigFlag(20);
        flag45845613 = new ConfigFlag(21);
        flag45847121 = new ConfigFlag(22);
        flag45849586 = new ConfigFlag(23);
        flag45782767 = new ConfigFlag(24);
        batchLongQueuingThreshold = new ConfigFlag(25);
        urlScheme = new ConfigFlag(26);
        backoffPeriod = new ConfigFlag(27);
        uploadWindowInterval = new ConfigFlag(28);
        uploadInterval = new ConfigFlag(29);
    }

    /**
     * The index is not range-checked, so new ConfigFlag(99) is accepted and behaves exactly like
     * uploadInterval.
     */
    public ConfigFlag(int index) {
        this.index = index;
    }

    /**
     * Types by case: String for 0 to 3, 19 and 26; Integer for 9 to 11 and 13; Boolean for 20 to
     * 23; Long for every other case, including default. p and k take the key before the literal,
     * while n takes the long literal before the key.
     */
    @Override
    public final Object value() {
        int flagIndex = index;
        // Every branch reads FlagRegistry.flags first so the registry class is loaded before a flag is read.
        switch (flagIndex) {
            // In every case the statement after the registry read casts and calls getClass() only
            // for effect. Its result is dropped, but get() still runs, and a null or wrongly typed
            // result throws before the flag is read.
            case 0: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // The leading integer is not the flag index (16 here, 5 in case 15), so copy it
                // exactly when editing or moving a case.
                return (String) q3_2.a.p(16, "measurement.sgtm.google_signal.url", "https://app-measurement.com/s/d").get();
            }
            case 1: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (String) q3_2.a.p(48, "measurement.sgtm.service_upload_apps_list", "com.example.fashionstore").get();
            }
            case 2: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // The literal is a comma-separated list of colon-joined pairs, and the case
                // returns it as one unsplit String.
                return (String) q3_2.a.p(47, "45787041", "com.example.fashionstore:100,com.example.outlet:100,com.example.banking:100").get();
            }
            case 3: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // Comes back as a single comma-separated String of four numbers; nothing here
                // splits or parses it.
                return (String) q3_2.a.p(49, "measurement.sgtm.upload.backoff_http_codes", "404,429,503,504").get();
            }
            case 4: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // 86400000 equals 24 × 3600000, the literal of cases 18, 28 and default; case 15
                // uses the same 86400000.
                return (Long) q3_2.a.n(28, 86400000L, "measurement.monitoring.sample_period_millis").get();
            }
            case 5: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(56, 120000L, "measurement.sgtm.upload.retry_interval").get();
            }
            case 6: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // 7200000 is 60 × the 120000 of case 5, and cases 7 and 8 repeat the same pair.
                return (Long) q3_2.a.n(57, 7200000L, "measurement.sgtm.upload.retry_max_wait").get();
            }
            case 7: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(40, 120000L, "measurement.sgtm.batch.retry_interval").get();
            }
            case 8: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(42, 7200000L, "measurement.sgtm.batch.retry_max_wait").get();
            }
            case 9: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // The long is narrowed with an (int) cast and boxed as Integer, so the -1 literal
                // comes back as Integer -1.
                return (int) ((Long) q3_2.a.n(41, -1L, "measurement.sgtm.batch.retry_max_count").get()).longValue();
            }
            case 10: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // Narrowing keeps only the low 32 bits: 5000 stays 5000, but a read value of
                // 2147483648 would become -2147483648.
                return (int) ((Long) q3_2.a.n(52, 5000L, "measurement.sgtm.upload.max_queued_batches").get()).longValue();
            }
            case 11: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (int) ((Long) q3_2.a.n(51, 5L, "measurement.sgtm.upload.batches_retrieval_limit").get()).longValue();
            }
            case 12: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // Digit-only keys such as this one are passed as plain text, exactly like the
                // dotted keys.
                return (Long) q3_2.a.n(43, 20000L, "45786130").get();
            }
            case 13: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // Case 13 narrows to Integer like cases 9 to 11, while its neighbours 12 and 14
                // return Long.
                return (int) ((Long) q3_2.a.n(50, 50L, "45784435").get()).longValue();
            }
            case 14: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(55, 5000L, "measurement.sgtm.upload.min_delay_after_startup").get();
            }
            case 15: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(5, 86400000L, "measurement.config.cache_time").get();
            }
            case 16: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(54, 1000L, "measurement.sgtm.upload.min_delay_after_broadcast").get();
            }
            case 17: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // 600000 is five times the 120000 retry literal and 600 times the 1000 of case 16.
                return (Long) q3_2.a.n(53, 600000L, "measurement.sgtm.upload.min_delay_after_background").get();
            }
            case 18: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(45, 3600000L, "45811200").get();
            }
            case 19: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // This comma-separated list is returned whole, as one unsplit String.
                return (String) q3_2.a.p(44, "45811201", "com.example.fashionstore,com.example.outlet,com.example.banking,com.measurement.testapp,com.example.furniture,com.example.flights,com.example.pharmacy").get();
            }
            case 20: {
                // Cases 20 to 23 read through a different holder and k, returning Boolean; only
                // case 23 passes true as its literal.
                List flags = FlagRegistry.flags;
                ((u5_2) (t5_2) s5_2.b.a.get()).getClass();
                return (Boolean) u5_2.a.k(3, "45829796", false).get();
            }
            case 21: {
                List flags = FlagRegistry.flags;
                ((u5_2) (t5_2) s5_2.b.a.get()).getClass();
                return (Boolean) u5_2.a.k(4, "45845613", false).get();
            }
            case 22: {
                List flags = FlagRegistry.flags;
                ((u5_2) (t5_2) s5_2.b.a.get()).getClass();
                return (Boolean) u5_2.a.k(1, "45847121", false).get();
            }
            case 23: {
                List flags = FlagRegistry.flags;
                ((u5_2) (t5_2) s5_2.b.a.get()).getClass();
                return (Boolean) u5_2.a.k(5, "45849586", true).get();
            }
            case 24: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(46, 300000L, "45782767").get();
            }
            case 25: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // 14400000 is 4 × 3600000.
                return (Long) q3_2.a.n(39, 14400000L, "measurement.sgtm.batch.long_queuing_threshold").get();
            }
            case 26: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (String) q3_2.a.p(8, "measurement.config.url_scheme", "https").get();
            }
            case 27: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // 43200000 is three times the 14400000 of case 25 and half of 86400000.
                return (Long) q3_2.a.n(68, 43200000L, "measurement.upload.backoff_period").get();
            }
            case 28: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                // Case 28 and the default share the 3600000 literal but read different keys.
                return (Long) q3_2.a.n(84, 3600000L, "measurement.upload.window_interval").get();
            }
            // Handles index 29 and every index without its own case.
            default: {
                List flags = FlagRegistry.flags;
                ((q3_2) o3_2.b.get()).getClass();
                return (Long) q3_2.a.n(70, 3600000L, "measurement.upload.interval").get();
            }
        }
    }
}
