package torberel;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party SDKs whose versions the integration check reports: the class to look for, and
 * the static method that returns its version (null: read its VERSION or VERSION_NAME field).
 */
public final class SdkRegistry {
    public static volatile SdkRegistry instance;

    public final List<Entry> entries = new ArrayList<>();

    public SdkRegistry(int flags) {
        entries.add(new Entry("com.android.billingclient.BuildConfig", null, "GoogleBilling"));
        entries.add(new Entry("io.didomi.sdk.BuildConfig", null, "Didomi"));
        entries.add(new Entry("com.google.android.ump.BuildConfig", null, "UMP"));
    }

    public static final class Entry {
        public final String className;
        public final String methodName;
        public final String sdkName;

        public Entry(String className, String methodName, String sdkName) {
            this.className = className;
            this.methodName = methodName;
            this.sdkName = sdkName;
        }
    }
}
