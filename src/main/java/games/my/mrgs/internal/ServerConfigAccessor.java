/*
 * Returns the running service's module lifecycle listener; the service must be an MRGServiceImpl
 * or the cast throws.
 */
package games.my.mrgs.internal;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGService;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ServerConfigAccessor {

	@Nullable
	public static LifecycleListener getCurrentConfig() {
		return ((MRGServiceImpl) MRGService.getInstance()).modules.lifecycleListener;
	}
}
