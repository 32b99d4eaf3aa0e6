/*
 * Holds a light and dark system bar colour, a night-mode value and a dark-mode detector that reads
 * Resources. The auto style takes dark mode from the configuration, and the dark style always
 * reports dark with one colour.
 */
package games.my.mrgs.internal.utils

import android.content.res.Configuration
import android.content.res.Resources
import androidx.annotation.ColorInt

class SystemBarStyle {
    @ColorInt
    val lightColor: Int

    @ColorInt
    val darkColor: Int

    val nightMode: Int
    val detectDarkMode: (Resources) -> Boolean

    constructor(
        lightColor: Int,
        darkColor: Int,
        nightMode: Int,
        detectDarkMode: (Resources) -> Boolean
    ) {
        this.lightColor = lightColor
        this.darkColor = darkColor
        this.nightMode = nightMode
        this.detectDarkMode = detectDarkMode
    }

    companion object {
        /**
         * Dark mode is on only when uiMode masked with UI_MODE_NIGHT_MASK equals
         * UI_MODE_NIGHT_YES.
         */
        fun auto(lightColor: Int, darkColor: Int) = SystemBarStyle(
            lightColor = lightColor,
            darkColor = darkColor,
            nightMode = 0,
            detectDarkMode = { resources ->
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            }
        )

        /**
         * Both colours are the same, so the detector's answer does not change which colour is
         * used.
         */
        fun dark(@androidx.annotation.ColorInt color: Int) = SystemBarStyle(
            lightColor = color,
            darkColor = color,
            nightMode = 2,
            detectDarkMode = { true }
        )
    }
}
