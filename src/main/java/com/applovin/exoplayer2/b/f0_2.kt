/*
 * Dispatches one of many unrelated callbacks, picked by kind, passing the stored target and second
 * value cast to the types the branch needs. Kind 14 has no branch, so it falls to the else case
 * like any other unmatched value. The SDK-facing branches run inside FensaTix.isCrashed checks and
 * record any Throwable with FensaTix.recordCrash for the named class. The remaining branches
 * forward straight to a static or instance method.
 */
package com.applovin.exoplayer2.b

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import com.facebook.FacebookSdk
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.internal.a1_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.show.ShowOperationState
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.tracker.MRGSTrackerEvent
import io.didomi.sdk.Vendor
import io.didomi.sdk.ki
import io.didomi.sdk.mi
import app.fensatix.FensaTix
import app.coppa.flow.CoppaCallback
import gdpr2.PageClient
import indexing.EventLogging
import indexing.ViewIndexer
import results.FetchResult
import views.ViewObserver
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class f0_2(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val second: Any?,
) : Runnable {


    override fun run() {
        when (kind) {
            0 -> g_2.a_2.h(
                target as g_2.a_2,
                second as com.applovin.exoplayer2.c.e_2
            )

            1 -> g_2.a_2.j(
                target as g_2.a_2,
                second as Exception
            )

            2 -> com.applovin.exoplayer2.m.n_2.a_2.f(
                target as com.applovin.exoplayer2.m.n_2.a_2,
                second as String
            )

            3 -> com.applovin.exoplayer2.m.n_2.a_2.d(
                target as com.applovin.exoplayer2.m.n_2.a_2,
                second as com.applovin.exoplayer2.c.e_2
            )

            4 -> {
                val accessToken = target as AccessTokenAppIdPair
                val appEvents = second as com.facebook.appevents.o_2

                if (!FensaTix.isCrashed(com.facebook.appevents.g_2::class.java)) {
                    try {
                        // The crash check and record use com.facebook.appevents.g_2, although the
                        // call goes to h_2.a.
                        com.facebook.appevents.h_2.a(accessToken, appEvents)
                    } catch (e1: Throwable) {
                        FensaTix.recordCrash(com.facebook.appevents.g_2::class.java, e1)
                    }
                }
            }

            5 -> {
                val view = target as View
                val owner = second as ViewObserver

                val observers = ViewObserver.observers

                if (!FensaTix.isCrashed(ViewObserver::class.java)) {
                    try {
                        // Only EditText views are attached to the observer; any other view is
                        // ignored.
                        if (view is EditText) {
                            owner.attach(view)
                        }
                    } catch (e1: Throwable) {
                        FensaTix.recordCrash(ViewObserver::class.java, e1)
                    }
                }
            }

            6 -> {
                val eventName = target as String
                val parameters = second as Bundle

                if (!FensaTix.isCrashed(EventLogging::class.java)) {
                    try {
                        val context: Context = FacebookSdk.a()

                        val logger = com.facebook.appevents.j_2(context, null)

                        // Creates a fresh logger on the SDK context for each run and logs the
                        // bundle under eventName.
                        logger.d(parameters, eventName)
                    } catch (e1: Throwable) {
                        FensaTix.recordCrash(EventLogging::class.java, e1)
                    }
                }
            }

            7 -> {
                val indexer = target as ViewIndexer
                val task = second as TimerTask

                val tag = ViewIndexer.TAG

                if (!FensaTix.isCrashed(ViewIndexer::class.java)) {
                    try {
                        // The inner catch logs ordinary exceptions. The outer one records any
                        // other Throwable with FensaTix.
                        try {
                            // Cancels any earlier timer first, so only one schedule is active, and
                            // clears currentRequest.
                            val oldTimer = indexer.timer
                            oldTimer?.cancel()

                            indexer.currentRequest = null

                            val timer = Timer()
                            // The task runs at once and then every 1000 ms on the new Timer's own
                            // thread.
                            timer.scheduleAtFixedRate(task, 0L, 1000L)
                            indexer.timer = timer
                        } catch (e2: Exception) {
                            Log.e(tag, "Error scheduling indexing job", e2)
                        }
                    } catch (e1: Throwable) {
                        FensaTix.recordCrash(ViewIndexer::class.java, e1)
                    }
                }
            }

            8 -> {
                val node = target as a1_2.c_2
                val owner = second as a1_2

                // owner.b(node) runs through finally even when node.a throws, and the exception
                // still propagates afterwards.
                try {
                    node.a.run()
                } finally {
                    owner.b(node)
                }
            }

            9 -> {
                FirebaseMessaging.i(target as FirebaseMessaging, second as TaskCompletionSource<*>)
            }

            10 -> {
                ShowOperationState.a(target as ShowOperationState, second as UnityAds.UnityAdsShowCompletionState)
            }

            11 -> {
                (target as CoppaCallback).onSuccess(second as FetchResult)
            }

            12 -> {
                val client = target as PageClient
                val url = second as String
                // Consent is reported only when the first check on url passes; the second check
                // supplies the contact flag.
                val agree = kotlin.text.m_2.p(url, "checkboxAgree")
                val contact = kotlin.text.m_2.p(url, "checkboxContact")
                if (agree) {
                    client.listener.onConsent(true, contact)
                }
            }

            13 -> {
                val tracker = target as games.my.mrgs.tracker.c_2
                val event = second as MRGSTrackerEvent
                try {
                    // A JSONException from toJson is logged and nothing is sent. Otherwise the
                    // JSON and a callback built from the tracker and endpoint go to the open UDID
                    // lookup.
                    val endpoint = event.endpoint
                    val json: JSONObject = event.toJson()
                    val callback = com.applovin.exoplayer2.a.c_2(9, tracker, endpoint)
                    MRGSDevice.getInstance().getOpenUDID(com.applovin.exoplayer2.a.n_2(5, json, callback))
                } catch (e2: JSONException) {
                    MRGSLog.error("MRGSTracker trackEvent(MRGSTrackerEvent) failed, cause: " + e2)
                }
            }

            15 -> {
                ki.c(target as ki, second as Vendor)
            }

            else -> {
                mi.d(target as View, second as io.didomi.sdk.a_2)
            }
        }
    }
}
