/*
 * Pairs a string key with a non-null value of any type.
 */
package com.weldedor.android.xmediator.core.internal

internal data class Entry(val key: String, val value: Any)
