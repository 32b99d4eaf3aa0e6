/*
 * Gives access to the adverts held by the single MRGSAdvertisingModule, locking on the module
 * while its list is read or extended. The slot passed to each new advert is the list size at that
 * moment, so getInstance returns the first advert created.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSAdvertisingFactory2 {

    @NonNull
    public static MRGSAdvertImpl getInstance() {
        // Init is a precondition: the error is only logged, and locking on a null module below
        // then throws NullPointerException.
        if (MRGSAdvertisingModule.instance == null) {
            MRGSLog.error("MRGSAdvertisingFactory.getMRGSAdvertising called before init!!!");
        }

        final MRGSAdvertisingModule module = MRGSAdvertisingModule.instance;
        synchronized (module) {
            final List<MRGSAdvertImpl> instances = module.adverts;
            // Throws IndexOutOfBoundsException if no advert has been created yet.
            return instances.get(0);
        }
    }

    @NonNull
    public static MRGSAdvertImpl createInstance(boolean cachingOnly) {
        if (MRGSAdvertisingModule.instance == null) {
            MRGSLog.error("MRGSAdvertisingFactory.createMRGSAdvertising called before init!!!");
        }

        final Context context = MRGService.getAppContext();

        final MRGSAdvertisingModule module = MRGSAdvertisingModule.instance;
        final int slot;
        final MRGSAdvertImpl instance;
        synchronized (module) {
            final List<MRGSAdvertImpl> instances = module.adverts;
            // The size is read under the same lock as addAdvert, so with an empty list the first
            // advert gets slot 0 and the next one slot 1.
            slot = instances.size();

            instance = new MRGSAdvertImpl(context, cachingOnly, slot);
            MRGSAdvertisingModule.instance.addAdvert(instance);
        }

        return instance;
    }

}
