/*
 * Maps thirty fixed constants, indexed 0 to 29, to measurement configuration flags and reads their
 * current values through the ValueSupplier interface. Each value() call branches on the constant's
 * index, touches Flags.ALL_FLAGS and a registry supplier, and then asks one of two shared
 * registries, q3_2.a or f5_2.a, for a flag by name with a built-in default. Indices 16, 17 and 19
 * to 22 go through f5_2.a, and the rest go through q3_2.a. The instances hold only their index.
 * The double flag at index 22 is kept in the f5_2.a registry's cache array, so every caller reuses
 * it once it is stored.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.be_2;
import com.google.android.gms.internal.measurement.d5;
import com.google.android.gms.internal.measurement.f5_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.oe_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.r6_2;
import com.google.android.gms.internal.measurement.yd_2;

import flags.FlagRegistry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class HttpRequestData implements ValueSupplier {

    /**
     * value() matches on the number passed here, not on the field name. Changing an index
     * therefore points the constant at a different flag.
     */
    public static final HttpRequestData REALTIME_UPLOAD_INTERVAL = new HttpRequestData(0);

    public static final HttpRequestData DEBUG_UPLOAD_INTERVAL = new HttpRequestData(1);

    public static final HttpRequestData UPLOAD_MINIMUM_DELAY = new HttpRequestData(2);

    public static final HttpRequestData ALARM_MANAGER_MINIMUM_INTERVAL = new HttpRequestData(3);

    public static final HttpRequestData STALE_DATA_DELETION_INTERVAL = new HttpRequestData(4);

    public static final HttpRequestData REFRESH_BLACKLISTED_CONFIG_INTERVAL = new HttpRequestData(5);

    public static final HttpRequestData INITIAL_UPLOAD_DELAY_TIME = new HttpRequestData(6);

    public static final HttpRequestData CONFIG_URL_AUTHORITY = new HttpRequestData(7);

    public static final HttpRequestData UPLOAD_RETRY_TIME = new HttpRequestData(8);

    public static final HttpRequestData UPLOAD_RETRY_COUNT = new HttpRequestData(9);

    public static final HttpRequestData MAX_QUEUE_TIME = new HttpRequestData(10);

    public static final HttpRequestData GOOGLE_SIGNAL_MAX_QUEUE_TIME = new HttpRequestData(11);

    public static final HttpRequestData MAX_CURRENCY_TRACKED = new HttpRequestData(12);

    public static final HttpRequestData AUDIENCE_FILTER_RESULT_MAX_COUNT = new HttpRequestData(13);

    public static final HttpRequestData SERVICE_CLIENT_IDLE_DISCONNECT_MILLIS = new HttpRequestData(14);

    public static final HttpRequestData SERVICE_CLIENT_RECONNECT_MILLIS = new HttpRequestData(15);

    public static final HttpRequestData TEST_BOOLEAN_FLAG = new HttpRequestData(16);

    public static final HttpRequestData TEST_STRING_FLAG = new HttpRequestData(17);

    public static final HttpRequestData MAX_BUNDLES = new HttpRequestData(18);

    public static final HttpRequestData TEST_LONG_FLAG = new HttpRequestData(19);

    public static final HttpRequestData TEST_CACHED_LONG_FLAG = new HttpRequestData(20);

    public static final HttpRequestData TEST_INT_FLAG = new HttpRequestData(21);

    public static final HttpRequestData TEST_DOUBLE_FLAG = new HttpRequestData(22);

    public static final HttpRequestData EXPERIMENT_MAX_IDS = new HttpRequestData(23);

    public static final HttpRequestData MAX_ITEM_SCOPED_CUSTOM_PARAMETERS = new HttpRequestData(24);

    public static final HttpRequestData MAX_EVENT_PARAMETER_VALUE_LENGTH = new HttpRequestData(25);

    public static final HttpRequestData MAX_BUNDLES_PER_ITERATION = new HttpRequestData(26);

    public static final HttpRequestData ATTRIBUTION_CACHE_TTL = new HttpRequestData(27);

    public static final HttpRequestData APP_INSTANCE_ID_TTL = new HttpRequestData(28);

    public static final HttpRequestData MAX_BATCH_SIZE = new HttpRequestData(29);

    /**
     * Selects the branch in value(). The shown constants use each number from 0 to 29 exactly
     * once.
     */
    public final int index;

    /**
     * Any int is accepted. An index outside 0 to 28 falls into the final branch, so new
     * HttpRequestData(99) and new HttpRequestData(-1) both read the max batch size flag.
     */
    public HttpRequestData(int i) {
        this.index = i;
    }

    /**
     * The result type depends on the index. Indices 9, 12, 13, 18, 21 and 23 to 26 return Integer,
     * as does 29 or any unmatched index. Indices 7 and 17 return String, 16 returns Boolean, 22
     * returns Double, and the rest return Long. Callers must cast to match the constant they used.
     */
    @Override
    public final Object value() {
        int i = this.index;
        if (i == 0) {
            // Reading the static Flags.ALL_FLAGS forces the Flags class to initialize before any
            // flag is read, and the local is never used. The next line fetches the holder from
            // o3_2.b and calls getClass() on it, so a null holder throws NullPointerException. The
            // holder is then dropped, and the static q3_2.a is queried instead. Every branch
            // repeats this pattern.
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            // The cast assumes get() yields a Long; any other type would throw ClassCastException
            // here.
            return (Long) q3_2.a.longFlag(32, 10000L, "measurement.upload.realtime_upload_interval").get();
        } else if (i == 1) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(9, 1000L, "measurement.upload.debug_upload_interval").get();
        } else if (i == 2) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(27, 500L, "measurement.upload.minimum_delay").get();
        } else if (i == 3) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(26, 60000L, "measurement.alarm_manager.minimum_interval").get();
        } else if (i == 4) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(58, 86400000L, "measurement.upload.stale_data_deletion_interval").get();
        } else if (i == 5) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(33, 604800000L, "measurement.upload.refresh_blacklisted_config_interval")
                    .get();
        } else if (i == 6) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(69, 15000L, "measurement.upload.initial_upload_delay_time").get();
        } else if (i == 7) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            // Here the flag name comes before the default string, whereas longFlag takes the
            // default before the name.
            return (String) q3_2.a.stringFlag(7, "measurement.config.url_authority", "app-measurement.com").get();
        } else if (i == 8) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(82, 1800000L, "measurement.upload.retry_time").get();
        } else if (i == 9) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            // The flag is read as a long and narrowed with an int cast, so the default 6L becomes
            // Integer 6. A value beyond int range wraps: 4294967297L becomes 1.
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(81, 6L, "measurement.upload.retry_count").get())
                    .longValue());
        } else if (i == 10) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(78, 518400000L, "measurement.upload.max_queue_time").get();
        } else if (i == 11) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(15, 605000L, "measurement.upload.google_signal_max_queue_time").get();
        } else if (i == 12) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(17, 4L, "measurement.lifetimevalue.max_currency_tracked")
                    .get()).longValue());
        } else if (i == 13) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(22, 200L, "measurement.audience.filter_result_max_count")
                    .get()).longValue());
        } else if (i == 14) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(35, 5000L, "measurement.service_client.idle_disconnect_millis").get();
        } else if (i == 15) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(37, 1000L, "measurement.service_client.reconnect_millis").get();
        } else if (i == 16) {
            // Test flags use the f5_2 registry. Its holder is fetched from d5.b and null-checked
            // the same way, and then f5_2.a is queried.
            List list = Flags.ALL_FLAGS;
            ((f5_2) d5.b.get()).getClass();
            return (Boolean) f5_2.a.booleanFlag(0, "measurement.test.boolean_flag", false).get();
        } else if (i == 17) {
            List list = Flags.ALL_FLAGS;
            ((f5_2) d5.b.get()).getClass();
            return (String) f5_2.a.stringFlag(5, "measurement.test.string_flag", "---").get();
        } else if (i == 18) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(72, 100L, "measurement.upload.max_bundles").get())
                    .longValue());
        } else if (i == 19) {
            List list = Flags.ALL_FLAGS;
            ((f5_2) d5.b.get()).getClass();
            return (Long) f5_2.a.longFlag(4, -1L, "measurement.test.long_flag").get();
        } else if (i == 20) {
            List list = Flags.ALL_FLAGS;
            ((f5_2) d5.b.get()).getClass();
            return (Long) f5_2.a.longFlag(1, -1L, "measurement.test.cached_long_flag").get();
        } else if (i == 21) {
            List list = Flags.ALL_FLAGS;
            ((f5_2) d5.b.get()).getClass();
            // This is narrowed like the other int flags, and the default -2L stays -2 after the
            // cast.
            return Integer.valueOf((int) ((Long) f5_2.a.longFlag(3, -2L, "measurement.test.int_flag").get())
                    .longValue());
        } else if (i == 22) {
            List list = Flags.ALL_FLAGS;
            ((f5_2) d5.b.get()).getClass();
            // the double flag is created on first use and cached in slot 2
            FlagRegistry registry = f5_2.a;
            // Viewing the registry cache as an AtomicReferenceArray lets concurrent callers read
            // and claim slot 2 atomically.
            AtomicReferenceArray cache = (AtomicReferenceArray) registry.cache;
            be_2 flag = (be_2) cache.get(2);
            if (flag == null) {
                // The new flag is built from the double flag's name and the b source held by the
                // registry's provider. No other caller can see it until the compareAndSet below
                // stores it.
                oe_2 source = (oe_2) ((r6_2) registry.provider).b;
                flag = new yd_2("measurement.test.double_flag", source);
                // compareAndSet(2, null, flag) fails only when slot 2 already holds a flag. The
                // loop retries only if the slot reads null again after such a failure; otherwise
                // it exits and uses the stored flag.
                do {
                    // The caller that wins the race returns the value of the flag it just stored.
                    if (cache.compareAndSet(2, null, flag)) {
                        return (Double) flag.get();
                    }
                } while (cache.get(2) == null);
                // A losing caller discards its own flag and takes the one already in slot 2, so
                // every caller ends up on the same instance. getClass() throws if that slot reads
                // null.
                flag = (be_2) cache.get(2);
                flag.getClass();
            }
            // This is the fast path when the slot was already filled, or the path after losing the
            // race; no new flag is built.
            return (Double) flag.get();
        } else if (i == 23) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(21, 50L, "measurement.experiment.max_ids").get())
                    .longValue());
        } else if (i == 24) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(23, 27L, "measurement.upload.max_item_scoped_custom_parameters")
                    .get()).longValue());
        } else if (i == 25) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(19, 500L, "measurement.upload.max_event_parameter_value_length")
                    .get()).longValue());
        } else if (i == 26) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(3, 100L, "measurement.max_bundles_per_iteration").get())
                    .longValue());
        } else if (i == 27) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(66, 604800000L, "measurement.sdk.attribution.cache.ttl").get();
        } else if (i == 28) {
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            return (Long) q3_2.a.longFlag(67, 7200000L, "measurement.redaction.app_instance_id.ttl").get();
        } else {
            // Reached for index 29 and for any index not matched above, including negative ones.
            List list = Flags.ALL_FLAGS;
            ((q3_2) o3_2.b.get()).getClass();
            // The default 65536L fits in an int, so narrowing leaves it as Integer 65536.
            return Integer.valueOf((int) ((Long) q3_2.a.longFlag(80, 65536L, "measurement.upload.max_batch_size").get())
                    .longValue());
        }
    }
}
