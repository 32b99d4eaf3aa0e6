/*
 * Base of one integration check; warnings and recommendations default to empty, so subclasses
 * override only what they report.
 */
package integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class TorbeRel {

    @NonNull
    public String getWarnings() {
        return "";
    }

    @NonNull
    public String getRecommendations() {
        return "";
    }

    @NonNull
    public abstract String getName();
}
