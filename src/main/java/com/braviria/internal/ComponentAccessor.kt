/*
 * Returns ComponentHolder.component, throwing IllegalArgumentException when it is null.
 */
package com.braviria.internal

internal object ComponentAccessor {

    @JvmStatic
    fun getComponent(): Component {
        return requireNotNull(ComponentHolder.component)
    }
}
