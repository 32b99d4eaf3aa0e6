/*
 * TaskRunner is a Runnable whose flag picks one of many unrelated actions, each reading target and
 * argument with its own casts. The actions include timing out pending IPC requests, failing a
 * coroutine, running a Callable and posting its outcome to the main handler, forwarding ad and
 * VAST load results, and activity recreation through reflection. They also cover starting an Open
 * Measurement HTML session, looking up the current Application, and running a tracked task. The
 * secondary constructors only reorder or fix values before handing off to the primary one.
 */
package ads

import android.app.Activity
import android.app.Application
import android.util.Log
import android.webkit.WebView
import com.google.android.gms.cloudmessaging.zzt
import com.iab.omid.library.appodeal.adsession.AdSessionConfiguration
import com.iab.omid.library.appodeal.adsession.AdSessionContext
import com.iab.omid.library.appodeal.adsession.CreativeType
import com.iab.omid.library.appodeal.adsession.ImpressionType
import com.iab.omid.library.appodeal.adsession.Owner
import com.tapjoy.TapjoyLog
import common.AdFailureCallback
import runnable.dispatch.DelegatingRunnable
import games.my.mrgs.MRGSLog
import iab.IabError
import io.bidmachine.AdProcessCallback
import io.bidmachine.ads.networks.adaptiverendering.measurer.OMHtmlMeasurer
import io.bidmachine.ads.networks.adaptiverendering.measurer.OMMeasurer
import io.bidmachine.iab.CacheControl
import io.bidmachine.iab.vast.activity.VastView
import io.bidmachine.iab.vast.processor.VastAd
import io.bidmachine.internal.l0_2
import io.bidmachine.media3.exoplayer.l_2
import io.bidmachine.o0_2
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import lifecycle.ActivityCallback
import lifecycle.ActivityProvider
import loading.AdHolder
import network.http.Log2
import recreation.ActivityHolder
import recreation.ActivityRecreator
import scheduling.TaskTracker
import app.device.InternalThreads
import app.tapjoy.SessionTracker
import vast.VastRequest
import app.dispatch2.TaggedDispatcher

