/*
 * Wraps a Long with value-based equality and hashing and a plain numeric toString; TimeoutTimer
 * passes the value to its handler as milliseconds.
 */
package com.drabenex.xmediator.core.domain.core

class Duration(val value: Long) {

    companion object {
        fun of(value: Long): Duration = Duration(value)
        /**
         * Shared zero instance, equal to any Duration.of(0).
         */
        val ZERO = Duration(0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Duration
        return value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value.toString()
    }
}
