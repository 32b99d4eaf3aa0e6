/*
 * Builds the integration-check request: it puts the action among the GET parameters and the
 * platform among the POST parameters.
 */
package app.integration;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.RequestParamsBase;

public final class CheckIntegrationRequest extends RequestParamsBase {

    public CheckIntegrationRequest(@NonNull String platform) {
        getParams.put("action", "checkIntegration");
        postParams.put("platform", platform);
    }
}
