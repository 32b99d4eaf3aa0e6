/*
 * Immutable view of the server's integration-check response, read from a map with defaults for
 * missing keys.
 */
package integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IntegrationSettings {

    public final boolean emptyPaymentsSecret;
    public final boolean invalidPlatform;
    @NonNull
    public final String invalidPaymentsSettings;
    public final String bundleId;

    public IntegrationSettings(@NonNull final MRGSMap data) {
        // A missing key defaults to 0, meaning false, and any non-zero value means true; a value
        // that is not an Integer fails the cast.
        invalidPlatform = (Integer) data.get("ivalid_platform", 0) != 0;
        emptyPaymentsSecret = (Integer) data.get("empty_payments_secret", 0) != 0;
        // The empty default is treated by the checker as no payment settings problem.
        invalidPaymentsSettings = (String) data.get("invalid_payments_settings", "");
        bundleId = (String) data.get("bundle_id", "");
    }
}
