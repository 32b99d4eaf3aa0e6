/*
 * Returns the language code of the app's first configured locale, for example "en" for en-US, or
 * of Locale.getDefault() when the list is empty.
 */
package com.braviria.internal

import androidx.core.os.ConfigurationCompat
import java.util.Locale

internal class LanguageProvider(private val appContextHolder: AppContextHolder) : () -> String {

    override fun invoke(): String {
        val locales = ConfigurationCompat.getLocales(appContextHolder.context.resources.configuration)
        val locale = locales.takeIf { !it.isEmpty }?.get(0) ?: Locale.getDefault()
        return locale.language
    }

}
