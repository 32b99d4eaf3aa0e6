package com.drabenex.xmediator.core.domain.adquality.domain.entities

/**
 * The mediations whose ads an ad quality service can watch.
 */
enum class AdQualityMediation { ADMOB, ADMANAGER, MAX, MELVELIX }
