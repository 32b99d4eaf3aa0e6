package app.bridge;

import android.content.Context;

/**
 * A source of the device's advertising identifier (Google, Huawei).
 */
public interface AdvertisingProvider {
    boolean isAvailable(Context context);

    AdvertisingInfo getAdvertisingInfo(Context context) throws Exception;

    /** The identifier once it has been fetched, else null. */
    String getId();
}
