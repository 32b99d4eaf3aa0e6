package com.braviria.internal

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.braviria.ads.AptError
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * State of one full-screen ad: it loads the ad's page and turns the page's events into what the
 * ad screen reports to the ad object.
 */
internal class AdsViewModel(
    application: Application,
    bidId: String,
    defaultAdsDir: File,
    loader: AssetAdsDataSource,
    val withOmid: Boolean,
) : AdViewModel(application, bidId, defaultAdsDir, loader) {

    private val mutableFinishEvent = MutableLiveData<AptError?>()
    val finishEvent: LiveData<AptError?> = mutableFinishEvent

    val videoFile = MutableLiveData<File>()
    val videoUri = MutableLiveData<String>()

    val readyEvents: SharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
    val shownEvents: SharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
    val videoStartedEvents: SharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
    val loopCompletedEvents: SharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
    val clickEvents: SharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
    val rewardEvents: SharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
    val sessionRequests: SharedFlow<Unit> = MutableSharedFlow(replay = 1)

    @Volatile
    var isDisplayed = false

    @Volatile
    var grantReward = false

    @Volatile
    var volume = 100
    var videoWidth = 0
    var videoHeight = 0
    var playableWidth = 0
    var playableHeight = 0
    var videoDuration = -1
    var savedPosition = -1
    var videoLeft = 0
    var videoTop = 0

    /** Plays a file of the ad's own folder. */
    fun loadFile(name: String) = videoFile.postValue(File(File(defaultAdsDir, bidId), name))

    /**
     * Loads the ad's page; with OM SDK measurement on, the screen is also asked to open a session.
     */
    fun start() {
        if (withOmid) {
            (sessionRequests as MutableSharedFlow<Unit>).tryEmit(Unit)
        }
        viewModelScope.launch { LoadHtmlFileLambda(this@AdsViewModel).invoke() }
    }

    override fun sendEvent(event: Event2) {
        super.sendEvent(event)
        when (event) {
            is JsSourcedEvent -> readyEvents.signal()
            is AdShowSuccessEvent -> {
                isDisplayed = true
                shownEvents.signal()
            }
            is AdStartedEvent -> videoStartedEvents.signal()
            is AdEndedEvent -> loopCompletedEvents.signal()
            is ClickThroughEvent -> clickEvents.signal()
            is GrantRewardEvent -> {
                grantReward = true
                rewardEvents.signal()
            }
            is OpenUriEvent -> openUri(event.uri, false)
            is AdShowFailedEvent -> mutableFinishEvent.postValue(GenericBraviriaError(event.error.msg, event.error.reason))
            is CloseEvent -> if (event.source == EventSource.JS) mutableFinishEvent.postValue(event.error)
            else -> Unit
        }
    }

    private fun SharedFlow<Unit>.signal() {
        (this as MutableSharedFlow<Unit>).tryEmit(Unit)
    }
}
