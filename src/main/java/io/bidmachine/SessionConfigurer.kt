/*
 * Applies an init response to a session in a fixed order: analytics, asset cache, the identity
 * session TTL, the stored restriction mode, and then crash and ANR tracking. Only analytics errors
 * are swallowed, so a failure in any later step propagates out of execute.
 */
package io.bidmachine

import android.content.Context
import androidx.datastore.preferences.protobuf.j1_2
import com.explorestack.protobuf.Struct
import io.bidmachine.analytics.AnalyticsConfig
import io.bidmachine.analytics.BidMachineAnalytics
import io.bidmachine.internal.ConfigMappers
import io.bidmachine.internal.RestrictionMode
import io.bidmachine.protobuf.InitResponse
import io.bidmachine.util.PreferenceUtils

internal class SessionConfigurer(
  private val sdkComponents: SdkCore,
  private val sessionId: String,
  private val initResponse: InitResponse,
  private val initResponseSessionId: String,
  private val restrictionMode: RestrictionMode?
) : Executable<Context> {

  override fun execute(context: Context) {
    //configure analytics if the init response carries the SDK Analytics v2 config
    try {
      if (initResponse.hasSdkAnalyticConfigV2()) {
        val sdkAnalyticConfigV2 = initResponse.sdkAnalyticConfigV2
        val monitorConfigs = sdkAnalyticConfigV2.monitorsList
          .map { ConfigMappers.toMonitorConfig(it) }
        val readerConfigs = sdkAnalyticConfigV2.readersList
          .map { ConfigMappers.toReaderConfig(it) }
        val privateExtras: Struct = initResponse.extras.`private`
        val bpk = sdkAnalyticConfigV2.bpk.value
        // The config is registered under the session the init response came from.
        BidMachineAnalytics.configure(
          context,
          AnalyticsConfig(initResponseSessionId, monitorConfigs, readerConfigs, bpk, privateExtras)
        )
        //the current session is not the one the init response was received in
        if (sessionId != initResponseSessionId) {
          // If the current session differs, a second config with the same settings is registered
          // under the current session.
          BidMachineAnalytics.configure(
            context,
            AnalyticsConfig(sessionId, monitorConfigs, readerConfigs, bpk, privateExtras)
          )
        }
      }
    } catch (e: Throwable) {
      // analytics configuration errors are ignored
    }

    //Initialize AssetCache
    sdkComponents.assetCache.configure(
      context = context,
      initResponse = initResponse
    )

    //configure & restore Identity
    val identityCache = sdkComponents.identityCache
    val previousTtlSessionCount = identityCache.ttlSessionCount
    // A negative TTL is clamped to 0, which turns the TTL off.
    val ttlSessionCount = Math.max(initResponse.bmifvTtlSessions, 0)
    // If the TTL is unchanged, stored preferences are left alone.
    if (ttlSessionCount != previousTtlSessionCount) {
      identityCache.ttlSessionCount = ttlSessionCount
      if (ttlSessionCount > 0) {
        if (previousTtlSessionCount == 0) {
          // Going from 0 to 4, for example, sets the remaining count to 4.
          BidMachineSharedPreferenceKt.setBMIFVTtlSessionCountRemaining(context, ttlSessionCount)
        } else if (ttlSessionCount < previousTtlSessionCount) {
          // Going from 5 to 3, for example, lowers the remaining count by 2.
          BidMachineSharedPreferenceKt.decreaseBMIFVTtlSessionCountRemaining(
            context,
            previousTtlSessionCount - ttlSessionCount
          )
          //regenerate the identifier once no remaining sessions are left
          if (ttlSessionCount > 0 &&
            BidMachineSharedPreferenceKt.getBMIFVTtlSessionCountRemaining(context) <= 0
          ) {
            // Once the remaining count reaches 0, a new identifier is generated for the new TTL.
            identityCache.bmifv = BidMachineSharedPreferenceKt.generateBMIFV(context, ttlSessionCount)
          }
        } else {
          // Going from 3 to 5, for example, raises the remaining count by 2.
          BidMachineSharedPreferenceKt.increaseBMIFVTtlSessionCountRemaining(
            context,
            ttlSessionCount - previousTtlSessionCount
          )
        }
      } else {
        // With a TTL of 0, no remaining sessions are kept.
        BidMachineSharedPreferenceKt.setBMIFVTtlSessionCountRemaining(context, 0)
      }
      // Stores the new TTL for any TTL change, including a change to 0.
      BidMachineSharedPreferenceKt.setLastBMIFVTtlSessionCount(context, ttlSessionCount)
    }

    //apply restriction mode
    applyRestrictionMode(context, restrictionMode)

    //report crashes and ANRs and initialize their tracking with the init response crash signal config
    val crashSignalConfig = initResponse.crashSignalConfig
    CrashTracker.reportAndInit(context, crashSignalConfig)
    AnrTracker.initAndReport(context, crashSignalConfig)
  }

  private fun applyRestrictionMode(
    context: Context,
    restrictionMode: RestrictionMode?
  ) {
    if (restrictionMode == null) {
      // A null mode clears any previously stored mode.
      PreferenceUtils.removeKey(j1_2.a(context), "restriction_mode")
    } else {
      PreferenceUtils.putString(j1_2.a(context), "restriction_mode", restrictionMode.value)
    }
    if (restrictionMode === RestrictionMode.STRICT) {
      // Strict mode also clears the stored "ua" value.
      PreferenceUtils.putNullableString(j1_2.a(context), "ua", null)
    }
  }
}
