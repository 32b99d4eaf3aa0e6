/*
 * Runs one of many unrelated tasks chosen by the integer `kind`, cast from the single `target`
 * object. The constructors only store these two values, and `run` selects a branch with one
 * `when`: values 0 through 28 each have a branch, and any other value goes to the `else` branch.
 * Most branches hand `target` to one static or instance call. A few do the work inline: replaying
 * stored consent events, loading emoji font metadata, sending process lifecycle events, trimming a
 * file cache, and delivering a player message. The type of `target` must match what the branch for
 * `kind` casts it to, or `run` throws `ClassCastException`.
 */
package app.dispatch

import android.os.Trace
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.CoroutineWorker
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.appsflyer.AFLogger
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason
import com.drabenex.xmediator.mediation.applovin.internal.l1
import com.drabenex.xmediator.mediation.google_ads.internal.b0_2
import com.drabenex.xmediator.mediation.google_ads.internal.n1
import com.facebook.LoggingBehavior
import com.facebook.appevents.FlushReason
import com.facebook.internal.j0_2
import com.facebook.internal.u_2
import com.facebook.internal.x_2
import com.facebook.internal.y_2
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.k0_2
import com.google.android.exoplayer2.r1_2
import com.google.android.exoplayer2.x1_2
import com.ironsource.adapters.moloco.interstitial.MolocoInterstitialAdapter
import com.ironsource.adapters.moloco.rewarded.MolocoRewardedAdapter
import com.ironsource.adapters.pangle.banner.PangleBannerAdapter
import com.vungle.ads.internal.u2_2
import fensatix.FensaTix
import app.consent.CoppaPresenter
import emojidata.EmojiMetadata
import events.PendingEvent
import fontio.FontFileMapper
import gdpr.AgreementEventManager
import games.my.mrgs.MRGSDevice
import io.bidmachine.q1_2
import logging.PlayerLog
import java.util.PriorityQueue
import kotlin.concurrent.withLock

/**
 * Runnable that performs one of several tasks on [target], selected by [kind].
 */
class DispatchRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {

    /**
     * Fixes `kind` at 28, so `run` goes to `deliverMessage` with `message` as the target.
     */
    constructor(player: k0_2, message: r1_2) : this(message, 28)

    /**
     * Holds the manager's monitor for the whole pass. It replays the stored events only when the
     * store is non-empty and the processing flag was false. This method never sets `processing`
     * back to false.
     */
    private fun handlePendingEvents() {
        val manager = target as AgreementEventManager
        synchronized(manager) {
            val events = manager.store.readAll()
            // `getAndSet(true)` tests and claims the flag in one atomic step. Because `&&`
            // short-circuits, an empty store leaves the flag untouched.
            if (events.isNotEmpty() && !manager.processing.getAndSet(true)) {
                val size = events.size
                for (i in 0 until size) {
                    val event = events[i] as PendingEvent
                    // The literal goes on the left, so a null action simply fails the test instead
                    // of throwing.
                    if ("mrgsgdpr" == event.data.get("action", "") as String?) {
                        MRGSDevice.getInstance().getOpenUDID(DispatchCallback(1, manager, event))
                        // Events with the "mrgsgdpr" action go only through the `getOpenUDID`
                        // callback; `continue` keeps them from also reaching `dispatch`.
                        continue
                    }
                    manager.dispatch(event)
                }
            }
        }
    }

