package platform;

import android.content.Context;

import advertising.HuaweiAdvertisingProvider;
import app.bridge.AdvertisingInfo;
import app.bridge.AdvertisingProvider;

/**
 * The vendor identifier on Huawei devices: the identifier of Huawei's advertising id service.
 */
public final class HuaweiPlatformProvider implements AdvertisingProvider {
    private static final HuaweiPlatformProvider instance = new HuaweiPlatformProvider();

    public static HuaweiPlatformProvider getInstance() {
        return instance;
    }

    @Override
    public boolean isAvailable(Context context) {
        return HuaweiAdvertisingProvider.getInstance().isAvailable(context);
    }

    @Override
    public AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        return HuaweiAdvertisingProvider.getInstance().getAdvertisingInfo(context);
    }

    @Override
    public String getId() {
        return HuaweiAdvertisingProvider.getInstance().getId();
    }
}
