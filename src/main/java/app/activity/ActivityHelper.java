package app.activity;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ccpa.CcpaPrivacyManager;

public abstract class ActivityHelper {
    public volatile static CcpaPrivacyManager instance;

    @NonNull
    public static ActivityHelper getInstance(@NonNull Context context) {
        // Double-checked locking on the volatile field. The first caller's context creates the
        // instance, and later contexts are ignored.
        if (instance == null) {
            synchronized (ActivityHelper.class) {
                if (instance == null) {
                    instance = new CcpaPrivacyManager(context);
                }
            }
        }
        return instance;
    }

    public abstract boolean isActive();
    public abstract int getStatus();
    public abstract void setStatus(int status);
}
