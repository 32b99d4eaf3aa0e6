package app.analytics;

import games.my.mrgs.internal.z_2;

public abstract class AppInfo {

    public static volatile z_2 instance;


    public abstract String getBuild();

    public abstract String getAppId();

    public abstract String getPackageName3();

    public abstract String getVersion();

    /**
     * Double-checked lazy creation: the volatile field and the second read under the lock give all
     * callers one instance.
     */
    public static AppInfo getInstance() {
        z_2 rtn = instance;
        if (rtn == null) {
            synchronized (AppInfo.class) {
                rtn = instance;
                if (rtn == null) {
                    rtn = new z_2();
                    rtn.h = "";
                    rtn.i = 0;
                    rtn.j = 0;
                    rtn.k = null;
                    instance = rtn;
                }
            }
        }
        return rtn;
    }

}
