/*
 * Stand-in for the merged-lambda class TaggedHolder: only its singleton form, which holds the
 * vendor identifier provider chosen at service start and the identifier it fetched.
 */
package app.bridge;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

public class TaggedHolder {
    private static volatile TaggedHolder instance;

    public volatile Object payload;
    private volatile String id;

    public static TaggedHolder getInstance() {
        if (instance == null) {
            synchronized (TaggedHolder.class) {
                if (instance == null) {
                    instance = new TaggedHolder();
                }
            }
        }
        return instance;
    }

    /** Asks the provider for the identifier; runs on a background thread. */
    public void fetch() {
        Object provider = payload;
        if (!(provider instanceof AdvertisingProvider)) {
            return;
        }
        try {
            if (((AdvertisingProvider) provider).isAvailable(MRGService.getAppContext())) {
                AdvertisingInfo info = ((AdvertisingProvider) provider).getAdvertisingInfo(MRGService.getAppContext());
                id = info != null ? info.getId() : null;
            }
        } catch (Throwable e) {
            MRGSLog.d("vendor id is not available: " + e);
        }
    }

    public String getId() {
        return id;
    }

    public boolean hasId() {
        return id != null;
    }
}
