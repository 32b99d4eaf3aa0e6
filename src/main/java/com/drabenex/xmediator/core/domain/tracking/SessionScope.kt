/*
 * Session-level tracking data, holding only the ad repository report.
 */
package com.drabenex.xmediator.core.domain.tracking

data class SessionScope(
    val adRepositoryReport: AdRepositoryReport
)
