/*
 * Abstract source of the app's build, ID, bundle name and version, plus a lazily created shared
 * AppDetails instance built under double-checked locking.
 */
package app.analytics;

import games.my.mrgs.internal.AppDetails;

public abstract class AppInfo {

    /**
     * Volatile so that a thread seeing a non-null value on the unlocked first read also sees a
     * fully constructed object.
     */
    public static volatile AppDetails instance;


    public abstract String getBuild();

    public abstract String getAppId();

    public abstract String getApplicationBundleName();

    public abstract String getVersion();

    public static AppInfo getInstance() {
        // The field is read into a local once, so the common path costs a single volatile read.
        AppDetails result = instance;
        if (result == null) {
            synchronized (AppInfo.class) {
                result = instance;
                if (result == null) {
                    result = new AppDetails();
                    instance = result;
                }
            }
        }
        return result;
    }

}
