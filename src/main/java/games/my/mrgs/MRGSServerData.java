/*
 * Declares the server-data connector API and a delegate for load callbacks. getInstance lazily
 * creates one shared ServerDataLoader using double-checked locking.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.ServerDataLoader;

/**
 * Connector for the server-stored data
 */
public abstract class MRGSServerData {

    public static interface MRGSServerDataDelegate {
        public void loadServerDataDidFinished(MRGSMap serverData);
        public void loadPromoBannersDidFinished(MRGSMap data);
    }

    /**
     * The field must be volatile for double-checked locking, so that other threads never see a
     * partly constructed loader.
     */
    public static volatile ServerDataLoader instance = null;

    @NonNull
    public static MRGSServerData getInstance() {
        // Copying the field into a local means the common path reads the volatile field only once.
        ServerDataLoader localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSServerData.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ServerDataLoader();
                }
            }
        }
        return localInstance;
    }

    /**
     * Loads server data.
     */
    public abstract void loadData();

    public abstract void enable();

    /**
     * Sends information about a bonus.
     */
    public abstract void bonusInformer(String bonusId);

}
