/*
 * Defers vb.b.a(name) until invoked, passing the name given at construction.
 */
package com.braviria.internal

internal class NamedQualifier(
    private val name: String,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return vb.b.a(name)
    }
}
