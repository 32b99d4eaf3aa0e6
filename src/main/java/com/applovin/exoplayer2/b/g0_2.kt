/*
 * Runs one of several callbacks, picked by kind, which here is the last constructor argument after
 * three payload values. Branches cast first, second and third to the types their target needs and
 * make one call, except kind 4. Kind 4 sends a one-time install ping per application id. It
 * records the time of that ping in shared preferences so later runs skip it. Failures there are
 * recorded through FensaTix rather than thrown.
 */
package com.applovin.exoplayer2.b

import android.content.Context
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.ads.operation.show.ShowOperationState
import adapter.AdapterConfig
import app.fensatix.FensaTix
import ondevice.OnDeviceProcessing
import kotlin.jvm.functions.Function1

class g0_2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : Runnable {


    override fun run() {
        when (kind) {
            0 -> g_2.a_2.f(
                first as g_2.a_2,
                second as com.applovin.exoplayer2.v_2,
                third as com.applovin.exoplayer2.c.h_2
            )

            1 -> com.applovin.exoplayer2.d.g_2.a_2.a(
                first as com.applovin.exoplayer2.d.g_2.a_2,
                second as com.applovin.exoplayer2.d.g_2,
                third as Exception
            )

            2 -> com.applovin.exoplayer2.h.q_2.a_2.c(
                first as com.applovin.exoplayer2.h.q_2.a_2,
                second as com.applovin.exoplayer2.h.q_2,
                third as com.applovin.exoplayer2.h.m_2
            )

            3 -> com.applovin.exoplayer2.m.n_2.a_2.c(
                first as com.applovin.exoplayer2.m.n_2.a_2,
                second as com.applovin.exoplayer2.v_2,
                third as com.applovin.exoplayer2.c.h_2
            )

            4 -> {
                val context = first as Context
                val prefName = second as String
                val applicationId = third as String

                if (!FensaTix.isCrashed(OnDeviceProcessing::class.java)) {
                    try {
                        // Mode 0 opens the preferences file in private mode.
                        val prefs = context.getSharedPreferences(prefName, 0)
                        val key = "pingForOnDevice$applicationId"
                        val lastPingTime = prefs.getLong(key, 0L)
                        // A missing key reads as 0L, which marks a first ping for this application
                        // id. Any stored time skips the branch.
                        if (lastPingTime == 0L) {
                            if (!FensaTix.isCrashed(RemoteServiceWrapper::class.java)) {
                                try {
                                    RemoteServiceWrapper.b(
                                        RemoteServiceWrapper.EventType.MOBILE_APP_INSTALL,
                                        applicationId,
                                        emptyList()
                                    )
                                } catch (e1: Throwable) {
                                    FensaTix.recordCrash(RemoteServiceWrapper::class.java, e1)
                                }
                            }

                            // The time is stored even when the remote call failed, because the
                            // inner catch records the error and lets execution continue.
                            val editor = prefs.edit()
                            editor.putLong(key, System.currentTimeMillis())
                            editor.apply()
                        }
                    } catch (e1: Throwable) {
                        FensaTix.recordCrash(OnDeviceProcessing::class.java, e1)
                    }
                }
            }

            5 -> {
                com.ironsource.adapters.custom.mrgs.a(first as AdapterConfig, second as Context, third as Function1<*, *>)
            }

            6 -> {
                LoadOperationState.b(
                    first as LoadOperationState,
                    second as UnityAds.UnityAdsLoadError,
                    third as String,
                )
            }

            else -> {
                // Every kind other than 0 to 6 reaches this show-error callback.
                ShowOperationState.d(
                    first as ShowOperationState,
                    second as UnityAds.UnityAdsShowError,
                    third as String,
                )
            }
        }
    }
}
