package advertising;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.environment.c.b_2;
import com.ironsource.environment.h_2;

public final class AdvertisingIdTask implements Runnable {

    /**
     * The callback's field b is reset to false once run finishes, whether or not an id was found.
     */
    public b_2 callback;
    public Context context;

    public AdvertisingIdTask(b_2 advertisingIdCallback, Context context) {
        this.callback = advertisingIdCallback;
        this.context = context;
    }

    @Override
    public final void run() {
        // Any exception from the lookups is swallowed, so a failed gaid read also skips the lat
        // read.
        try {
            b_2 advertisingIdCallback = this.callback;
            Context context = this.context;
            if (context != null) {
                String gaid = h_2.C(context);
                // Empty or null values are not reported to the callback.
                if (!TextUtils.isEmpty(gaid)) {
                    advertisingIdCallback.b("gaid", gaid);
                }
                String lat = h_2.D(context);
                if (!TextUtils.isEmpty(lat)) {
                    // Any text other than "true", ignoring case, is reported as false.
                    advertisingIdCallback.b("lat", Boolean.parseBoolean(lat));
                }
            }
        } catch (Exception e) {
        }

        // This sits outside the try so the flag is cleared even after a failure.
        this.callback.b.set(false);
    }
}
