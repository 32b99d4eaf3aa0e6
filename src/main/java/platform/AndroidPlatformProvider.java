package platform;

import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Tasks;

import app.bridge.AdvertisingInfo;
import app.bridge.AdvertisingProvider;
import games.my.mrgs.internal.ReflectionUtils;

/**
 * The vendor identifier on Google Play devices: the app set id.
 */
public final class AndroidPlatformProvider implements AdvertisingProvider {
    private static final AndroidPlatformProvider instance = new AndroidPlatformProvider();

    private volatile String id;

    public static AndroidPlatformProvider getInstance() {
        return instance;
    }

    @Override
    public boolean isAvailable(Context context) {
        return ReflectionUtils.classExists("com.google.android.gms.appset.AppSet");
    }

    /** Blocks until Play services answer; must not run on the main thread. */
    @Override
    public AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        AppSetIdInfo info = Tasks.await(AppSet.getClient(context).getAppSetIdInfo());
        id = info.getId();
        return () -> id;
    }

    @Override
    public String getId() {
        return id;
    }
}
