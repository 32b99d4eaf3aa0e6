/*
 * PlatformLocale holds a java.util.Locale, which LanguageTag reads.
 */
package locale

import java.util.Locale

class PlatformLocale(val javaLocale: Locale)
