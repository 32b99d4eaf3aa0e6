/*
 * Log tag combining a name with this instance's hash code in hex.
 */
package io.bidmachine.util

class Tag(private val name: String) {

    private val tag by lazy { "$name @${Integer.toHexString(hashCode())}" }

    override fun toString(): String = tag

}
