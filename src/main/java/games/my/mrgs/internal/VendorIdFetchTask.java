/*
 * Fetches a vendor ID through the given provider and hands the result to the callback. Every
 * outcome, success or failure, is posted to the main thread, so the callback runs there whichever
 * thread calls run. A missing class becomes a ClassNotFoundException with the same message and
 * cause, while any other exception reaches onFailure unchanged.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.util.Log;

import device.id.IdProvider;
import device.id.VendorIdProvider;
import util.ThreadUtils;

import games.my.mrgs.MRGSDevice;

public final class VendorIdFetchTask implements Runnable {
    public final IdProvider provider;
    public final Context context;
    public final MRGSDevice.OnVendorIdCallback callback;

    public VendorIdFetchTask(VendorIdProvider vendorIdProvider, Context context, MRGSDevice.OnVendorIdCallback callback) {
        this.provider = vendorIdProvider;
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        try {
            // Whatever the provider returns, null included, is passed to onSuccess as is.
            String id = provider.getIdInfo(context).getId();
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(id);
                }
            });
        } catch (NoClassDefFoundError error) {
            Log.v("MRGSDevice", "getVendorId failed, cause: " + error.getMessage());
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
                }
            });
        } catch (Exception error) {
            Log.v("MRGSDevice", "getVendorId, fail to retrieve vendor ID: " + error.getMessage());
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(error);
                }
            });
        }
    }
}
