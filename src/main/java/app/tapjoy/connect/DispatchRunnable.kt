/*
 * Bundles many small deferred actions into one Runnable. The caller passes a target object and an
 * integer mode, and run() casts target to the type that mode expects and performs one step on it.
 * A mismatched pair fails with ClassCastException when run, not at construction. Modes 0 to 22
 * each have a branch, and every other value, negative ones included, falls to the picture-storing
 * branch.
 */
package app.tapjoy.connect

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import app.gdpr.GdprDialogFragment
import app.util.StringUtils
import coppa.CoppaDialog
import coppa.CoppaPresenter
import com.ironsource.cm
import com.tapjoy.TJConnectListener
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.view.ScarBannerContainer
import com.vungle.ads.internal.VungleInitializer
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import com.vungle.ads.internal.presenter.MRAIDPresenter
import com.vungle.ads.internal.session.UnclosedAdDetector
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.internal.MRGSDidomiImpl
import games.my.mrgs.internal.MRGSTransferManager
import games.my.mrgs.internal.diagnostics.SelfDiagnostics
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector
import io.bidmachine.media3.exoplayer.source.preload.PreloadMediaSource
import io.bidmachine.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import io.didomi.sdk.Q8
import mrgs.device.ThreadUtils
import net.jalvovia.BufferedEvent
import org.prebid.mobile.LogUtil
import org.prebid.mobile.rendering.models.AbstractCreative
import org.prebid.mobile.rendering.models.HTMLCreative
import org.prebid.mobile.rendering.models.TrackingEvent
import org.prebid.mobile.rendering.mraid.methods.MraidClose
import org.prebid.mobile.rendering.mraid.methods.MraidStorePicture
import org.prebid.mobile.rendering.sdk.ManagersResolver
import org.prebid.mobile.rendering.sdk.deviceData.managers.DeviceInfoImpl
import org.prebid.mobile.rendering.views.webview.WebViewBanner
import org.prebid.mobile.rendering.views.webview.mraid.BaseJSInterface

/**
 * Runnable that performs one of several deferred actions on [target], selected by [mode].
 */
class DispatchRunnable(val target: Any, val mode: Int) : Runnable {

    // mode 14
    private fun addToSendingBuffer() {
        // Inserting at index 0 puts the newest event at the front of the shared list. The lock is
        // the list itself, so any code that locks on it sees the add and the logged size together.
        val bufferedEvent = target as BufferedEvent
        val sb = games.my.mrgs.internal.h0_2.f
        synchronized(sb) {
            sb.add(0, bufferedEvent)
            MRGSLog.d("addToSendingBufferReadyObject: " + sb.size)
        }
    }

