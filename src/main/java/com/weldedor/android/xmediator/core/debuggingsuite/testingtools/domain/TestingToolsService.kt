/*
 * Selects the testing tools to offer. It takes the class names of the partners from the network
 * repository and keeps the repository's tools that list at least one of those names. It then drops
 * tools whose classes cannot be loaded.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.repository.TestingToolsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository

internal class TestingToolsService(
    private val x3mNetworkRepository: X3MNetworkRepository,
    private val testingToolsRepository: TestingToolsRepository,
) {
    /**
     * An empty partner list yields no tools. The result keeps the order of
     * testingToolsRepository.get().
     */
    fun fetchTestingTools() =
        x3mNetworkRepository.getPartners().map {
            it.classname
        }.let { partnersClassnames ->
            testingToolsRepository.get()
                .filter { testingTool -> testingTool.classnames.any { it in partnersClassnames } }
                .filter { it.isAvailable() }
        }
}
