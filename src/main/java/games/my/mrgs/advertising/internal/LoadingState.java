/*
 * Mutable state for one load, shared with FileLoadTask: pending tasks in sorted metric-key order,
 * a loaded flag, and the host that FileLoadTask casts to MRGSAdvertImpl.
 */
package games.my.mrgs.advertising.internal;

import androidx.annotation.RestrictTo;

import java.util.TreeMap;

/**
 * Kinda POJO.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LoadingState implements LoadOwner {

    public interface AdvertHost {
    }

    public final TreeMap<String /*metricKey*/, FileLoadTask> tasks = new TreeMap<>();
    public boolean loaded;

    public final AdvertHost host;

    public LoadingState(AdvertHost host) {
        this.host = host;
    }

}
