/*
 * Gives every caller the same private SharedPreferences file, "mrgsgdpr", so stored GDPR state is
 * shared.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
object GdprPreferences {

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE)
    }
}
