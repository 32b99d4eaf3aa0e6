/*
 * Data class wrapping one AdRepositoryReport, with generated equality and copy.
 */
package com.weldedor.android.xmediator.core.internal

internal data class SessionScope(val adRepositoryReport: AdRepositoryReport)
