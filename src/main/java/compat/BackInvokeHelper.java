/*
 * Static wrappers around Android platform calls: one looks up the installed package info for
 * "com.android.vending" with caller-supplied flags, three register a callback on an
 * OnBackInvokedDispatcher, and one tests whether an object implements OnBackInvokedCallback.
 */
package compat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.r_2;

import callbacks.WrappedBackCallback;

public abstract class BackInvokeHelper {
    public static PackageInfo getVendingPackageInfo(PackageManager pm, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo("com.android.vending", flags);
    }

    public static void registerActivityBackCallback(OnBackInvokedDispatcher source, r_2 lookupOwner) {
        // Priority 0 is the platform's default priority, so a callback registered at a higher
        // priority would be invoked ahead of this one.
        source.registerOnBackInvokedCallback(0, lookupOwner);
    }

    public static void registerWrappedBackCallback(OnBackInvokedDispatcher source, WrappedBackCallback lookupOwner) {
        source.registerOnBackInvokedCallback(0, lookupOwner);
    }

    public static boolean isBackInvokedCallback(Object lookupOwner) {
        return lookupOwner instanceof OnBackInvokedCallback;
    }

    public static void registerActivityBackCallbackCompat(OnBackInvokedDispatcher source, r_2 lookupOwner) {
        source.registerOnBackInvokedCallback(0, lookupOwner);
    }
}
