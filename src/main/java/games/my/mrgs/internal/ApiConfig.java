package games.my.mrgs.internal;

import androidx.annotation.RestrictTo;

/**
 * Marker interface for API configuration objects.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ApiConfig {
}
