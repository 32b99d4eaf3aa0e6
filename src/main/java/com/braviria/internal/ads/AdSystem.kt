/*
 * Fixed set of ad systems, each carrying its own numeric id.
 */
package com.braviria.internal.ads

import com.braviria.InternalAPI

@InternalAPI
public enum class AdSystem(public val id: Int) {
    APP(1),
    IRON_SOURCE(2),
    APPLOVIN(3)
}
