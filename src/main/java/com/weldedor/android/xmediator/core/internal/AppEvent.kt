/*
 * An app event with its name, optional custom properties and custom flag.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties

internal data class AppEvent(
    val name: String,
    val properties: CustomProperties?,
    val custom: Boolean?
) : BaseWaterfall()
