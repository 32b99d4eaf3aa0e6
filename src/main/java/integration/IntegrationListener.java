/*
 * Receiver for the two integration events: server settings being loaded and a check request being
 * issued.
 */
package integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IntegrationListener {

    void onSettingsLoaded(@NonNull IntegrationSettings settings);
    void onCheckRequested(@NonNull TorbeRelRequest request);
}
