/*
 * Splits AppDetails into two objects: app identity (key, bundle, version) and SDK, client and
 * adapter versions.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.core.AppDetails

internal fun AppDetails.toAppInfo(): AppInfo =
    AppInfo(
        appKey,
        bundleId,
        appVersion
    )

internal fun AppDetails.toSdkInfo(): SdkInfo =
    SdkInfo(
        sdkVersion,
        clientVersion,
        adapterVersions
    )
