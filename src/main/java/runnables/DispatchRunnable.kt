/*
 * Runs one of several deferred actions, picked by an integer code, on whatever thread executes it.
 * Each code expects listenerObject and valueObject to be of a specific type, and a mismatch throws
 * ClassCastException when run. The actions cover a content-request result, setting a user id,
 * media measurement and event dispatch, typeface delivery, text-field observation and surface
 * replacement. The second constructor fixes code 2 for the user-id request.
 */
package runnables

import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.view.Surface
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.r0_2
import app.tapjoy.ShowCallback
import assets.AssetFileReader
import com.fyber.inneractive.sdk.flow.promo.ignite.controller.m_2
import com.google.android.gms.internal.ads.fr1
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.v0_2
import com.tapjoy.TJError
import com.tapjoy.TJOfferwallDiscoverRequestListener
import com.tapjoy.TJSetUserIDListener
import com.tapjoy.TJUser
import com.tapjoy.b0_2
import fensatix.FensaTix
import events.MeasurementEvent
import java.util.concurrent.CopyOnWriteArrayList
import listeners.ResultListener
import media.audio.Base64ContentEncoder
import observers.TextFieldObserver
import playback.AppMeasurementData
import records.EventFilterRecord
import rendering.SurfaceOwner

class DispatchRunnable : Runnable {

    /**
     * Codes 0 to 7 have their own branches; any other value falls through to the surface
     * replacement branch.
     */
    @JvmField
    val method: Int
    @JvmField
    val listenerObject: Any?
    @JvmField
    val valueObject: Any?

    constructor(method: Int, listenerObject: Any?, valueObject: Any?) {
        this.method = method
        this.listenerObject = listenerObject
        this.valueObject = valueObject
    }

    /**
     * The session key becomes the value and the listener the target, matching what branch 2 casts
     * them to.
     */
    constructor(sessionKey: String?, listener: TJSetUserIDListener?) {
        method = 2
        valueObject = sessionKey
        listenerObject = listener
    }

    override fun run() {
        when (method) {
            0 -> (listenerObject as m_2).e(valueObject as String?)
            1 -> {
                val response = listenerObject as ShowCallback
                val callback: TJOfferwallDiscoverRequestListener = valueObject as b0_2
                val statusCode = response.statusCode
                // Only status 200 counts as success; any other status, including other 2xx codes,
                // is reported as a failure carrying that status code.
                if (statusCode == 200) {
                    callback.onContentRequestSuccess(response)
                } else {
                    callback.onContentRequestFailure(TJError(statusCode, "Unknown Error"))
                }
            }
            // Both arguments may be null; the casts are to nullable types.
            2 -> TJUser.setUserIdRequest(
                valueObject as String?,
                listenerObject as TJSetUserIDListener?
            )
            3 -> {
                // Fails fast when the reader has no delegate.
                ((listenerObject as EventFilterRecord).reader as AssetFileReader).delegate!!
            }
            4 -> {
                val encoder = listenerObject as Base64ContentEncoder
                val measurement = valueObject as AppMeasurementData?
                val player = encoder.player.a
                // Stores the new measurement on the player before the event carrying it is sent
                // with code 25.
                player.g0 = measurement
                player.n.e(25, MeasurementEvent(measurement))
            }
            5 -> {
                val encoder = listenerObject as Base64ContentEncoder
                val counters = valueObject as fr1
                synchronized(counters) {}
                val dispatcher = encoder.player.a.t
                // The stamp is built from the current period state, then used both for the
                // dispatch and inside the event payload.
                val eventStamp = dispatcher.createEventStamp(dispatcher.periodState.current as ResultListener?)
                dispatcher.dispatchEvent(eventStamp, 1020, v0_2(eventStamp, counters, 14))
            }
            6 -> {
                (listenerObject as r0_2).d(valueObject as Typeface?)
            }
            7 -> {
                val view = listenerObject as View
                val observer = valueObject as TextFieldObserver
                // The observer is skipped once FensaTix has marked its class as crashed. A new
                // failure is reported rather than thrown.
                if (!FensaTix.isCrashed(TextFieldObserver::class.java)) {
                    try {
                        if (view is EditText) {
                            observer.processView(view)
                        }
                    } catch (e: Throwable) {
                        FensaTix.reportCrash(TextFieldObserver::class.java, e)
                    }
                }
            }
            else -> {
                // Swap in the new surface, notify the listeners, then release the previous pair.
                val owner = listenerObject as SurfaceOwner
                val texture = valueObject as SurfaceTexture
                val oldTexture = owner.surfaceTexture
                val oldSurface = owner.surface
                val surface = Surface(texture)
                owner.surfaceTexture = texture
                owner.surface = surface

                // The list is copy-on-write, so listeners added or removed during this loop do not
                // disturb it.
                for (mediaPlayer in (owner.listeners as CopyOnWriteArrayList<io.bidmachine.media3.exoplayer.m_2>)) {
                    mediaPlayer.a.G0(surface)
                }
                // Releasing the old texture and surface only after every listener has the new
                // surface keeps them from being left on a released one; either may be null on the
                // first swap.
                oldTexture?.release()
                oldSurface?.release()
            }
        }
    }
}
