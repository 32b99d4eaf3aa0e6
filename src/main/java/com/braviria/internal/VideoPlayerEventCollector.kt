/*
 * Applies player commands arriving as Event2 values to an OrientationFragment: visibility,
 * playback, volume, looping, size, position, screen orientation, links and completion. Most
 * branches act on the fragment's videoView and report back through its view model's dispatchEvent,
 * so results and errors leave on the channel used for all events. Each player call is wrapped so a
 * failure becomes a specific exception, is logged and dispatched as a VIDEO NativeErrorEvent
 * instead of ending collection.
 */
package com.braviria.internal

import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlinx.coroutines.flow.FlowCollector

internal class VideoPlayerEventCollector(
    private val self: OrientationFragment
) : FlowCollector<Event2> {
    override suspend fun emit(value: Event2) {
        when (value) {
            is ShowVideoEvent -> if (self.videoView.visibility != View.VISIBLE) {
                self.videoView.visibility = View.VISIBLE
            }

            is HideVideoEvent -> if (self.videoView.visibility != View.INVISIBLE) {
                self.videoView.visibility = View.INVISIBLE
            }

            is PlayVideoEvent -> try {
                val url = self.playbackState
                val playing = self.isVisibleToUser()
                val player = self.videoView

                // Seeking to 0 first makes a play command restart the video from the beginning
                // rather than continue.
                player.seekTo(0)
                player.start()

                // Reports the visibility and playbackState read before the seek.
                self.viewModel.dispatchEvent(
                    NativeSourceEvent(playing, url)
                )
            } catch (e: Exception) {
                val exception = PlayVideoException(
                    "Couldn't play video",
                    e
                )
                ErrorReporter.ADS.log(exception) { "Couldn't play video" }
                self.viewModel.dispatchEvent(
                    NativeErrorEvent(exception, ErrorType.VIDEO)
                )
            }

            is ResumeVideoEvent -> try {
                val resumed = self.isVisibleToUser()
                val url = self.playbackState
                val player = self.videoView

                // Playback only starts while the fragment is visible, but the event is dispatched
                // either way, carrying the visibility read above.
                if (self.isVisibleToUser()) {
                    player.start()
                }

                self.viewModel.dispatchEvent(
                    NativeSourceEvent(resumed, url)
                )
            } catch (e: Exception) {
                val exception = VideoResumeException(e)
                ErrorReporter.ADS.log(exception) { "Couldn't resume video" }
                self.viewModel.dispatchEvent(
                    NativeErrorEvent(exception, ErrorType.VIDEO)
                )
            }

            is PauseVideoEvent -> try {
                val url = self.playbackState
                val player = self.videoView

                player.pause()

                // Pause is always reported with a fixed true flag and the current playbackState.
                self.viewModel.dispatchEvent(
                    NativeSourceState(true, url)
                )
            } catch (e: Exception) {
                val exception = PauseVideoException(e)
                ErrorReporter.ADS.log(exception) { "Couldn't pause video" }
                self.viewModel.dispatchEvent(
                    NativeErrorEvent(exception, ErrorType.VIDEO)
                )
            }

            is StateSourceEvent -> {
                val color = value.color
                val base = self.backgroundLayout.value
                // The color is applied to the background layout and stored on the view model, then
                // echoed with EventSource.NATIVE as its source.
                base.setBackgroundColor(color)

                self.viewModel.backgroundColor = color
                self.viewModel.dispatchEvent(
                    StateSourceEvent(EventSource.NATIVE, color)
                )
            }

            is OrientationEvent -> {
                val orientationSource = value.orientation
                val act = self.activity
                // Without an attached activity the request is ignored.
                if (act != null) {
                    // Maps by ordinal: 0 unspecified, 1 sensor landscape, 2 sensor portrait; any
                    // other ordinal throws, and nothing here catches it, so it leaves emit.
                    act.requestedOrientation = when (orientationSource.ordinal) {
                        0 -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        1 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        2 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }

            is GenericEvent -> try {
                // Mutes by setting volume to 0; the NativeSource branch restores lastVolume.
                self.setVolume(0)
            } catch (e: Exception) {
                val exception = MutePlayerException(e)
                ErrorReporter.ADS.log(exception) { "Couldn't mute player" }
                self.viewModel.dispatchEvent(
                    NativeErrorEvent(exception, ErrorType.VIDEO)
                )
            }

            is NativeSource -> try {
                self.setVolume(self.lastVolume)
            } catch (e: Exception) {
                val exception = UnmutePlayerException(e)
                ErrorReporter.ADS.log(exception) { "Couldn't unmute player" }
                self.viewModel.dispatchEvent(
                    NativeErrorEvent(exception, ErrorType.VIDEO)
                )
            }

            is NativeIntSource -> {
                val volume = value.volume
                try {
                    self.setVolume(volume)
                } catch (e: Exception) {
                    val exception = VolumeChangeException(e)
                    ErrorReporter.ADS.log(
                        exception
                    ) { "Couldn't change volume" }
                    self.viewModel.dispatchEvent(
                        NativeErrorEvent(exception, ErrorType.VIDEO)
                    )
                }
            }

            is LoopingEvent -> {
                // The flag is stored on the fragment even when no MediaPlayer exists; an existing
                // player gets it right away.
                val flLoop = value.looping
                try {
                    self.looping = flLoop
                    self.mediaPlayer?.isLooping = flLoop
                } catch (e: Exception) {
                    val exception = PlayerLoopException(e)
                    ErrorReporter.ADS.log(exception) { "Couldn't set looping" }
                    self.viewModel.dispatchEvent(
                        NativeErrorEvent(exception, ErrorType.VIDEO)
                    )
                }
            }

            is ScaleSizeSource -> {
                val scaleW = value.width
                val scaleH = value.height

                val f = self.videoView
                val lp = f.getLayoutParams() as ViewGroup.LayoutParams

                // Width-only scaling keeps the aspect ratio of the view's current size: a 400x300
                // view with width 800 gets factor 2 and becomes 800x600.
                scaleW?.let {
                    val scaleXFactor = 1f * scaleW / self.videoView.width
                    lp.width = scaleW
                    lp.height = (self.videoView.height * scaleXFactor).toInt()
                }

                // Height runs after width and overrides it: with width 800 and height 450 on that
                // 400x300 view, the factor is 450/300 = 1.5, giving 600x450.
                scaleH?.let {
                    val scaleYFactor = 1f * scaleH / self.videoView.height
                    lp.height = scaleH
                    lp.width = (self.videoView.width * scaleYFactor).toInt()
                }

                // Reassigning layoutParams makes the view lay out again with the new size.
                f.layoutParams = lp
            }

            is ScaleScreenSourceEvent -> {
                val marginTop = value.topMargin
                val marginLeft = value.leftMargin

                val f = self.videoView
                // Gravity and margins need FrameLayout params; with any other type emit returns
                // here without change.
                val lp =
                    f.getLayoutParams() as? FrameLayout.LayoutParams ?: return

                lp.gravity = Gravity.TOP or Gravity.LEFT
                // Negative sizes are MATCH_PARENT or WRAP_CONTENT; they are replaced by the
                // current measured size so the video keeps its size when the margins place it.
                if (lp.width < 0 || lp.height < 0) {
                    lp.width = self.videoView.width
                    lp.height = self.videoView.height
                }
                // A null margin leaves the existing value in place.
                marginTop?.let {
                    lp.topMargin = marginTop
                }

                marginLeft?.let {
                    lp.leftMargin = marginLeft
                }

                // Needed because lp was changed in place, not reassigned.
                self.videoView.requestLayout()
            }

            is OpenUriEvent -> self.viewModel.openUri(value.uri, false)

            is StartVideoEvent -> self.startVideo()

            is SourceOEvent -> self.finishWithError(value.error)

            is SourcedEvent -> self.sourcedEventReceived.set(true)
        }
    }
}
