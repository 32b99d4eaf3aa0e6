/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): helpers for
 * custom adapters, and the load-while-show support they declare.
 */
package com.ironsource.mediationsdk

import android.content.Context
import android.content.res.Configuration

object AdapterUtils {
    @JvmStatic
    fun isLargeScreen(context: Context) =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

enum class LoadWhileShowSupportState { NONE, LOAD_WHILE_SHOW_BY_NETWORK, LOAD_WHILE_SHOW_BY_INSTANCE }
