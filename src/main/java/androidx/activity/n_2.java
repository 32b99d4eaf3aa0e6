/*
 * Static wrappers around newer platform calls: a cast to OnBackInvokedCallback, back-callback
 * registration on an OnBackInvokedDispatcher, PackageManager flag objects built from fixed long
 * values, resolution of one fixed content provider authority, and package info for the "android"
 * system package. The flag builders feed the lookup methods: f supplies the flags for h, and g or
 * B supply them for c.
 */
package androidx.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class n_2 {
    public static OnBackInvokedCallback k(Object obj) {
        return (OnBackInvokedCallback) obj;
    }

    public static void y(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback onBackInvokedCallback) {
        // Registers at priority 0; A and D do the same for their own callback types.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(0, onBackInvokedCallback);
    }

    public static void A(OnBackInvokedDispatcher onBackInvokedDispatcher, com.facebook.ads.c_2 callback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(0, callback);
    }

    public static void D(OnBackInvokedDispatcher onBackInvokedDispatcher, r_2 callback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(0, callback);
    }

    public static void z(OnBackInvokedDispatcher onBackInvokedDispatcher, r_2 callback) {
        // Uses priority 1000000, above the 0 used by y, A and D, so the dispatcher offers back
        // events to this callback first.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static PackageManager.ApplicationInfoFlags e() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static PackageManager.ComponentInfoFlags f() {
        return PackageManager.ComponentInfoFlags.of(0L);
    }

    public static PackageManager.PackageInfoFlags g() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.PackageInfoFlags B() {
        return PackageManager.PackageInfoFlags.of(134217728L);
    }

    public static ProviderInfo h(PackageManager packageManager, PackageManager.ComponentInfoFlags componentInfoFlags) {
        // Returns null when no provider has this authority.
        return packageManager.resolveContentProvider("com.huawei.appmarket.commondata", componentInfoFlags);
    }

    public static PackageInfo c(PackageManager packageManager, PackageManager.PackageInfoFlags packageInfoFlags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo("android", packageInfoFlags);
    }
}