    private fun deliverMessage() {
        val message = target as r1_2
        try {
            synchronized(message) {}
            try {
                // The `finally` makes `b(true)` run whether or not `handleMessage` throws.
                message.a.handleMessage(message.d, message.e)
            } finally {
                message.b(true)
            }
        } catch (e: ExoPlaybackException) {
            PlayerLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
            // An `ExoPlaybackException` is logged and then rethrown wrapped as an unchecked
            // exception, because `Runnable.run` cannot throw checked exceptions.
            throw RuntimeException(e)
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val matcher = target as ViewMatcher
                // Once FensaTix has flagged the class, this work is skipped. Any throwable is
                // reported to FensaTix, not rethrown.
                if (!FensaTix.isObjectCrashing(ViewMatcher::class.java)) {
                    try {
                        matcher.matchViews()
                    } catch (e: Throwable) {
                        FensaTix.handleThrowable(ViewMatcher::class.java, e)
                    }
                }
            }
            1 -> MolocoInterstitialAdapter.b(target as MolocoInterstitialAdapter)
            2 -> {
                // Nothing happens if the dialog is null or already detached.
                // `dismissAllowingStateLoss` lets the dismissal go ahead even after the host's
                // state has been saved.
                val dialog = (target as CoppaPresenter).dialog
                if (dialog != null && !dialog.isDetached) {
                    dialog.webView.stopLoading()
                    dialog.dismissAllowingStateLoss()
                }
            }
            3 -> {
                val executor = target as androidx.activity.k_2
                val runnable = executor.b
                // The stored runnable is cleared only after it returns, so a throwing runnable
                // stays in place and would run again on a later pass.
                if (runnable != null) {
                    runnable.run()
                    executor.b = null
                }
            }
            4 -> androidx.activity.o_2.a(target as androidx.activity.o_2)
            5 -> androidx.compose.material.ripple.k_2.a(target as androidx.compose.material.ripple.k_2)
            6 -> {
                val loader = target as androidx.emoji2.text.q_2
                synchronized(loader.d) {
                    // A null `h` means there is nobody to notify, so the load is skipped. The
                    // `return` leaves `run` entirely.
                    if (loader.h == null) {
                        return
                    }
                }
                val error: Throwable = try {
                    val fontInfo = loader.c()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.d) {}
                    }
                    // Any non-zero result becomes an error. For example, a code of 1 gives
                    // "fetchFonts result is not OK. (1)", which the `catch` below turns into the
                    // failure path.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        q1_2.L("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            androidx.core.graphics.d_2.a.u(loader.a, arrayOf(fontInfo), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = FontFileMapper.map(loader.a, fontInfo.uri)
                        // A null buffer or a null typeface also ends in the failure path, which
                        // calls `h.t`.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(typeface, com.facebook.appevents.cloudbridge.a_2.E(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.d) {
                        // `h` is read again under the lock, and the safe call skips notifying if
                        // it was cleared while loading ran outside the lock.
                        loader.h?.u(metadata)
                    }
                    // Both the success path and the failure path finish by calling `loader.b()`.
                    loader.b()
                    return
                } catch (e: Throwable) {
                    e
                }
                synchronized(loader.d) {
                    loader.h?.t(error)
                }
                loader.b()
            }
            7 -> {
                val owner = target as ProcessLifecycleOwner
                val registry = owner.registry
                // ON_STOP is sent only after a pause has been sent. With both counters at 0,
                // ON_PAUSE goes out and then ON_STOP. With `resumedCounter` at 1 and
                // `startedCounter` at 0, ON_STOP is sent only if `pauseSent` was already set by an
                // earlier pass.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            8 -> CoroutineWorker.a(target as CoroutineWorker)
            9 -> MolocoRewardedAdapter.a(target as MolocoRewardedAdapter)
            10 -> PangleBannerAdapter.b(target as PangleBannerAdapter)
            11 -> u2_2.a(target as u2_2)
            12 -> handlePendingEvents()
            13 -> AppLovinFullscreenActivity.d(target as AppLovinFullscreenActivity)
            14 -> MessagingServiceImpl.d(target as CommunicatorMessageImpl)
            15 -> com.applovin.impl.sdk.b_2.a(target as com.applovin.impl.sdk.b_2)
            16 -> com.applovin.impl.sdk.g.a(target as com.applovin.impl.sdk.g)
            17 -> com.applovin.impl.sdk.network.b_2.d(target as com.applovin.impl.sdk.network.b_2)
            18 -> MaxNativeAdView.c(target as MaxNativeAdView)
            19 -> MaxAdPlacer.c(target as MaxAdPlacer)
            // The cast cannot check the function's type arguments.
            20 -> AFLogger.b(target as Function1<*, *>)
            21 -> (target as l1).destroy()
            22 -> {
                val adapter = target as b0_2
                // Makes the `c.c` call first, then clears `j`, and only then reports a time-based
                // expiry to `e`.
                adapter.c.c(n1(adapter, 10))
                adapter.j = false
                adapter.e.onExpired(AdapterExpirationInfo(ExpirationReason.Time))
            }
            23 -> (target as com.facebook.e_2).a()
            24 -> {
                val reason = target as FlushReason
                // Uses the same FensaTix guard as branch 0: the flush is skipped once the class is
                // flagged, and any throwable is reported rather than rethrown.
                if (!FensaTix.isObjectCrashing(com.facebook.appevents.e_2::class.java)) {
                    try {
                        com.facebook.appevents.e_2.d(reason)
                    } catch (e: Throwable) {
                        FensaTix.handleThrowable(com.facebook.appevents.e_2::class.java, e)
                    }
                }
            }
            25 -> u_2.g(target as u_2)
            26 -> {
                val holder = target as x_2
                holder.a.e(y_2.b(holder.b))
            }
            27 -> {
                val cache = target as j0_2
                val condition = cache.e
                val behavior = LoggingBehavior.CACHE
                val lock = cache.d
                // `c` is cleared under lock `d` before trimming starts.
                lock.withLock {
                    cache.c = false
                }
                try {
                    com.facebook.v.l(behavior, "j0", "trim started")
                    val queue = PriorityQueue<com.facebook.internal.i0_2>()
                    // A null listing, such as a missing directory, counts as zero files, so the
                    // removal loop does not run.
                    val files = cache.b.listFiles(com.facebook.internal.j_2.b)
                    var totalSize = 0L
                    var fileCount = 0L
                    if (files != null) {
                        for (file in files) {
                            val modifiedFile = com.facebook.internal.i0_2(file)
                            queue.add(modifiedFile)
                            com.facebook.v.l(
                                behavior,
                                "j0",
                                "  trim considering time=${modifiedFile.b} name=${file.name}"
                            )
                            // For example, 1100 files of 500 bytes each total 550000 bytes, which
                            // is under the byte limit. The count of 1100 is still over 1024, so 76
                            // files are taken from the head of the queue.
                            totalSize += file.length()
                            fileCount += 1L
                        }
                    }
                    // Remove the oldest files until the cache holds at most 1 MiB and 1024 files
                    while (totalSize > 1048576 || fileCount > 1024) {
                        val file = queue.remove().a
                        com.facebook.v.l(behavior, "j0", "  trim removing " + file.name)
                        // The length is read before `delete`, because `File.length` returns 0 for
                        // a file that no longer exists.
                        totalSize -= file.length()
                        fileCount -= 1L
                        file.delete()
                    }
                } finally {
                    // The signal is sent in `finally`, so threads waiting on condition `e` wake up
                    // even if trimming throws.
                    lock.withLock {
                        condition.signalAll()
                    }
                }
            }
            // This branch is reached through the secondary constructor.
            28 -> deliverMessage()
            else -> (target as x1_2).b()
        }
    }
}
