package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import android.content.Context

/**
 * Reads this app's manifest meta-data.
 */
interface PackageManagerService {
    fun getAppInfoMetaDataFrom(context: Context, key: String): String?
}
