/*
 * Fills outValue with the value of resource id chosen for the given screen density, resolving
 * references when resolveRefs is true.
 */
package framework.compat;

import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public final class ResourcesCompatHelper {

    public static void resolveValueForDensity(@NonNull Resources res, int id, int density, @NonNull TypedValue outValue, boolean resolveRefs) {
        res.getValueForDensity(id, density, outValue, resolveRefs);
    }

}
