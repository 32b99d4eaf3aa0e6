/*
 * Abstract settings contract with one process-wide instance, created on the first getInstance
 * call.
 */
package app.tornerio;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.e_2;

/**
 * Settings provider with a lazily created shared instance.
 */
public abstract class MrgsSettings {
    public static volatile e_2 instance;

    @NonNull
    public static MrgsSettings getInstance() {
        // Double-checked locking. The volatile field is read once into a local on the fast path,
        // then checked again under the class lock, so only one instance is created even when
        // threads race.
        e_2 localInstance = instance;
        if (localInstance == null) {
            synchronized (MrgsSettings.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new e_2();
                }
            }
        }

        return localInstance;
    }

    public abstract String getAppId();

    public abstract String getSecretKey();

    public abstract String getUserId();

    @NonNull
    public abstract String getServerUrl();

    public abstract String getSdkVersion();
}
