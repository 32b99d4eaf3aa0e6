package com.braviria.internal

/**
 * Supplies the owner's details value, read anew on each call.
 */
private class ConfigValueGetter(private val owner: TemplateTimeoutException) : () -> Any? {
    override fun invoke(): Any? = owner.details
}
