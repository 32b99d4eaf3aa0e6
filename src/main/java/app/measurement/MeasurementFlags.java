/*
 * Maps an integer kind to one configuration value, looked up again on every resolve() call with
 * nothing cached. The static constants supply kinds 0 to 29, and resolve switches on the kind.
 * Most cases pass a key string and a literal to n, p or k on field a of the object from
 * o3_2.b.get(). The rest read one field of an object reached through another holder's b.a.get().
 * Results come back boxed as Integer, Long, String or Boolean under the declared Object type, so
 * each caller must cast to the type its case produces.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.k4_2;
import com.google.android.gms.internal.measurement.l4_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.n4_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.o4_2;
import com.google.android.gms.internal.measurement.p4_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.r3;
import com.google.android.gms.internal.measurement.s3_2;
import com.google.android.gms.internal.measurement.t3_2;
import com.google.android.gms.internal.measurement.v5_2;
import com.google.android.gms.internal.measurement.w4_2;
import com.google.android.gms.internal.measurement.w5_2;
import com.google.android.gms.internal.measurement.x3_2;
import com.google.android.gms.internal.measurement.x4;
import com.google.android.gms.internal.measurement.x5_2;
import com.google.android.gms.internal.measurement.y3;
import com.google.android.gms.internal.measurement.y4_2;
import com.google.android.gms.internal.measurement.z3_2;

import java.util.List;

public final class MeasurementFlags implements ValueSupplier {
   /**
    * Each constant's number must match its case in resolve, so renumbering changes which value a
    * constant returns, and a new constant without its own case falls into the default branch.
    */
   public static final MeasurementFlags MIN_AD_SERVICES_VERSION = new MeasurementFlags(0);
   public static final MeasurementFlags MAX_DAILY_DCU_REALTIME_EVENTS = new MeasurementFlags(1);
   public static final MeasurementFlags ATTRIBUTION_URI_SCHEME = new MeasurementFlags(2);
   public static final MeasurementFlags ATTRIBUTION_URI_AUTHORITY = new MeasurementFlags(3);
   public static final MeasurementFlags ATTRIBUTION_URI_PATH = new MeasurementFlags(4);
   public static final MeasurementFlags SESSION_ENGAGEMENT_INTERVAL = new MeasurementFlags(5);
   public static final MeasurementFlags ATTRIBUTION_APP_ALLOWLIST = new MeasurementFlags(6);
   public static final MeasurementFlags ATTRIBUTION_USER_PROPERTIES = new MeasurementFlags(7);
   public static final MeasurementFlags ATTRIBUTION_EVENT_PARAMS = new MeasurementFlags(8);
   public static final MeasurementFlags ATTRIBUTION_QUERY_PARAMETERS_TO_REMOVE = new MeasurementFlags(9);
   public static final MeasurementFlags MAX_BUNDLE_SIZE = new MeasurementFlags(10);
   public static final MeasurementFlags ATTRIBUTION_MAX_QUEUE_TIME = new MeasurementFlags(11);
   public static final MeasurementFlags ATTRIBUTION_MAX_RETRY_DELAY_SECONDS = new MeasurementFlags(12);
   public static final MeasurementFlags MIN_TIME_AFTER_BOOT_SECONDS = new MeasurementFlags(13);
   public static final MeasurementFlags MAX_TRIGGER_REGISTRATIONS_PER_DAY = new MeasurementFlags(14);
   public static final MeasurementFlags BUNDLE_FOR_ALL_APPS_ON_BACKGROUNDED = new MeasurementFlags(15);
   public static final MeasurementFlags NOTIFY_TRIGGER_URIS_ON_BACKGROUNDED = new MeasurementFlags(16);
   public static final MeasurementFlags NOTIFY_APP_DELAY_MILLIS = new MeasurementFlags(17);
   public static final MeasurementFlags DEFAULT_FLAG_VALUES = new MeasurementFlags(18);
   public static final MeasurementFlags HOURLY_INTERVAL = new MeasurementFlags(19);
   public static final MeasurementFlags SWITCH_GROUP_SECOND = new MeasurementFlags(20);
   public static final MeasurementFlags MAX_EVENTS_PER_BUNDLE = new MeasurementFlags(21);
   public static final MeasurementFlags SWITCH_GROUP_FIRST = new MeasurementFlags(22);
   public static final MeasurementFlags SWITCH_GROUP_THIRD = new MeasurementFlags(23);
   public static final MeasurementFlags STANDALONE_SWITCH = new MeasurementFlags(24);
   public static final MeasurementFlags TEXT_GROUP_SWITCH = new MeasurementFlags(25);
   public static final MeasurementFlags TEXT_GROUP_VALUE = new MeasurementFlags(26);
   public static final MeasurementFlags LONE_SWITCH = new MeasurementFlags(27);
   public static final MeasurementFlags NUMERIC_SETTING = new MeasurementFlags(28);
   /**
    * Kind 29 has no case of its own and is served by the default branch, as is any kind outside 0
    * to 28.
    */
   public static final MeasurementFlags FALLBACK_SWITCH = new MeasurementFlags(29);
   public final int kind;

   /**
    * The kind is not range-checked; for example, new MeasurementFlags(99) resolves exactly like
    * FALLBACK_SWITCH.
    */
   public MeasurementFlags(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object resolve() {
      // Kinds 0, 1, 10, 12, 13, 14, 17, 21 and 28 give Integer; kinds 5, 11 and 19 give Long;
      // kinds 2, 3, 4, 6, 7, 8, 9 and 26 give String; the rest give Boolean. Casting to the wrong
      // boxed type throws ClassCastException, as in (Long) MIN_AD_SERVICES_VERSION.resolve().
      switch (this.kind) {
         case 0: {
            List registry = ConfigRegistry.entries;
            // The Long from get() is unboxed and narrowed with an int cast that keeps only the low
            // 32 bits: a stored 65536 comes back as Integer 65536, a value above Integer.MAX_VALUE
            // would wrap, and a null would throw NullPointerException at longValue().
            return (int) ((Long) ((q3_2)(o3_2.b.get())).a.n(25, 7L, "measurement.rb.attribution.client.min_ad_services_version").get()).longValue();
         }
         case 1: {
            List registry = ConfigRegistry.entries;
            return (int) ((Long) ((q3_2)(o3_2.b.get())).a.n(18, 1L, "measurement.dma_consent.max_daily_dcu_realtime_events").get()).longValue();
         }
         case 2: {
            List registry = ConfigRegistry.entries;
            // String cases pass the key before the literal, the reverse of the numeric cases, and
            // the result is only cast, so a non-String value throws ClassCastException.
            return (String) ((q3_2)(o3_2.b.get())).a.p(65, "measurement.rb.attribution.uri_scheme", "https").get();
         }
         case 3: {
            List registry = ConfigRegistry.entries;
            return (String) ((q3_2)(o3_2.b.get())).a.p(61, "measurement.rb.attribution.uri_authority", "google-analytics.com").get();
         }
         case 4: {
            List registry = ConfigRegistry.entries;
            return (String) ((q3_2)(o3_2.b.get())).a.p(63, "measurement.rb.attribution.uri_path", "privacy-sandbox/register-app-conversion").get();
         }
         case 5: {
            List registry = ConfigRegistry.entries;
            // Long cases return the boxed Long unchanged, so the full 64-bit value reaches the
            // caller.
            return (Long) ((q3_2)(o3_2.b.get())).a.n(13, 3600000L, "measurement.session.engagement_interval").get();
         }
         case 6: {
            List registry = ConfigRegistry.entries;
            return (String) ((q3_2)(o3_2.b.get())).a.p(31, "measurement.rb.attribution.app_allowlist", "").get();
         }
         case 7: {
            List registry = ConfigRegistry.entries;
            return (String) ((q3_2)(o3_2.b.get())).a.p(85, "measurement.rb.attribution.user_properties", "_npa,npa|_fot,fot").get();
         }
         case 8: {
            List registry = ConfigRegistry.entries;
            return (String) ((q3_2)(o3_2.b.get())).a.p(14, "measurement.rb.attribution.event_params", "value|currency").get();
         }
         case 9: {
            List registry = ConfigRegistry.entries;
            return (String) ((q3_2)(o3_2.b.get())).a.p(64, "measurement.rb.attribution.query_parameters_to_remove", "").get();
         }
         case 10: {
            List registry = ConfigRegistry.entries;
            return (int) ((Long) ((q3_2)(o3_2.b.get())).a.n(71, 65536L, "measurement.upload.max_bundle_size").get()).longValue();
         }
         case 11: {
            List registry = ConfigRegistry.entries;
            return (Long) ((q3_2)(o3_2.b.get())).a.n(62, 864000000L, "measurement.rb.attribution.max_queue_time").get();
         }
         case 12: {
            List registry = ConfigRegistry.entries;
            return (int) ((Long) ((q3_2)(o3_2.b.get())).a.n(59, 16L, "measurement.rb.attribution.max_retry_delay_seconds").get()).longValue();
         }
         case 13: {
            List registry = ConfigRegistry.entries;
            return (int) ((Long) ((q3_2)(o3_2.b.get())).a.n(60, 90L, "measurement.rb.attribution.client.min_time_after_boot_seconds").get()).longValue();
         }
         case 14: {
            List registry = ConfigRegistry.entries;
            return (int) ((Long) ((q3_2)(o3_2.b.get())).a.n(24, 1000L, "measurement.rb.max_trigger_registrations_per_day").get()).longValue();
         }
         case 15: {
            List registry = ConfigRegistry.entries;
            // Boolean cases call k with the key second and a boolean literal last, then cast the
            // result to Boolean.
            return (Boolean) ((q3_2)(o3_2.b.get())).a.k(2, "measurement.config.bundle_for_all_apps_on_backgrounded", true).get();
         }
         case 16: {
            List registry = ConfigRegistry.entries;
            return (Boolean) ((q3_2)(o3_2.b.get())).a.k(30, "measurement.config.notify_trigger_uris_on_backgrounded", true).get();
         }
         case 17: {
            List registry = ConfigRegistry.entries;
            return (int) ((Long) ((q3_2)(o3_2.b.get())).a.n(29, 3000L, "measurement.rb.attribution.notify_app_delay_millis").get()).longValue();
         }
         case 18: {
            List registry = ConfigRegistry.entries;
            return (Boolean) ((q3_2)(o3_2.b.get())).a.k(10, "measurement.config.default_flag_values", true).get();
         }
         case 19: {
            List registry = ConfigRegistry.entries;
            // Unlike its neighbours, this case uses an all-digit key string rather than a dotted
            // name, so the constant name is its only label here.
            return (Long) ((q3_2)(o3_2.b.get())).a.n(11, 3600000L, "45769094").get();
         }
         case 20: {
            List registry = ConfigRegistry.entries;
            // Kinds 20, 22 and 23 read fields b, a and c of the same object from n4_2.b.a.get(),
            // so SWITCH_GROUP_FIRST, SECOND and THIRD follow field order a, b, c rather than kind
            // order.
            return (Boolean) ((p4_2) (o4_2) n4_2.b.a.get()).b.get();
         }
         case 21: {
            List registry = ConfigRegistry.entries;
            return (int) ((Long) ((q3_2)(o3_2.b.get())).a.n(75, 1000L, "measurement.upload.max_events_per_bundle").get()).longValue();
         }
         case 22: {
            List registry = ConfigRegistry.entries;
            return (Boolean) ((p4_2) (o4_2) n4_2.b.a.get()).a.get();
         }
         case 23: {
            List registry = ConfigRegistry.entries;
            return (Boolean) ((p4_2) (o4_2) n4_2.b.a.get()).c.get();
         }
         case 24: {
            List registry = ConfigRegistry.entries;
            // From here on no case passes a key; each reads one field of an object from another
            // holder's b.a.get() and casts it.
            return (Boolean) ((y4_2) (x4) w4_2.b.a.get()).a.get();
         }
         case 25: {
            List registry = ConfigRegistry.entries;
            // Kinds 25 and 26 share one object: 25 reads its field b as a Boolean and 26 reads its
            // field a as a String.
            return (Boolean) ((z3_2) (y3) x3_2.b.a.get()).b.get();
         }
         case 26: {
            List registry = ConfigRegistry.entries;
            return (String) ((z3_2) (y3) x3_2.b.a.get()).a.get();
         }
         case 27: {
            List registry = ConfigRegistry.entries;
            return (Boolean) ((x5_2) (w5_2) v5_2.b.a.get()).a.get();
         }
         case 28: {
            List registry = ConfigRegistry.entries;
            // The same Long-to-int narrowing as the keyed numeric cases, applied to a field
            // instead of a lookup result.
            return (int) ((Long) ((t3_2) (s3_2) r3.b.a.get()).a.get()).longValue();
         }
         default: {
            List registry = ConfigRegistry.entries;
            return (Boolean) ((m4_2) (l4_2) k4_2.b.a.get()).a.get();
         }
      }
   }
}
