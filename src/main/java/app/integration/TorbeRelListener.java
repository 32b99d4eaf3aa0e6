/*
 * Callbacks for a received server check and for an integration request.
 */
package app.integration;

import androidx.annotation.NonNull;

public interface TorbeRelListener {
    void onServerCheck(@NonNull ServerCheck check);

    void onRequest(@NonNull CheckIntegrationRequest request);
}
