/*
 * Passes the repository's initialization status through unchanged, adding no caching or
 * transformation.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository

internal class GetInitializationStatus(
	private val repository: DebuggingSuiteRepository,
) {
	fun execute() = repository.getInitializationStatus()
}
