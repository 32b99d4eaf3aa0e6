/*
 * Maps each app-details emission from the repository to one AppInfoUI, filling app fields from the
 * details and the Unity package version from a repository lookup that uses the Context.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action

import android.content.Context
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class GetAppInfo(
	private val context: Context,
	private val repository: DebuggingSuiteRepository,
) {

	fun execute(): Flow<AppInfoUI> {
		return repository.getAppDetails()
			.flatMapLatest { appDetails ->
				val result = if (appDetails == null) {
					// A null details emission still produces a value, so collectors receive a
					// placeholder rather than nothing.
					AppInfoUI.noData()
				} else {
					AppInfoUI(
						appKey = appDetails.appKey,
						sdkVersion = "1.179.0",
						bundleId = appDetails.bundleId,
						appVersion = appDetails.appVersion,
						unityPackageVersion = repository.getUnityPackageManager(context),
					)
				}
				// With flatMapLatest, a newer details emission cancels the inner flow still
				// running for an older one.
				flowOf(result)
			}
	}
}