    override fun run() {
        // Only branch 22 and the default catch exceptions, so an exception from any other branch
        // propagates to whoever runs this Runnable.
        when (mode) {
            0 -> {
                (target as TJConnectListener).onConnectSuccess()
            }
            // Modes 1 to 7, like 17 to 20, pass the cast target to a single static method and add
            // no logic of their own.
            1 -> {
                RewardedAdLoader.b(target as cm)
            }
            2 -> {
                ShowOperationState.c(target as ShowOperationState)
            }
            3 -> {
                ScarBannerContainer.a(target as ScarBannerContainer)
            }
            4 -> {
                VungleInitializer.a(target as VungleInitializer)
            }
            5 -> {
                VungleThreadPoolExecutor.a(target as VungleThreadPoolExecutor)
            }
            6 -> {
                MRAIDPresenter.b(target as MRAIDPresenter)
            }
            7 -> {
                UnclosedAdDetector.a(target as UnclosedAdDetector)
            }
            8 -> {
                // coppa dialog auto-dismiss
                val coppaPresenter = target as CoppaPresenter
                // A null view or a detached dialog leaves nothing to dismiss, so the branch does
                // nothing.
                val view = coppaPresenter.view
                if (view != null) {
                    val dialog = view as CoppaDialog
                    if (!dialog.isDetached) {
                        // Loading stops before dismissal. dismissAllowingStateLoss avoids the
                        // exception a plain dismiss throws once the host has saved its state.
                        dialog.webView.stopLoading()
                        dialog.dismissAllowingStateLoss()
                    }
                }
            }
            9 -> {
                (target as games.my.mrgs.didomi.internal.a_2).a()
            }
            10 -> {
                // MRGSDidomiImpl onInitializationSkipped
                val didomiImpl = target as MRGSDidomiImpl
                val onDidomiListener = didomiImpl.k
                // With no listener set, the skip is reported to nobody.
                onDidomiListener?.onInitializationSkipped(MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY)
            }
            11 -> {
                // hides the progress bar and shows the web view
                val dialogFragment = target as GdprDialogFragment
                val pb = dialogFragment.progressBar
                // Each visibility is written only when it differs, so a repeat run changes
                // nothing.
                if (pb.visibility != View.INVISIBLE) {
                    pb.visibility = View.INVISIBLE
                }
                val wv = dialogFragment.webView
                if (wv.visibility != View.VISIBLE) {
                    wv.visibility = View.VISIBLE
                }
            }
            12 -> {
                // loads the data, then hands the pending callbacks the result
                val fetcher = target as games.my.mrgs.internal.e
                // Both halves of the pair are cast to nullable types, so a missing result or error
                // travels on as null.
                val pair = games.my.mrgs.internal.e.a(0, games.my.mrgs.internal.e.f)
                fetcher.a = pair.first as games.my.mrgs.internal.d_2?
                val callbacksCopy: ArrayList<Any?>
                // b_4 is copied and cleared, and c is set to false, all under b_4's lock, so
                // entries added after this point are not in the snapshot. The snapshot itself is
                // handed to the main thread outside the lock.
                synchronized(fetcher.b_4) {
                    callbacksCopy = ArrayList(fetcher.b_4)
                    fetcher.b_4.clear()
                    fetcher.c = false
                }
                val cached = fetcher.a
                // The main thread gets a new d_2 built from the stored one, or null when nothing
                // was stored.
                val finalInfo = if (cached != null) games.my.mrgs.internal.d_2(cached) else null
                val err = pair.second as MRGSError?
                ThreadUtils.runOnMainThread(androidx.fragment.app.c(callbacksCopy, finalInfo, err, 22))
            }
            13 -> {
                // target is MRGSMap (sending task); metrics are batched
                val requestMap = target as MRGSMap
                // A request counts as a metric only when its "GET" map has action equal to
                // "addMetric". A missing map or action sends the request at once.
                val mInfo = requestMap.get("GET") as MRGSMap?
                val action = mInfo?.get("action") as String?
                val isMetric = mInfo != null &&
                        !StringUtils.isEmpty(action) &&
                        action == "addMetric"

                if (isMetric) {
                    // Metrics pile up in k. Once 5 or more are queued, for example on the fifth
                    // addMetric, c is called with what d() returns. Any other request goes to c on
                    // its own.
                    MRGSTransferManager.k.add(requestMap)
                    val metricsBuf = MRGSTransferManager.k
                    if (metricsBuf != null && metricsBuf.size >= 5) {
                        MRGSTransferManager.c(MRGSTransferManager.d())
                    }
                } else {
                    MRGSTransferManager.c(requestMap)
                }
            }
            14 -> {
                // target is BufferedEvent
                addToSendingBuffer()
            }
            15 -> {
                // Invokes the target's a with the APPLICATION_RUN test, a fixed message and the
                // state just read from a().
                val diagnostics = target as games.my.mrgs.internal.diagnostics.a_2
                val state = diagnostics.a()
                diagnostics.a.invoke(
                    SelfDiagnostics.Tests.APPLICATION_RUN,
                    "applicationRun was not sent",
                    state
                )
            }
            16 -> {
                (target as games.my.mrgs.internal.payautotracker.c).b()
            }
            17 -> {
                DefaultAnalyticsCollector.b(target as DefaultAnalyticsCollector)
            }
            18 -> {
                PreloadMediaSource.c(target as PreloadMediaSource)
            }
            19 -> {
                SphericalGLSurfaceView.a(target as SphericalGLSurfaceView)
            }
            20 -> {
                Q8.d(target as io.didomi.sdk.m1)
            }
            21 -> {
                val creative: AbstractCreative = target as HTMLCreative
                creative.b.a(TrackingEvent.Events.CLICK)
            }
            22 -> {
                val mraidClose = target as MraidClose
                try {
                    // Any exception from here on, including one from this chain of reads, is only
                    // logged.
                    val state = mraidClose.b.g.c
                    val container = mraidClose.a
                    // An empty state, "loading" or "hidden" stops the close with a log line; any
                    // other value is passed on to a(state).
                    if (TextUtils.isEmpty(state)) {
                        LogUtil.a("MraidClose", "closeThroughJS: Skipping. Wrong container state: $state")
                        return
                    }
                    if (state == "loading" || state == "hidden") {
                        LogUtil.a("MraidClose", "closeThroughJS: Skipping. Wrong container state: $state")
                        return
                    }
                    mraidClose.a(state)
                    // Only a WebViewBanner container has its layout params reset, and only when
                    // the interface holds a non-null l.
                    if (container is WebViewBanner) {
                        val mraidInterface = container.getMRAIDInterface()
                        if (mraidInterface.l != null) {
                            container.setLayoutParams(mraidInterface.l)
                        }
                    }
                } catch (e: Exception) {
                    androidx.datastore.preferences.protobuf.a_2.x(e, StringBuilder("closeThroughJS failed: "), "MraidClose")
                }
            }
            else -> {
                val mraidStorePicture = target as MraidStorePicture
                val mraidJsInterface: BaseJSInterface = mraidStorePicture.b
                try {
                    // The context comes from the device-info manager; a null context is handled
                    // like a missing permission.
                    val deviceInfo: DeviceInfoImpl = ManagersResolver.a().a
                    val context = deviceInfo.a()
                    // If WRITE_EXTERNAL_STORAGE is not granted to the caller or this app, f is
                    // called with "store_picture" and "storePicture" and c is skipped.
                    if (context == null ||
                        context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ) {
                        mraidJsInterface.f("store_picture", "storePicture")
                    } else {
                        deviceInfo.c(mraidStorePicture.c)
                    }
                } catch (e: Exception) {
                    // A failure also calls f before the exception is logged.
                    mraidJsInterface.f("Failed to store picture", "storePicture")
                    androidx.datastore.preferences.protobuf.a_2.x(e, StringBuilder("Failed to store picture: "), "MraidStorePicture")
                }
            }
        }
    }
}
