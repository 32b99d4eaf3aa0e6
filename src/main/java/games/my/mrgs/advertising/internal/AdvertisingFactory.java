/*
 * Hands out AdvertLoader slots from the shared module's slots list, locking on the module object
 * for every read and append. getInstance returns the loader at index 0. createInstance builds a
 * new loader whose slot index is its position in the list, then appends it.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

public final class AdvertisingFactory {

    @NonNull
    public static AdvertLoader getInstance() {
        if (!(MRGSAdvertisingModule.instance != null)) {
            MRGSLog.error("MRGSAdvertisingFactory.getMRGSAdvertising called before init!!!");
        }
        synchronized (MRGSAdvertisingModule.instance) {
            // The default loader is whichever loader sits at index 0 of the slots list.
            return MRGSAdvertisingModule.instance.slots.get(0);
        }
    }

    @NonNull
    public static AdvertLoader createInstance(boolean forVideo) {
        if (!(MRGSAdvertisingModule.instance != null)) {
            MRGSLog.error("MRGSAdvertisingFactory.createMRGSAdvertising called before init!!!");
        }
        // Loaders receive the application context, not an activity context.
        final Context appContext = MRGService.getAppContext();
        final int slotIndex;
        final AdvertLoader slot;
        // Index reading and adding happen under one lock, so each call gets its own slot index.
        synchronized (MRGSAdvertisingModule.instance) {
            // The new index equals the list size before appending, e.g. with two slots present the
            // new loader gets index 2 and is stored at position 2.
            slotIndex = MRGSAdvertisingModule.instance.slots.size();
            slot = new AdvertLoader(appContext, slotIndex, forVideo);
            MRGSAdvertisingModule.instance.slots.add(slot);
        }
        return slot;
    }
}
