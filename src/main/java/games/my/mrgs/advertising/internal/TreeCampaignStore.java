/*
 * Holds a callback, a key-sorted TreeMap of file download tasks and an enabled flag. The callback
 * interface declares no methods.
 */
package games.my.mrgs.advertising.internal;

import app.ads.config.FileDownloadTask;

import java.util.TreeMap;

public final class TreeCampaignStore implements LoadCallback {
    public final StoreCallback callback;

    public final TreeMap<String, FileDownloadTask> entries = new TreeMap<>();
    public boolean enabled;

    public interface StoreCallback {
    }

    public TreeCampaignStore(StoreCallback callback) {
        this.callback = callback;
    }
}
