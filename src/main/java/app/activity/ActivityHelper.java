package app.activity;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.ccpa.CcpaPrivacyManager;

public abstract class ActivityHelper {
    public volatile static CcpaPrivacyManager instance;

    @NonNull
    public static ActivityHelper getInstance(@NonNull Activity activity) {
        // Double-checked locking on the volatile field. The first caller's activity creates the
        // instance, and later activities are ignored.
        if (instance == null) {
            synchronized (ActivityHelper.class) {
                if (instance == null) {
                    instance = new CcpaPrivacyManager(activity);
                }
            }
        }
        return instance;
    }

    public abstract boolean isActive();
    public abstract int getStatus();
    public abstract void setStatus(int val);
}
