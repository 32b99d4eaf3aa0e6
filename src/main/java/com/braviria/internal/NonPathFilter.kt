/*
 * Accepts only non-empty names that contain no slash. For example, "a.bin" passes and "x/a.bin"
 * fails.
 */
package com.braviria.internal

internal object NonPathFilter : (String) -> Boolean {

    override fun invoke(path: String): Boolean = path.isNotEmpty() && !path.contains("/")
}
