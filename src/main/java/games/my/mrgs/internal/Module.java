/*
 * Contract for pluggable SDK modules: initialization with the service, params and two extra maps
 * returns success, plus name and version.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGServiceParams;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Module {
	boolean initialize(@NonNull MRGServiceImpl service, @NonNull MRGServiceParams params, @NonNull HashMap extraParams, @NonNull HashMap fetchParams);

	String getName();

	String getVersionString();
}
