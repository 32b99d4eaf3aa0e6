package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.playservices.CloudMessagingRegistry;

/**
 * Puts Google Play services on the device: the package com.google.android.gms, at the version the
 * app's Play services libraries ask for, whose cloud messaging service is the stand-in
 * (stubs/play-services) that Firebase Messaging binds to for a push token.
 */
public final class PlayServices {
    public static final String PACKAGE = "com.google.android.gms";

    public static CloudMessagingRegistry install(Application application) {
        CloudMessagingRegistry registry = new CloudMessagingRegistry();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.enabled = true;
        // Play services holds the permission to send push messages to apps.
        info.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(application.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(PACKAGE, "com.google.android.gms.gcm.GcmService");
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(application.getPackageManager()).addIntentFilterForService(service, new IntentFilter(CloudMessagingRegistry.REGISTER));
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CloudMessagingRegistry.REGISTER).setPackage(PACKAGE), service, registry.messenger().getBinder());
        // No advertising ID service stands in: binding to it fails, as on a device without one.
        shadowOf(application).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return registry;
    }
}
