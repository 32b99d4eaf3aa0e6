/*
 * Server request for an integration check: the action goes in the query parameters and the
 * platform in the POST body.
 */
package integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.RequestBase;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TorbeRelRequest extends RequestBase {

    public TorbeRelRequest(@NonNull final String platform) {
        getParams.put("action", "checkIntegration");
        postParams.put("platform", platform);
    }
}
