/*
 * Runnable that asks the advertising id provider for its id info using the app context and
 * discards the result; any Throwable, including a missing dependency class, is caught and only
 * logged.
 */
package device.id;

import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

public final class AdvertisingIdUpdateTask implements Runnable {

    public final AdvertisingIdProvider provider;

    public AdvertisingIdUpdateTask(AdvertisingIdProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        try {
            Context context = MRGService.getAppContext();
            provider.getIdInfo(context);
        } catch (Throwable t) {
            MRGSLog.vp("b" + "couldn't update, cause: " + t.getMessage());
        }
    }

}
