/*
 * Base for per-SDK checks: subclasses must supply an integration result, while recommendations,
 * settings text and hasSettings default to empty or false.
 */
package app.torberel;

import androidx.annotation.NonNull;

public abstract class TorbeRel {

    public abstract String getIntegrationResult();

    @NonNull
    public String getRecommendations() {
        return "";
    }

    @NonNull
    public String getSettingsInfo() {
        return "";
    }

    public boolean hasSettings() {
        return false;
    }
}
