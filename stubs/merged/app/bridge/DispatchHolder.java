/*
 * Stand-in for a merged-lambda holder class: the forms that the built code uses. The singleton holds
 * the advertising identifier provider chosen at service start and the identifier it fetched; the
 * (delegate, kind) form only carries its delegate (the transfer manager's file logger).
 */
package app.bridge;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

public class DispatchHolder {
    private static volatile DispatchHolder instance;

    public volatile Object delegate;
    public final int kind;
    private volatile String id;

    public DispatchHolder(Object delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    public static DispatchHolder getInstance() {
        if (instance == null) {
            synchronized (DispatchHolder.class) {
                if (instance == null) {
                    instance = new DispatchHolder(null, 0);
                }
            }
        }
        return instance;
    }

    /** Asks the provider for the identifier; runs on a background thread. */
    public void fetch() {
        Object provider = delegate;
        if (!(provider instanceof AdvertisingProvider)) {
            return;
        }
        try {
            if (((AdvertisingProvider) provider).isAvailable(MRGService.getAppContext())) {
                AdvertisingInfo info = ((AdvertisingProvider) provider).getAdvertisingInfo(MRGService.getAppContext());
                id = info != null ? info.getId() : null;
            }
        } catch (Throwable e) {
            MRGSLog.d("advertising id is not available: " + e);
        }
    }

    public String getId() {
        return id;
    }

    public boolean hasId() {
        return id != null;
    }
}
