/*
 * Holds the state of one video ad screen: playback figures, volume, colors, orientation and
 * bounds, plus channels for events. dispatchEvent is the single outlet for events: overlay
 * payloads go to a LiveData, everything else to a replaying shared flow. openUri launches an
 * external viewer and turns any failure into an error event on that same path.
 */
package com.braviria.internal

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.io.File

class VideoAdViewModel(
    application: Application,
    val bidId: String,
    val defaultAdsDir: File,
    val useCase: RepositoryHolder
) : AndroidViewModel(application) {
    @Volatile
    var playbackState = 0
    @Volatile
    var videoWidth = 0
    @Volatile
    var videoHeight = 0
    @Volatile
    var currentPosition = 0
    @Volatile
    var bufferedPosition = 0
    @Volatile
    var duration = 0

    private val mutableState = MutableLiveData<AdState>()
    val state: LiveData<AdState> = mutableState

    private val mutableEvents = MutableLiveData<Event2>()
    val events: LiveData<Event2> = mutableEvents

    /**
     * A new collector gets the last event replayed; up to 20 more are buffered for slow collectors
     * before tryEmit starts failing.
     */
    private val mutableEventFlow = MutableSharedFlow<Event2>(replay = 1, extraBufferCapacity = 20)
    val eventFlow: SharedFlow<Event2> = mutableEventFlow.asSharedFlow()

    private val mutableOverlay = MutableLiveData<SourcedPayload>()
    val overlay: LiveData<SourcedPayload> = mutableOverlay

    @Volatile
    var volume = 100
    @Volatile
    var backgroundColor = Color.BLACK
    @Volatile
    var orientation = Orientation.AUTO
    @Volatile
    var deviceOrientation = DeviceOrientation.UNKNOWN
    @Volatile
    var bounds = Rect()

    fun openUri(uri: String, isNativeRequest: Boolean) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getApplication<Application>().startActivity(intent)
        } catch (e: Exception) {
            val message = if (isNativeRequest) "Couldn't open by external: " + Uri.encode(uri)
            else ("Couldn't open by JS: " + Uri.encode(uri))
            val e2 = BraviriaException(
                message,
                e
            )
            ErrorReporter.ADS.log(e2) { message }
            dispatchEvent(NativeErrorEvent(e2, ErrorType.ACTION))
        }
    }

    fun dispatchEvent(event: Event2) {
        // postValue may be called off the main thread; if several payloads are posted before
        // delivery, observers see only the latest. tryEmit never suspends and its result is
        // ignored, so an event is dropped when the buffer is full.
        if (event is SourcedPayload) {
            mutableOverlay.postValue(event)
        } else {
            mutableEventFlow.tryEmit(event)
        }
    }
}
