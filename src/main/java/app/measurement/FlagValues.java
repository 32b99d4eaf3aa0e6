/*
 * Hands out thirty shared FlagValues instances, each fixed to one index, whose get() reads one
 * configuration value chosen by that index through a switch. Every branch first calls get() on a
 * static holder, then reads a value from another static object. That read is either a call passing
 * an int, a key string and a literal, or a plain field read. Results come back inside an Object as
 * Boolean, Long, Integer or String, so callers must cast to the type their index yields. Indexes
 * 15 and up also read ConfigRegistry.flags before anything else.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.g5_2;
import com.google.android.gms.internal.measurement.h4_2;
import com.google.android.gms.internal.measurement.i5_2;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.measurement.j5_2;
import com.google.android.gms.internal.measurement.l5_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.q4_2;
import com.google.android.gms.internal.measurement.s4_2;

import java.util.List;

public final class FlagValues implements ValueSupplier {
    /**
     * The number in each constant's name equals its index. FLAG_29 has no case of its own and
     * falls to the default branch of get().
     */
    public static final FlagValues FLAG_0 = new FlagValues(0);
    public static final FlagValues FLAG_1 = new FlagValues(1);
    public static final FlagValues FLAG_2 = new FlagValues(2);
    public static final FlagValues FLAG_3 = new FlagValues(3);
    public static final FlagValues FLAG_4 = new FlagValues(4);
    public static final FlagValues FLAG_5 = new FlagValues(5);
    public static final FlagValues FLAG_6 = new FlagValues(6);
    public static final FlagValues FLAG_7 = new FlagValues(7);
    public static final FlagValues FLAG_8 = new FlagValues(8);
    public static final FlagValues FLAG_9 = new FlagValues(9);
    public static final FlagValues FLAG_10 = new FlagValues(10);
    public static final FlagValues FLAG_11 = new FlagValues(11);
    public static final FlagValues FLAG_12 = new FlagValues(12);
    public static final FlagValues FLAG_13 = new FlagValues(13);
    public static final FlagValues FLAG_14 = new FlagValues(14);
    public static final FlagValues FLAG_15 = new FlagValues(15);
    public static final FlagValues FLAG_16 = new FlagValues(16);
    public static final FlagValues FLAG_17 = new FlagValues(17);
    public static final FlagValues FLAG_18 = new FlagValues(18);
    public static final FlagValues FLAG_19 = new FlagValues(19);
    public static final FlagValues FLAG_20 = new FlagValues(20);
    public static final FlagValues FLAG_21 = new FlagValues(21);
    public static final FlagValues FLAG_22 = new FlagValues(22);
    public static final FlagValues FLAG_23 = new FlagValues(23);
    public static final FlagValues FLAG_24 = new FlagValues(24);
    public static final FlagValues FLAG_25 = new FlagValues(25);
    public static final FlagValues FLAG_26 = new FlagValues(26);
    public static final FlagValues FLAG_27 = new FlagValues(27);
    public static final FlagValues FLAG_28 = new FlagValues(28);
    public static final FlagValues FLAG_29 = new FlagValues(29);
    /**
     * Selects the switch branch in get() and never changes after construction.
     */
    public final int index;

    /**
     * Any int is accepted. Indexes outside 0 to 28 all reach the default branch, so new
     * FlagValues(99) yields the same value as FLAG_29.
     */
    public FlagValues(int index) {
        this.index = index;
    }

    /**
     * Nothing is cached in this class, so every call repeats the holder call and the read for its
     * branch.
     */
    @Override
    public final Object get() {
        switch (index) {
            case 0: {
                h4_2.b.get();
                // Boolean.valueOf unboxes the cast Boolean and reboxes it, so a null from the
                // lookup would throw NullPointerException here. Cases 16 to 21 differ: they return
                // the cast result as is.
                return Boolean.valueOf((Boolean) j4_2.a.k(2, "45817640", false).get());
            }
            case 1: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(7, "45835040", false).get());
            }
            case 2: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(0, "45834224", false).get());
            }
            case 3: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(10, "45771837", false).get());
            }
            case 4: {
                h4_2.b.get();
                // Cases 0 to 3 pass false as the last argument, while cases 4 to 12 pass true. The
                // first argument differs per case and does not follow case order.
                return Boolean.valueOf((Boolean) j4_2.a.k(11, "45770412", true).get());
            }
            case 5: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(16, "45770413", true).get());
            }
            case 6: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(17, "45770773", true).get());
            }
            case 7: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(13, "45770414", true).get());
            }
            case 8: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(18, "45770415", true).get());
            }
            case 9: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(19, "45770416", true).get());
            }
            case 10: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(12, "45770443", true).get());
            }
            case 11: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(14, "45770417", true).get());
            }
            case 12: {
                h4_2.b.get();
                return Boolean.valueOf((Boolean) j4_2.a.k(8, "45767976", true).get());
            }
            case 13: {
                // Cases 13 and 14 share this holder call but then read two different fields of
                // s4_2 directly instead of calling a lookup method.
                q4_2.b.a.get();
                return Boolean.valueOf((Boolean) s4_2.a.get());
            }
            case 14: {
                q4_2.b.a.get();
                return Boolean.valueOf((Boolean) s4_2.b.get());
            }
            case 15: {
                // Touches ConfigRegistry so that its flags are initialized first.
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                // This is the only branch returning a Long, so a caller must cast to Long here,
                // not to Integer as for cases 23 to 28.
                return (Long) q3_2.a.n(1, 3600000L, "measurement.app_uninstalled_additional_ad_id_cache_time").get();
            }
            case 16: {
                List flags = ConfigRegistry.flags;
                g5_2.b.get();
                // Cases 16 to 19 and 21 use the same lookup with different first arguments and
                // keys. The Boolean is returned without unboxing, so a null would reach the
                // caller.
                return (Boolean) i5_2.a.k(4, "measurement.rb.attribution.service", true).get();
            }
            case 17: {
                List flags = ConfigRegistry.flags;
                g5_2.b.get();
                return (Boolean) i5_2.a.k(6, "measurement.rb.attribution.uuid_generation", true).get();
            }
            case 18: {
                List flags = ConfigRegistry.flags;
                g5_2.b.get();
                return (Boolean) i5_2.a.k(5, "measurement.rb.attribution.enable_trigger_redaction", true).get();
            }
            case 19: {
                List flags = ConfigRegistry.flags;
                g5_2.b.get();
                return (Boolean) i5_2.a.k(2,
                        "measurement.rb.attribution.service.enable_max_trigger_uris_queried_at_once", true).get();
            }
            case 20: {
                List flags = ConfigRegistry.flags;
                j5_2.b.a.get();
                // Case 20 follows the field-read pattern of cases 13 and 14, but without
                // Boolean.valueOf, so a null passes through.
                return (Boolean) l5_2.a.get();
            }
            case 21: {
                List flags = ConfigRegistry.flags;
                g5_2.b.get();
                return (Boolean) i5_2.a.k(1, "measurement.rb.attribution.service.trigger_uris_high_priority", true)
                        .get();
            }
            case 22: {
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                // The literal is a comma-separated list, but this branch returns it as one String
                // without splitting it.
                return (String) q3_2.a.p(4, "measurement.gbraid_campaign.campaign_params_triggering_info_update",
                        "gclid,gbraid,gad_campaignid").get();
            }
            case 23: {
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                // Cases 23 to 28 narrow the Long to int and autobox it as Integer. A stored
                // 3000000000 would wrap to -1294967296, and a null would throw
                // NullPointerException at longValue().
                return (int) ((Long) q3_2.a.n(12, 10L, "45776281").get()).longValue();
            }
            case 24: {
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                return (int) ((Long) q3_2.a.n(74, 1000L, "measurement.upload.max_error_events_per_day").get())
                        .longValue();
            }
            case 25: {
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                return (int) ((Long) q3_2.a.n(77, 50000L, "measurement.upload.max_public_events_per_day").get())
                        .longValue();
            }
            case 26: {
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                return (int) ((Long) q3_2.a.n(73, 10000L, "measurement.upload.max_conversions_per_day").get())
                        .longValue();
            }
            case 27: {
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                return (int) ((Long) q3_2.a.n(79, 10L, "measurement.upload.max_realtime_events_per_day").get())
                        .longValue();
            }
            case 28: {
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                return (int) ((Long) q3_2.a.n(20, 100000L, "measurement.store.max_stored_events_per_app").get())
                        .longValue();
            }
            // Handles index 29 and every index no case names, including negatives, and returns a
            // String.
            default: {
                List flags = ConfigRegistry.flags;
                o3_2.b.get();
                return (String) q3_2.a.p(83, "measurement.upload.url", "https://app-measurement.com/a").get();
            }
        }
    }

}
