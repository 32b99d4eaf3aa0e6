/*
 * Runs one of many unrelated callbacks from a single Runnable type: an integer kind picks a branch
 * in run, and the untyped target and argument slots are cast to the types that branch expects. A
 * caller must pair each kind with matching objects, or run fails with a ClassCastException. Any
 * kind outside 0 to 28 falls into the else branch, which treats the pair as an OMMeasurer and a
 * ViewGroup. Some kinds chain: T_CHECKEXTRAS builds a T_PROCESSRESULT instance and posts it to an
 * activity's UI thread.
 */
package runnable.dispatch

import android.app.Activity
import android.content.Intent
import android.media.AudioTrack
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.view.ViewGroup

import androidx.fragment.app.strictmode.Violation

import com.braviria.internal.t_2

import com.facebook.i_2
import com.facebook.internal.c0_2
import com.facebook.internal.e0_2
import com.facebook.login.widget.LoginButton

import com.google.android.gms.internal.ads.fr1

import com.ironsource.adapters.bidmachine.banner.BidMachineBannerAdapter
import com.ironsource.adapters.facebook.interstitial.FacebookInterstitialAdapter
import com.ironsource.adapters.facebook.rewarded.FacebookRewardedAdapter
import com.ironsource.adapters.fyber.interstitial.FyberInterstitialAdapter
import com.ironsource.adapters.fyber.rewarded.FyberRewardedAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener

import com.tapjoy.TJCorePlacement
import com.tapjoy.TJCurrency
import com.tapjoy.TJError
import com.tapjoy.TJGetCurrencyBalanceListener
import com.tapjoy.TJOfferwallDiscoverView
import com.tapjoy.TJPlacement
import com.tapjoy.TJTaskHandler
import com.tapjoy.TapjoyPluginAPI

import app.animation.AdProcessWrapper

import app.consent.EventHolder

import app.adapter.ListenerAdapter

import app.tasks2.Drawable2

import app.analytics.AppInfo

import ads.banner.Base64ContentEncoder

import ads.TaskRunner

import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSUsers
import games.my.mrgs.advertising.internal.k_2
import games.my.mrgs.internal.mygames.MyGamesUtils

import fensatix.FensaTix

import io.bidmachine.ads.networks.adaptiverendering.measurer.OMMeasurer
import io.bidmachine.rendering.internal.u_2
import io.bidmachine.util.p_2

import optional.Optional

import transport.Transport

import response.ResponseHandler

import events.AssetFileReader

import media.MessageHandler
import media.Flags

import callback.ResultCallback

import player.VideoAdapter

import consumer.ValueConsumer

import tracking.Tracker
import tracking.Payload

import pending.PendingResult

import source.AdWebViewContainer
import source.ImageSource

import results.EventResult
import results.ListenerResult

import platform.PlatformUtil

import audio.AudioSink

/**
 * target is the receiver or first operand of the chosen call and argument is the second; for
 * several kinds argument may be null and is passed on as null.
 */
