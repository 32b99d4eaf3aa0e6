/*
 * In polling mode, the tracker re-posts itself every 16 ms on the main handler while its flag is
 * true. On each tick while the video plays, it compares percent progress with the next quartile
 * threshold, fires at most one event and advances the counter. It records the playback position on
 * every tick. The three untyped fields hold different objects depending on which constructor ran.
 */
package io.bidmachine.rendering.internal.controller

import app.animation.ClickEvent
import io.bidmachine.rendering.internal.ClickHandler
import io.bidmachine.rendering.internal.ViewAction
import io.bidmachine.rendering.model.EventType
import io.bidmachine.util.ClickResolution
import io.bidmachine.util.Repostable
import media.VideoAdElement
import threads.MainHandler
import video.VideoAdForm
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

// Mode 0 delivers a resolved click to a handler, mode 1 polls video progress and reports quartiles.
class QuartileTracker : ViewAction {
    /**
     * 0 for click delivery, 1 for polling. Every value other than 0 takes the polling path.
     */
    private val mode: Int
    /**
     * The handler in mode 0, or the polling flag in mode 1.
     */
    private val first: Any
    /**
     * The click resolution in mode 0, or the quartile step counter in mode 1.
     */
    private val second: Any
    /**
     * The click event in mode 0, or the video form in mode 1.
     */
    private val third: Any

    constructor(handler: Any, input: ClickResolution, clickEvent: ClickEvent) {
        mode = 0
        first = handler
        second = input
        third = clickEvent
    }

    constructor(player: VideoAdForm) {
        mode = 1
        third = player
        // Polling runs only while this is true. It starts false, so perform does nothing and does
        // not re-post until the flag is set.
        first = AtomicBoolean(false)
        second = AtomicInteger(0)
    }

    override fun perform() {
        when (mode) {
            0 -> {
                (first as ClickHandler).onClickResolved((second as ClickResolution).target, third as ClickEvent)
            }

            else -> {
                val vdmTracker = third as VideoAdForm
                if ((first as AtomicBoolean).get()) {
                    // Exceptions from the player count as not playing, which skips the quartile
                    // check for that tick.
                    val isPlaying = try {
                        vdmTracker.isPlaying()
                    } catch (e: Exception) {
                        false
                    }
                    if (isPlaying) {
                        val quartileCounter = second as AtomicInteger
                        val position = try {
                            vdmTracker.currentPosition()
                        } catch (e: Exception) {
                            null
                        }
                        val finished = vdmTracker.finished
                        if (position != null) {
                            val duration = vdmTracker.duration
                            if (duration > 0L) {
                                val step = quartileCounter.get()
                                // The threshold is step*25-1 percent. Step 0 needs more than -1,
                                // so start fires on the first playing tick. For a 10000 ms video
                                // at step 1, position 2500 gives 25 > 24 and the first quartile
                                // fires. Step 4 needs more than 99, so 9950 ms completes the
                                // video.
                                if (position * 100f / duration > step * 25f - 1) {
                                    when (step) {
                                        0 -> {
                                            // When finished is set, the event is suppressed but
                                            // the counter still advances. After step 4 the counter
                                            // reaches 5, which no branch matches, and its 124%
                                            // threshold is never reached.
                                            if (!finished.get()) {
                                                vdmTracker.callback?.let {
                                                    val element = it.a as VideoAdElement
                                                    element.videoMeasurer?.let { measurer ->
                                                        val videoDuration = vdmTracker.duration.toFloat()
                                                        val videoToShowVolumePct = try {
                                                            vdmTracker.volume()
                                                        } catch (e: Exception) {
                                                            0f
                                                        }
                                                        measurer.onStart(videoDuration, videoToShowVolumePct)
                                                    }
                                                    element.eventDispatcher.dispatch(EventType.OnStart, null, null)
                                                }
                                            }
                                        }

                                        1 -> {
                                            if (!finished.get()) {
                                                vdmTracker.callback?.let {
                                                    val element = it.a as VideoAdElement
                                                    element.videoMeasurer?.onFirstQuartile()
                                                    element.eventDispatcher.dispatch(EventType.OnFirstQuartile, null, null)
                                                }
                                            }
                                        }

                                        2 -> {
                                            if (!finished.get()) {
                                                vdmTracker.callback?.let {
                                                    val element = it.a as VideoAdElement
                                                    element.videoMeasurer?.onMidpoint()
                                                    element.eventDispatcher.dispatch(EventType.OnMidpoint, null, null)
                                                }
                                            }
                                        }

                                        3 -> {
                                            if (!finished.get()) {
                                                vdmTracker.callback?.let {
                                                    val element = it.a as VideoAdElement
                                                    element.videoMeasurer?.onThirdQuartile()
                                                    element.eventDispatcher.dispatch(EventType.OnThirdQuartile, null, null)
                                                }
                                            }
                                        }

                                        4 -> {
                                            // Completion is not gated by finished, unlike the
                                            // earlier steps.
                                            vdmTracker.complete()
                                        }
                                    }
                                    quartileCounter.incrementAndGet()
                                }
                            }
                        }
                    }

                    // The position is read again and recorded on every tick while the flag is set,
                    // even when the video is not playing.
                    val lastMovieTime = try {
                        vdmTracker.currentPosition()
                    } catch (e: Exception) {
                        null
                    }
                    vdmTracker.updatePosition(lastMovieTime)
                    try {
                        val task: Any = this
                        // onReschedule(false) is called only if this action is Repostable. Any
                        // throwable from it is swallowed so re-posting still happens.
                        if (task is Repostable) {
                            task.onReschedule(false)
                        }
                    } catch (e: Throwable) {
                    }
                    // Re-posts after 16 ms. The loop ends only when the flag turns false, because
                    // a false flag skips this call.
                    MainHandler.handler.postDelayed(this, TimeUnit.MILLISECONDS.toMillis(16L))
                }
            }
        }
    }
}
