/*
 * Background Runnable that asks the vendor id provider for its id info using the app context and
 * ignores the result; any Throwable, including a missing dependency class, is caught and only
 * logged.
 */
package device.id;

import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

public final class VendorIdUpdateTask implements Runnable {

    public final VendorIdProvider vendorIdProvider;

    public VendorIdUpdateTask(VendorIdProvider provider) {
        this.vendorIdProvider = provider;
    }

    @Override
    public final void run() {
        try {
            Context context = MRGService.getAppContext();
            vendorIdProvider.getIdInfo(context);
        } catch (Throwable t) {
            MRGSLog.vp("i" + "couldn't update, cause: " + t.getMessage());
        }
    }

}
