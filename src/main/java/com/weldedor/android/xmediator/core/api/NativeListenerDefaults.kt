package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.LoadResult

// No-op default bodies for the native listener's optional callbacks.
@Suppress("UNUSED_PARAMETER")
internal fun onLoadedDefault(placementId: String, loadResult: LoadResult) = Unit

@Suppress("UNUSED_PARAMETER")
internal fun onClickedDefault(placementId: String) = Unit
