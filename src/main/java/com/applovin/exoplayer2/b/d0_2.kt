/*
 * Runs one of several unrelated callbacks, picked by kind, with the two stored values as
 * arguments. Each branch casts first and second to the types its call needs. A kind paired with
 * values of other types fails with ClassCastException only when run executes. Several branches
 * wrap their work in FensaTix.isCrashed checks and pass any Throwable to FensaTix.recordCrash for
 * the class named there, so failures stay inside the branch.
 */
package com.applovin.exoplayer2.b

import android.app.job.JobParameters
import android.view.View
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.appevents.p
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.testSuite.TestSuiteActivity
import com.unity3d.services.ads.operation.show.ShowOperationState
import io.didomi.sdk.d3_2
import io.didomi.sdk.f3_2
import io.didomi.sdk.if_
import io.didomi.sdk.uf
import app.coppa.flow.CoppaCallback
import app.fensatix.FensaTix
import deferred.DeferredProvider
import lists.ListUtils
import ondevice.OnDeviceProcessing
import option.Optional
import providers.ValueProvider
import results.CheckResult
import util.ThreadUtils

class d0_2(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Runnable {


    override fun run() {
        when (kind) {
            0 -> g_2.a_2.b(
                first as g_2.a_2,
                second as com.applovin.exoplayer2.c.e_2
            )

            1 -> g_2.a_2.d(
                first as g_2.a_2,
                second as Exception
            )

            2 -> com.applovin.exoplayer2.m.n_2.a_2.h(
                first as com.applovin.exoplayer2.m.n_2.a_2,
                second as com.applovin.exoplayer2.m.o_2
            )

            3 -> com.applovin.exoplayer2.m.n_2.a_2.e(
                first as com.applovin.exoplayer2.m.n_2.a_2,
                second as com.applovin.exoplayer2.c.e_2
            )

            4 -> {
                val key = first as String
                val value = second as String

                // Stores the pair in the shared preferences p.c. It calls p.b first when the flag
                // p.d is still false. apply writes asynchronously.
                if (!FensaTix.isCrashed(p::class.java)) {
                    try {
                        if (!p.d.get()) {
                            p.b()
                        }

                        p.c.edit().putString(key, value).apply()
                    } catch (e1: Throwable) {
                        FensaTix.recordCrash(p::class.java, e1)
                    }
                }
            }

            5 -> {
                val applicationId = first as String
                val event = second as AppEvent

                // Wraps the single event in a list and sends it as CUSTOM_APP_EVENTS. The nested
                // guards record an inner failure against RemoteServiceWrapper and an outer one
                // against OnDeviceProcessing.
                if (!FensaTix.isCrashed(OnDeviceProcessing::class.java)) {
                    try {
                        val list = ListUtils.of(event)

                        if (!FensaTix.isCrashed(RemoteServiceWrapper::class.java)) {
                            try {
                                RemoteServiceWrapper.b(
                                    RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS,
                                    applicationId,
                                    list
                                )
                            } catch (e1: Throwable) {
                                FensaTix.recordCrash(RemoteServiceWrapper::class.java, e1)
                            }
                        }
                    } catch (e1: Throwable) {
                        FensaTix.recordCrash(OnDeviceProcessing::class.java, e1)
                    }
                }
            }

            6 -> {
                val service = first as JobInfoSchedulerService
                val params = second as JobParameters
                JobInfoSchedulerService.c
                // Passing false tells the job scheduler this job needs no reschedule.
                service.jobFinished(params, false)
            }

            7 -> {
                val provider = first as DeferredProvider
                val value = second as ValueProvider
                // Allows a single provide: once delegate is no longer EMPTY, a second call throws.
                if (provider.delegate !== DeferredProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Takes the pending handler and sets the delegate together under the provider's
                // lock. The handler is then called with the value outside the lock.
                val handler = synchronized(provider) {
                    val pending = provider.handler
                    provider.handler = null
                    provider.delegate = value
                    pending
                }
                handler!!.handle(value)
            }

            8 -> {
                val ad = first as LevelPlayNativeAd
                val info = second as AdInfo
                // Nothing happens when the ad has no listener c.
                ad.c?.onAdClicked(ad, info)
            }

            9 -> {
                val holder = first as com.ironsource.mediationsdk.testSuite.a_2
                val activity = second as TestSuiteActivity
                val container = holder.c
                // holder.d goes into holder.c only when c is non-null; holder.c itself is then
                // added to the activity's container.
                container?.addView(holder.d)
                activity.container.addView(holder.c)
            }

            10 -> {
                ShowOperationState.b(first as ShowOperationState, second as String)
            }

            11 -> {
                (first as CoppaCallback).onSuccess(second as CheckResult)
            }

            12 -> {
                val task = first as ThreadUtils.ResultTask<*, *>
                val r = second

                @Suppress("UNCHECKED_CAST")
                val callback = task.callback as ThreadUtils.Callback<Any?>
                // A null result reaches the callback as an empty Optional, never as null.
                callback.onResult(Optional.ofNullable(r))
            }

            13 -> {
                if_.e(first as View, second as d3_2)
            }

            else -> {
                // Every kind other than 0 to 13, negatives included, ends up here.
                uf.c(first as f3_2, second as uf)
            }
        }
    }
}
