package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import android.content.Context
import android.content.pm.ApplicationInfo
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.BuildChecker
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.BuildEnvironment

/**
 * Tells a debuggable build of the app from a release build.
 */
internal class ApplicationBuildChecker(private val context: Context) : BuildChecker {
    override fun getEnvironment(): BuildEnvironment =
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) BuildEnvironment.DEBUG else BuildEnvironment.RELEASE
}
