package advertising;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import app.bridge.AdvertisingInfo;
import app.bridge.AdvertisingProvider;

/**
 * The advertising identifier of Amazon devices, which Fire OS keeps in the secure settings.
 */
public final class AmazonAdvertisingProvider implements AdvertisingProvider {
    public static final AmazonAdvertisingProvider INSTANCE = new AmazonAdvertisingProvider();

    private volatile String id;

    @Override
    public boolean isAvailable(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id") != null;
    }

    @Override
    public AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        id = Settings.Secure.getString(resolver, "advertising_id");
        return new AdInfo2(id, Settings.Secure.getInt(resolver, "limit_ad_tracking") != 0);
    }

    @Override
    public String getId() {
        return id;
    }
}