class TaskRunner(
    val flag: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    // The boolean only tells this overload apart from the primary constructor.
    constructor(argument: Any?, target: Any?, flag: Int, argumentFirst: Boolean) : this(flag, target, argument)

    /**
     * Builds a flag 4 runner: target is the holder and argument is the error.
     */
    constructor(vastRequest: VastRequest?, adHolder: AdHolder?, iabError: IabError?) : this(4, adHolder, iabError)

    override fun run() {
        when (this.flag) {
            0 -> {
                val request = this.argument as IpcRequest
                val queue = this.target as RequestQueue
                val requestId = request.requestId

                // A request that was already answered is no longer in pendingRequests, so the
                // timeout does nothing. Otherwise it is removed, failed with zzt and the queue is
                // notified, all under the queue lock.
                synchronized(queue) {
                    val pendingRequests = queue.pendingRequests
                    val timedOut = pendingRequests.get(requestId) as IpcRequest?

                    if (timedOut != null) {
                        Log.w("MessengerIpcClient", "Timing out request: $requestId")
                        pendingRequests.remove(requestId)
                        timedOut.fail(zzt("Timed out waiting for response", null))
                        queue.onRequestFinished()
                    }
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val completion = (this.target as Continuation<Any?>).intercepted()
                completion.resumeWith(Result.failure(this.argument as Throwable))
            }
            2 -> {
                try {
                    // Runs the Callable on the current thread. Only the outcome, a result or the
                    // l_2 failure runnable, is posted to the main handler. Errors that are not
                    // Exceptions are not caught.
                    val result = (this.target as Callable<*>).call()
                    InternalThreads.mainHandler.post(DelegatingRunnable(6, this, result))
                } catch (e: Exception) {
                    MRGSLog.error("MRGSThreadUtil error", e)
                    InternalThreads.mainHandler.post(l_2(this, 27))
                }
            }
            3 -> {
                val dispatcher = this.target as TaggedDispatcher

                ((dispatcher.callbackHolder as o0_2).b as AdProcessCallback).processLoadSuccess()
            }
            4 -> {
                // A null holder drops the error silently. Otherwise the IabError is converted by
                // f_2.E before it reaches the listener.
                val adHolder = this.target as AdHolder?

                if (adHolder != null) {
                    val iabError = this.argument as IabError
                    val listener = adHolder.listener
                    val error = com.facebook.appevents.f_2.E(iabError)

                    (listener as AdFailureCallback).onError(error)
                }
            }
            5 -> {
                val vastRequest = this.argument as VastRequest
                val loadCallback = vastRequest.loadCallback

                // Nothing happens when the request has no load callback.
                if (loadCallback != null) {
                    val vastAd = this.target as VastAd
                    val vastView = loadCallback.c as VastView
                    val showing = loadCallback.a
                    vastView.h(vastRequest, vastAd, showing)
                }
            }
            6 -> {
                val vastRequest = this.argument as VastRequest
                val loadCallback = vastRequest.loadCallback

                if (loadCallback != null) {
                    val iabError = this.target as IabError
                    val vastView = loadCallback.c as VastView
                    val state = vastView.v
                    val message = "Error loading video after showing with " + (loadCallback.b as CacheControl) + " - " + iabError
                    // Wraps the original error in a new IabError with code 5, giving a message
                    // like "Error loading video after showing with <cache control> - <error>".
                    vastView.m(state, vastRequest, IabError(5, message))
                }
            }
            7 -> {
                val provider = this.target as ActivityProvider
                val callback = this.argument as ActivityCallback

                // The callback runs only if the provider has a current activity at that moment.
                provider.currentActivity()?.let { activity: Activity ->
                    callback.onActivityAvailable(activity)
                }
            }
            8 -> {
                (this.target as ActivityHolder).activity = this.argument
            }
            9 -> {
                (this.target as Application).unregisterActivityLifecycleCallbacks(this.argument as ActivityHolder)
            }
            10 -> {
                val token = this.argument
                val activityThread = this.target

                try {
                    val stopWithReason = ActivityRecreator.stopWithReason
                    // Prefers the four-argument stopWithReason when it exists, and otherwise uses
                    // the three-argument stopMethod.
                    if (stopWithReason != null) {
                        stopWithReason.invoke(activityThread, token, false, "AppCompat recreation")
                    } else {
                        ActivityRecreator.stopMethod.invoke(activityThread, token, false)
                    }
                } catch (e: RuntimeException) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and other messages are swallowed without logging.
                    if (e::class.java == RuntimeException::class.java && e.message != null && e.message!!.startsWith("Unable to stop")) {
                        throw e
                    }
                } catch (e: Throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e)
                }
            }
            11 -> {
                val measurer: OMMeasurer = this.target as OMHtmlMeasurer

                try {
                    val partner = l0_2.c

                    // A session starts only when the partner l0_2.c is set and the measurer's m()
                    // is false. It uses HTML display, begin-to-render impressions and native
                    // owners.
                    if (partner != null && !measurer.m()) {
                        val configuration = AdSessionConfiguration.createAdSessionConfiguration(
                            CreativeType.HTML_DISPLAY, ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NATIVE, false
                        )
                        val context = AdSessionContext.createHtmlAdSessionContext(partner, this.argument as WebView?, "", "")
                        measurer.r(configuration, context)
                    }
                } catch (e: Throwable) {
                    // Any failure while setting up the session is only logged as a warning.
                    Log2.logWarningThrowable(e)
                }
            }
            12 -> {
                val latch: CountDownLatch = this.target as CountDownLatch

                // Reads the current Application reflectively through
                // ActivityThread.currentApplication.
                try {
                    (this.argument as SessionTracker).application = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null) as Application?
                } catch (e: Exception) {
                    TapjoyLog.w(e.message)
                    return
                } finally {
                    // Counting down in finally releases the waiting thread on both success and
                    // failure, including the early return.
                    latch.countDown()
                }
            }
            else -> {
                val tracker = this.argument as TaskTracker
                val task = this.target as Runnable

                try {
                    // The task is dropped from the tracker's futures before it runs inline on this
                    // thread.
                    val future = tracker.futures.remove(task) as Future<*>?
                } catch (e: Throwable) {
                    // Failing to drop the tracked future does not stop the task from running.
                }
                task.run()
            }
        }
    }
}
