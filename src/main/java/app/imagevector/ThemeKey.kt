package app.imagevector

import android.content.res.Resources

/**
 * Key pairing a theme with a resource id.
 */

data class ThemeKey(
    val theme: Resources.Theme,
    val resourceId: Int
) {
    /**
     * Prints as Key(...) rather than ThemeKey(...), showing only the theme and id.
     */
    override fun toString(): String = "Key(theme=$theme, id=$resourceId)"
}
