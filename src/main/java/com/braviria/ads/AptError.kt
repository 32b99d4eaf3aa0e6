package com.braviria.ads

/**
 * Error reported by the SDK: a numeric code, the domain that raised it and a message.
 */
abstract class AptError : Exception() {

    abstract val code: Int

    abstract val domain: String

    abstract override val message: String
}
