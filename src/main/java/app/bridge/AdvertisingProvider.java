package app.bridge;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A source of the device's advertising identifier (Google, Huawei).
 */
public interface AdvertisingProvider {
    /** Identifiers that a service returns when it has none to give, such as all zeros. */
    Set<String> invalidIds = new HashSet<>(Arrays.asList("00000000-0000-0000-0000-000000000000", "0000000000000000"));

    boolean isAvailable(Context context);

    AdvertisingInfo getAdvertisingInfo(Context context) throws Exception;

    /** The identifier once it has been fetched, else null. */
    String getId();

    default boolean hasId() {
        return getId() != null;
    }
}
