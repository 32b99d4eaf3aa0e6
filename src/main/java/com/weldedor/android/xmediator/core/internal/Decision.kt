/*
 * Records a decision as the list of items that blocked it.
 */
package com.weldedor.android.xmediator.core.internal

data class Decision(val blockedBy: List<Any?>)
