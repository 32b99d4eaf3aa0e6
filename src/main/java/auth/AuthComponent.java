package auth;

import androidx.annotation.RestrictTo;

/**
 * Marker interface for the auth component.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface AuthComponent {
}
