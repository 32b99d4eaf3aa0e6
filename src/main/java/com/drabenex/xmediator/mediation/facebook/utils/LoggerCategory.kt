/*
 * Exposes one private Facebook log category through three Category.Companion members, and all
 * three return that same instance.
 */
package com.drabenex.xmediator.mediation.facebook.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val FACEBOOK_LOG_CATEGORY = Category("NW-FACEBOOK")

internal val Category.Companion.FACEBOOK: Category
    get() = FACEBOOK_LOG_CATEGORY

internal fun Category.Companion.getLoggerCategory(): Category = FACEBOOK_LOG_CATEGORY

internal val Category.Companion.rewardedCategory: Category
    get() = FACEBOOK_LOG_CATEGORY
