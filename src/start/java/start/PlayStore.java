package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.PlayStoreBilling;

/**
 * Puts the Play Store's billing service stand-in (stubs/play-store) where the billing client looks
 * for the store: a service of com.android.vending that answers the BIND action.
 */
public final class PlayStore {
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static PlayStoreBilling store;

    public static PlayStoreBilling install(Application application) {
        store = new PlayStoreBilling(application);
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(application.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND));
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending").setComponent(service), service, store);
        return store;
    }
}
