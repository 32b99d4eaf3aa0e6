/*
 * Returns the language code of the default Locale, read at each call.
 */
package com.braviria.internal

import java.util.Locale

internal object LanguageProvider2 : () -> String {
    override fun invoke(): String = Locale.getDefault().language
}
