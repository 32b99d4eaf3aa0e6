/*
 * Packs four untyped values and an integer selector into a single callable object, so that one
 * class can serve as several different zero-argument callbacks. When called, invoke picks a target
 * function by kind, casts the four values to the types that function takes and returns its result.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.weldedor.android.xmediator.core.internal.AdSpotType
import com.weldedor.android.xmediator.core.internal.AdRepoFormatMetricsSnapshot
import com.weldedor.android.xmediator.core.internal.XMediatorInitializer
import com.weldedor.android.xmediator.core.internal.SessionStatsReport
import com.weldedor.android.xmediator.core.internal.MetricsScope
import com.weldedor.android.xmediator.core.internal.AdLoadedChangeListener
import com.weldedor.android.xmediator.core.internal.SessionMetricsCalculator
import com.weldedor.android.xmediator.core.internal.FullscreenAd2
import com.weldedor.android.xmediator.core.internal.Metric
import com.weldedor.android.xmediator.core.internal.InternalLoadResult
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.internal.d0_2
import games.my.mrgs.privacy.internal.h2_2
import kotlin.jvm.internal.Ref.BooleanRef

// Shared no-argument callback that forwards its captured values to the action selected by kind.
class DispatchFunction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : () -> Any? {
    /**
     * The casts are checked only when invoke runs, not when the object is built, so arguments of
     * the wrong type throw ClassCastException at call time. The generic type arguments are not
     * checked at all.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Kinds 0 to 4 each select a named target. Any other value, including a negative one,
        // falls through to the else branch.
        return when (kind) {
            // Kind 0 rebinds a metrics section view with a spot type, a snapshot and a map of
            // placement names.
            0 -> AdRepositoryMetricsSectionView.bindMetrics(
                first as AdRepositoryMetricsSectionView,
                second as AdSpotType,
                third as AdRepoFormatMetricsSnapshot,
                fourth as Map<String, String>,
            )

            // Kind 1 starts initialization with an activity, a string and the init settings.
            1 -> XMediatorInitializer.startInit(
                first as XMediatorInitializer,
                second as Activity,
                third as String,
                fourth as InitSettings,
            )

            2 -> AdLoadedChangeListener.describeLoadChange(
                first as FullscreenAd2,
                second as String,
                third as AdLoadedChangeListener,
                fourth as InternalLoadResult,
            )

            3 -> SessionMetricsCalculator.calculatedMessage(
                first as Metric,
                second as SessionStatsReport,
                third as Set<*>,
                fourth as MetricsScope,
            )

            // Kind 4 and the else branch take the same argument shapes and differ only in the
            // class they call.
            4 -> d0_2.a(
                first as BooleanRef,
                second as MRGSPrivacyException,
                third as d0_2,
                fourth as Function1<*, *>,
            )

            else -> h2_2.a(
                first as BooleanRef,
                second as MRGSPrivacyException,
                third as h2_2,
                fourth as Function1<*, *>,
            )
        }
    }
}
