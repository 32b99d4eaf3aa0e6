/*
 * Caches process-wide Firebase Analytics state, including a lazy one-time check for its class.
 */
package games.my.mrgs.internal.utils

import androidx.annotation.RestrictTo
import games.my.mrgs.internal.MRGSReflection

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object FirebaseUtils {
    val isLibExist: Boolean by lazy {
        MRGSReflection.classExists("com.google.firebase.analytics.FirebaseAnalytics")
    }

    var libChecked = false

    var cachedInstanceId: String? = null
}