class DelegatingRunnable(
        @JvmField val kind: Int,
        @JvmField val target: Any?,
        @JvmField val argument: Any?,
) : Runnable {

    /**
     * Runs on whatever thread or executor the instance was posted to, so an exception not caught
     * inside a branch reaches that thread.
     */
    override fun run() {
        when (kind) {
            T_ONHEADERBIDDINGTOKENREADY ->
                BidMachineBannerAdapter.a(
                        target as BidMachineBannerAdapter,
                        argument as Base64ContentEncoder
                )

            T_MAINLOOPRUNNABLE ->
                FacebookInterstitialAdapter.b(
                        target as FacebookInterstitialAdapter,
                        argument as InterstitialAdListener?
                )

            // Order matters: prepare runs before process is set and before the host attaches, so
            // if prepare throws, process stays unset and attach is skipped. Every Throwable goes
            // to u_2.h and then, converted by p_2.l0, to the transport's onFailure.
            T_INTLOOP -> {
                val adTransport = target as Transport
                val process = argument as AdProcessWrapper?
                try {
                    adTransport.prepare()
                    adTransport.process = process
                    adTransport.host.attach(adTransport)
                } catch (e: Throwable) {
                    u_2.h(e)
                    adTransport.onFailure(p_2.l0(e))
                }
            }

            T_REWARDEDLOOPRUNNABLE ->
                FacebookRewardedAdapter.c(
                        target as FacebookRewardedAdapter,
                        argument as RewardedVideoAdListener?
                )

            // The settings lookup e0_2.h(appId, false) runs on the current thread, and only
            // applying them hops to the button's activity UI thread, since Android views may be
            // changed only there.
            T_CHECKEXTRAS -> {
                val appId = target as String
                val button: i_2 = argument as LoginButton
                val x = LoginButton.x
                val settings = e0_2.h(appId, false)
                button.activity.runOnUiThread(
                        DelegatingRunnable(T_PROCESSRESULT, button, settings)
                )
            }

            T_PROCESSRESULT -> {
                val button = target as LoginButton
                val settings = argument as c0_2?
                val x = LoginButton.x
                // Nothing happens when FensaTix.isCrashing(button) is true or no settings were
                // found. A visibility of 0 is View.VISIBLE, so button.h(settings.b) runs only for
                // a visible button with settings.c set, and any Throwable from it goes to FensaTix
                // instead of the UI thread.
                if (!FensaTix.isCrashing(button) && settings != null) {
                    try {
                        if (settings.c && button.visibility == 0) {
                            button.h(settings.b)
                        }
                    } catch (e: Throwable) {
                        FensaTix.handleThrowable(button, e)
                    }
                }
            }

            // Optional.ofNullable turns a null argument into an empty Optional, so the callback
            // always gets a non-null value.
            T_GETUSERINFO -> {
                val runner = target as TaskRunner
                (runner.callback as ResultCallback).onResult(Optional.ofNullable(argument))
            }

            // The cast is unchecked: a consumer of the wrong type fails inside accept, not here.
            T_ACCEPT ->
                (target as ValueConsumer<Any?>).accept(argument)

            T_ONGETTOKENFROMJSONSUCCESS ->
                (target as ResponseHandler).onGetTokenFromJSONSuccess(
                        argument as PendingResult
                )

            // When metadata is present, the source becomes an AdWebViewContainer built with
            // -9223372036854775807L instead of the image source. The duration, however, is always
            // read from imageSource. If the length is unknown and the duration equals that same
            // constant, the source is marked live and dataType is 7; otherwise dataType is 1. For
            // example, lengthKnown false and that duration give live true and dataType 7.
            T_SETSOURCEPREPARATIONCOMPLETE -> {
                val handler = target as MessageHandler
                val imageSource = argument as ImageSource
                handler.source =
                        if (handler.metadata == null) imageSource else AdWebViewContainer(-9223372036854775807L)
                handler.durationUs = imageSource.getDurationUs()
                val live = !handler.lengthKnown && imageSource.getDurationUs() == -9223372036854775807L
                handler.live = live
                handler.dataType = if (live) 7 else 1
                handler.listener.onSourceInfoRefreshed(handler.durationUs, imageSource.isSeekable(), handler.live)
                // The listener hears about the duration, seekability and live flag first;
                // finishing preparation runs only once, while prepared is still false.
                if (!handler.prepared) {
                    handler.maybeFinishPrepare()
                }
            }

            // User, device and app values are read when run executes, not when the runnable is
            // created. The six fields are added to a builder seeded with payload, which may be
            // null, and the built result goes to a k_2 created with tracker and 4.
            T_USERPARAMS -> {
                val tracker = target as Tracker
                val payload = argument as Payload?
                val userInfoConsumer = k_2(tracker, 4)
                val builder = com.facebook.appevents.b_2(payload)
                builder.g("userId", MRGSUsers.getInstance().getCurrentUserId())
                builder.g("mygamesUserId", MyGamesUtils.retrieveUserId())
                builder.g("country", MRGSDevice.getInstance().getCountry())
                builder.g("language", MRGSDevice.getInstance().getLanguage())
                builder.g("appVersion", AppInfo.getInstance().appVersion())
                builder.g("appBuild", AppInfo.getInstance().appBuild())
                userInfoConsumer.accept(builder.b())
            }

            // The violation is logged and then rethrown, so run itself throws and the thread
            // running it gets the exception.
            T_ONGETFRAGMENTMGR -> {
                val name = target as String?
                val violation = argument as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + name, violation)
                throw violation
            }

            T_NOTIFYLOADFAILED2 -> {
                val drawable = target as Drawable2
                // The empty synchronized block waits until no other thread holds the monitor of
                // argument, and only then is the event sent.
                synchronized(argument as fr1) {}
                val exoPlayer = drawable.player
                val sdkInt = PlatformUtil.sdkInt
                val sink = exoPlayer.a.s
                // The event time comes from the sink's current state, cast to Flags, and event
                // 1013 is sent with AssetFileReader(10) as its payload.
                sink.sendEvent(sink.eventTimeFor(sink.state.current as Flags), 1013, AssetFileReader(10))
            }

            T_RELEASE -> {
                val audioTrack = target as AudioTrack
                val releasedSignal = argument as com.google.firebase.b_2?
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    releasedSignal!!.c()
                    synchronized(AudioSink.releaseLock) {
                        if (--AudioSink.pendingReleaseCount == 0) {
                            AudioSink.releaseExecutor.shutdown()
                            AudioSink.releaseExecutor = null
                        }
                    }
                }
            }

            T_DISPATCHLOADONGOING ->
                FyberInterstitialAdapter.c(
                        target as FyberInterstitialAdapter,
                        argument as Activity?
                )

            T_PLAYER -> {
                val videoAdapter = target as VideoAdapter
                val uri = argument as Uri
                try {
                    // With no player attached, the runnable returns without error and without
                    // calling onFailure.
                    val videoPlayer = videoAdapter.videoPlayer ?: return
                    try {
                        // A failure to set the source goes to the player's handleError, and prepare
                        // is skipped. Failures in prepare go to the player's handleError, not to the adapter.
                        videoPlayer.setDataSource(uri)
                        // The uri is stored only after setDataSource succeeds, so a failed attempt
                        // leaves the previous uri in place.
                        videoPlayer.uri = uri
                    } catch (e: Throwable) {
                        videoPlayer.handleError(p_2.l0(e))
                        return
                    }
                    try {
                        // Only Exception is caught here, so an Error from prepare escapes to the
                        // outer catch and reaches the adapter's onFailure.
                        videoPlayer.prepare()
                    } catch (e: Exception) {
                        videoPlayer.handleError(p_2.l0(e))
                    }
                } catch (e: Throwable) {
                    u_2.h(e)
                    videoAdapter.onFailure(p_2.l0(e))
                }
            }

            T_DISPATCHLOADONGOING2 ->
                FyberRewardedAdapter.a(
                        target as FyberRewardedAdapter,
                        argument as Activity?
                )

            T_SAVECONNECTEDSTATE ->
                t_2.a(
                        target as t_2,
                        argument as com.braviria.internal.u_2
                )

            // From here on, each kind makes one call on target with argument as its parameter,
            // possibly null, and has no handling of its own for errors.
            T_COREPLACEMENT ->
                (target as TJCorePlacement).b(
                        argument as TJPlacement?
                )

            T_COREPLACEMENTINTENT ->
                (target as TJCorePlacement).a(argument as Intent?)

            T_CURRENCYBALANCE -> (target as TJCurrency).a(
                    argument as TJGetCurrencyBalanceListener?
            )

            T_LOADURL -> (target as TJOfferwallDiscoverView).a(
                    argument as String?
            )

            T_PLUGINDISPLAYMETRICS -> TapjoyPluginAPI.a(target as Activity?, argument as DisplayMetrics?)

            T_ONCONNECTFAILURE -> (target as com.tapjoy.c0_2).a(argument as TJError?)

            T_ONCONNECTSUCCESS ->
                (target as com.tapjoy.c0_2).a(argument as TJTaskHandler?)

            T_ONSUCCESS -> (target as EventHolder).onSuccess(
                    argument as EventResult
            )

            T_ONERROR2 -> (target as EventHolder).onError2(argument as MRGSError?)

            T_ONSUCCESS2 ->
                (target as ListenerAdapter).onSuccess(argument as ListenerResult?)

            T_ONERROR -> (target as ListenerAdapter).onError(argument as MRGSError?)

            else -> OMMeasurer.b(target as OMMeasurer, argument as ViewGroup)
        }
    }

    /**
     * The kind constants are private, so code outside this class must pass the raw numbers, each
     * of which must match a branch in run.
     */
    companion object {

        private const val T_ONHEADERBIDDINGTOKENREADY = 0
        private const val T_MAINLOOPRUNNABLE = 1
        private const val T_INTLOOP = 2
        private const val T_REWARDEDLOOPRUNNABLE = 3
        private const val T_CHECKEXTRAS = 4
        private const val T_PROCESSRESULT = 5
        private const val T_GETUSERINFO = 6
        private const val T_ACCEPT = 7
        private const val T_ONGETTOKENFROMJSONSUCCESS = 8
        private const val T_SETSOURCEPREPARATIONCOMPLETE = 9
        private const val T_USERPARAMS = 10
        private const val T_ONGETFRAGMENTMGR = 11
        private const val T_NOTIFYLOADFAILED2 = 12
        private const val T_RELEASE = 13
        private const val T_DISPATCHLOADONGOING = 14
        private const val T_PLAYER = 15
        private const val T_DISPATCHLOADONGOING2 = 16
        private const val T_SAVECONNECTEDSTATE = 17
        private const val T_COREPLACEMENT = 18
        private const val T_COREPLACEMENTINTENT = 19
        private const val T_CURRENCYBALANCE = 20
        private const val T_LOADURL = 21
        private const val T_PLUGINDISPLAYMETRICS = 22
        private const val T_ONCONNECTFAILURE = 23
        private const val T_ONCONNECTSUCCESS = 24
        private const val T_ONSUCCESS = 25
        private const val T_ONERROR2 = 26
        private const val T_ONSUCCESS2 = 27
        private const val T_ONERROR = 28
    }
}
