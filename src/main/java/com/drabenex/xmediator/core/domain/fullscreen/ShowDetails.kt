/*
 * Holds a show's timings and optional error; timeToLoad may be null but has no default.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.api.entities.ShowError

data class ShowDetails(
    val timeToShow: Long,
    val timeToClose: Long? = null,
    val showError: ShowError? = null,
    val timeToLoad: Long?
)
