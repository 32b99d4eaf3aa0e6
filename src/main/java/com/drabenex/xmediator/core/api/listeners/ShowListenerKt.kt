/*
 * Backs the default onClicked and onImpression bodies of ShowListener: each forwards here to a
 * private no-op, so implementers may leave them unoverridden.
 */
package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.ImpressionData

internal fun ShowListener.forwardClicked() {
    defaultClicked()
}

// No-op by default.
private fun ShowListener.defaultClicked() {
}

internal fun ShowListener.forwardImpression(data: ImpressionData) {
    defaultImpression(data)
}

// No-op by default.
private fun ShowListener.defaultImpression(impressionData: ImpressionData) {
}
