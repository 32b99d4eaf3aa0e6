/*
 * Builds, only when invoked, the log text saying a named class is missing.
 */
package com.braviria.internal

internal class ClassNotFoundMessage(private val className: String) : () -> String {
    override fun invoke(): String = "Class $className not found!"
}
