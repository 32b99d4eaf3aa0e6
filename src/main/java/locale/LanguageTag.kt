/*
 * LanguageTag wraps a PlatformLocale so that equality, hashing and toString all use its Java
 * locale's BCP 47 language tag. Two distinct instances whose locales give the same tag are
 * therefore equal.
 */
package locale

import org.slf4j.helpers.b_2

class LanguageTag(platformLocale: PlatformLocale) {
	val locale: PlatformLocale = platformLocale

    companion object {
        @JvmField
        val defaultCache = b_2(4)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is LanguageTag) {
            return false
        }
        return this === other || languageTag == other.languageTag
    }

    val languageTag: String
        get() = locale.javaLocale.toLanguageTag()

    override fun hashCode(): Int {
        return languageTag.hashCode()
    }

    override fun toString(): String {
        return languageTag
    }
}
