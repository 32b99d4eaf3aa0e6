/*
 * Mutable holder for a view's class name, its parent's class name and its content description,
 * each of which is null by default.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ObstructingViewInfo(var className: String? = null, var parentClassname: String? = null, var contentDescription: String? = null)
