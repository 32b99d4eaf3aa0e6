/*
 * Base view model for one ad, keyed by bidId, that holds display settings and reports what happens
 * to observers. Settings live in @Volatile fields that other threads may write. Outcomes go out
 * two ways: Event2 objects through a replaying shared flow, and a bare Unit on LiveData once a URI
 * reaches an activity. volumePercent and openUri catch their own failures, report them to
 * ErrorReporter.ADS and send them as ErrorEvent values instead of throwing.
 */
package com.braviria.internal

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.io.File

internal abstract class AdViewModel(
    application: Application,
    val bidId: String,
    val defaultAdsDir: File,
    val useCase: AssetAdsDataSource
) : AndroidViewModel(application) {

    @Volatile
    var released = false
        protected set
        private val mutableHtmlContent = MutableLiveData<Pair<String, String>>()
    private val mutableEvents = MutableLiveData<Unit>()
    val htmlContent: MutableLiveData<Pair<String, String>> = mutableHtmlContent
    val events: MutableLiveData<Unit> = mutableEvents
    // Replays the last event and buffers up to 20 more
    private val eventFlow = MutableSharedFlow<Event2>(1, 20)
    /**
     * This is a read-only view of eventFlow; because replay is 1, a new collector first gets the
     * latest event.
     */
    val eventsFlow: SharedFlow<Event2> = eventFlow.asSharedFlow()
    @Volatile var backgroundColor = Color.BLACK
    @Volatile var orientation: ScreenOrientation = ScreenOrientation.AUTO
    @Volatile var deviceOrientation: DeviceOrientation = DeviceOrientation.UNKNOWN
    @Volatile var bounds: Rect = Rect()

    /**
     * Share of the ad on screen, for ads shown inside the app's own layout.
     */
    @Volatile var visibility: (() -> Float)? = null

    /**
     * tryEmit never suspends and its result is ignored, so an event that meets a full buffer while
     * a collector lags is not delivered.
     */
    open fun sendEvent(event: Event2) {
        eventFlow.tryEmit(event)
    }

    /**
     * Gives the music-stream volume as a share of its maximum, truncated by toInt; for example,
     * level 7 of max 15 gives 46.67, so 46. On any exception the getter returns 100.
     */
    val volumePercent: Int
        get() {
            return try {
                with(getApplication<Application>()) {
                    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                    val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    (currentVolume / maxVolume * 100).toInt()
                }
            } catch (e: Exception) {
                val error = WrappedErrorException(e.message.orEmpty(), e)
                ErrorReporter.ADS.error(error) { "Couldn't get volume" }
                sendEvent(ErrorEvent(error, ErrorKind.VOLUME))
                100
            }
        }

    fun openUri(uri: String, external: Boolean) {
        try {
            // The browser event goes out before startActivity, so it is still sent when the launch
            // throws and an ErrorEvent follows.
            sendEvent(if (external) ExternalBrowserEvent(uri) else JsBrowserEvent(uri))
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            getApplication<Application>().startActivity(intent)
            // This is reached only when startActivity returned without throwing.
            mutableEvents.postValue(Unit)
        } catch (e: Exception) {
            // The URI is percent-encoded before it is put into the error message.
            val message = Uri.encode(uri).let { url ->
                if (external) "Couldn't open by external: $url" else "Couldn't open by JS: $url"
            }
            val error = WrappedErrorException(message, e)
            ErrorReporter.ADS.error(error) { message }
            sendEvent(ErrorEvent(error, ErrorKind.OPEN_URI))
        }
    }
}
