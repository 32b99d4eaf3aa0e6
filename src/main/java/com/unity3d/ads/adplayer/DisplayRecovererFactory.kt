/*
 * Creates a DisplayRecoverer for one show, or returns null when none applies.
 */
package com.unity3d.ads.adplayer

import com.unity3d.ads.core.data.model.AdObject
import kotlinx.coroutines.CoroutineScope

internal fun interface DisplayRecovererFactory {
    fun create(opportunityId: String, adObject: AdObject?, showOptions: AndroidShowOptions, scope: CoroutineScope): DisplayRecoverer?
}
