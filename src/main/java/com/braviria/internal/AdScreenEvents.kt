package com.braviria.internal

import com.braviria.ads.AptError

/**
 * What happens on the ad screen. Events from the ad's script (source JS) ask the SDK to act or
 * report the ad's progress; events from the SDK (source NATIVE) report the screen's state.
 */
internal class AdStartedEvent(source: EventSource) : Event2(source)

internal class AdEndedEvent(source: EventSource) : Event2(source)

internal class AdShowSuccessEvent(source: EventSource) : Event2(source)

internal class AdShowError(val reason: Int, val msg: String, val adFormat: String?)

internal class AdShowFailedEvent(val error: AdShowError, source: EventSource) : Event2(source)

internal class ClickThroughEvent(source: EventSource) : Event2(source)

internal class GrantRewardEvent(source: EventSource) : Event2(source)

internal class OpenUriEvent(source: EventSource, val uri: String) : Event2(source)

internal class CloseEvent(source: EventSource, val error: AptError?) : Event2(source)

internal class JsTapEvent(val x: Int, val y: Int) : Event2(EventSource.JS)

internal class ExternalBrowserEvent(val uri: String) : Event2(EventSource.NATIVE)

internal class JsBrowserEvent(val uri: String) : Event2(EventSource.JS)

internal class PausedEvent : Event2(EventSource.NATIVE)

internal class ResumedEvent : Event2(EventSource.NATIVE)

internal class OrientationChangedEvent(val orientation: ScreenOrientation, val deviceOrientation: DeviceOrientation) :
    Event2(EventSource.NATIVE)

internal class VideoStartedEvent(val resumed: Boolean, val position: Int) : Event2(EventSource.NATIVE)

internal class VideoPausedEvent(val requested: Boolean, val position: Int) : Event2(EventSource.NATIVE)

internal class VideoCompletedEvent(source: EventSource) : Event2(source)

internal class VideoStalledEvent(source: EventSource) : Event2(source)

internal class VideoPrepareEvent : Event2(EventSource.NATIVE)

internal class VolumeChangedEvent(source: EventSource, val newVolume: Int, val oldVolume: Int) : Event2(source)

internal class VideoSizeEvent(source: EventSource, val width: Int, val height: Int) : Event2(source)

internal class PlayableSizeEvent(source: EventSource, val width: Int, val height: Int) : Event2(source)

internal class PlaybackProgressEvent(val position: Int) : Event2(EventSource.NATIVE)

/** What the ad's script asks of the video player through APTVideo. */
internal class PlayEvent : Event2(EventSource.JS)

internal class PauseEvent : Event2(EventSource.JS)

internal class ResumeEvent : Event2(EventSource.JS)

internal class ShowEvent : Event2(EventSource.JS)

internal class HideEvent : Event2(EventSource.JS)

internal class MuteEvent(source: EventSource) : Event2(source)

internal class UnmuteEvent(source: EventSource) : Event2(source)

internal class VolumeEvent(source: EventSource, val volume: Int, val oldVolume: Int) : Event2(source)

internal class LoopEvent(val loop: Boolean) : Event2(EventSource.JS)

internal class SizeEvent(val width: Int = -1, val height: Int = -1) : Event2(EventSource.JS)

internal class PositionEvent(val left: Int = -1, val top: Int = -1) : Event2(EventSource.JS)

internal class VideoBackgroundColorEvent(source: EventSource, val color: Int) : Event2(source)

internal enum class ErrorKind {
    PLAYBACK,
    INTERACTION,
    VOLUME,
    OPEN_URI,
    RESOURCE_LOAD,
    ACTION,
}

internal class ErrorEvent(val error: AptError, val kind: ErrorKind) : Event2(EventSource.NATIVE)
