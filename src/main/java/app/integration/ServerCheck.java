/*
 * Reads the server's check reply into fields: non-zero integers set the booleans, and missing keys
 * fall back to 0 or the empty string.
 */
package app.integration;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

public final class ServerCheck {
    public final boolean invalidPlatform;
    public final boolean emptyPaymentsSecret;
    @NonNull
    public final String invalidPaymentsSettings;
    public final String bundleId;

    public ServerCheck(@NonNull MRGSMap data) {
        // Reads the key exactly as "ivalid_platform"; a non-Integer value makes the cast throw.
        invalidPlatform = (Integer) data.get("ivalid_platform", 0) != 0;
        emptyPaymentsSecret = (Integer) data.get("empty_payments_secret", 0) != 0;
        invalidPaymentsSettings = (String) data.get("invalid_payments_settings", "");
        bundleId = (String) data.get("bundle_id", "");
    }
}
