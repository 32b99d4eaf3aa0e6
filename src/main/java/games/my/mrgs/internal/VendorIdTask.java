/*
 * Fetches the advertising id from the provider held in the TaggedHolder. It reports the outcome by
 * posting one of three small Runnables through StringUtils.post, so the callback is never called
 * inside this task's own run. A success, a NoClassDefFoundError and any other Exception each get
 * their own Runnable.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.util.Log;

import app.bridge.AdvertisingProvider;
import app.bridge.TaggedHolder;

import games.my.mrgs.MRGSDevice;

import util.StringUtils;

public final class VendorIdTask implements Runnable {
    public final TaggedHolder vendorIdProvider;
    public final Context context;
    public final MRGSDevice.OnVendorIdCallback callback;

    public VendorIdTask(TaggedHolder vendorIdProvider, Context context, MRGSDevice.OnVendorIdCallback callback) {
        this.vendorIdProvider = vendorIdProvider;
        this.context = context;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // If the holder's payload is not an AdvertisingProvider, the cast throws
            // ClassCastException, which the Exception branch reports as a failure.
            String id = ((AdvertisingProvider) this.vendorIdProvider.payload).getAdvertisingInfo(this.context).getId();
            StringUtils.post(new VendorIdSuccessTask(this, id));
        } catch (NoClassDefFoundError e) {
            Log.v("MRGSDevice", "getVendorId failed, cause: " + e.getMessage());
            StringUtils.post(new VendorIdErrorTask(this, e));
        } catch (Exception e) {
            // Any Exception, including a failed id lookup, is logged at verbose level and passed
            // on unchanged.
            Log.v("MRGSDevice", "getVendorId, fail to retrieve vendor ID: " + e.getMessage());
            StringUtils.post(new VendorIdFailureTask(this, e));
        }
    }
}
