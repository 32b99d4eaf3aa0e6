/*
 * Requests and releases transient media audio focus on the application's AudioManager, using the
 * AudioFocusRequest API on Android O and later and the deprecated stream-based calls below it. One
 * atomic flag records whether focus is held, so a repeat request returns true without asking the
 * system again, and abandonFocus only reaches the system after a granted request. The same
 * listener and lazily built request object are passed to both the request and the abandon call,
 * since the platform matches them by identity. Failures, including a missing audio service, are
 * swallowed and reported as not granted.
 */
package io.bidmachine.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import java.util.concurrent.atomic.AtomicBoolean

class AudioFocusManager(context: Context) {

    /**
     * Null when the lookup throws or yields another type; requestFocus then returns false and
     * abandonFocus does nothing.
     */
    private val audioManager: AudioManager? = try {
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    } catch (_: Throwable) {
        null
    }
    private val focusRequested = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)
    private val focusListener = AudioFocusListener()
    private val audioFocusRequest: AudioFocusRequest by lazy {
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
            )
            .setOnAudioFocusChangeListener(focusListener)
            .build()
    }

    fun requestFocus(): Boolean {
        val manager = audioManager ?: return false
        // Claims the flag before calling the system, so a second call while focus is held returns
        // true at once.
        if (!focusRequested.compareAndSet(false, true)) {
            return true
        }
        val focusRequestStatus = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.requestAudioFocus(audioFocusRequest)
            } else {
                @Suppress("DEPRECATION")
                manager.requestAudioFocus(
                    focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                )
            }
        } catch (_: Throwable) {
            // Null only comes from the catch, so a thrown exception ends up as REQUEST_FAILED and
            // is treated like a refusal.
            null
        } ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
        val granted = focusRequestStatus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        // Releases the flag on refusal so a later call can try again.
        if (!granted) {
            focusRequested.set(false)
        }
        return granted
    }

    fun abandonFocus() {
        val manager = audioManager ?: return
        // Clears and abandons only after a granted, not yet abandoned request; extra calls are
        // no-ops.
        if (focusRequested.compareAndSet(true, false)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.abandonAudioFocusRequest(audioFocusRequest)
                } else {
                    @Suppress("DEPRECATION")
                    manager.abandonAudioFocus(focusListener)
                }
            } catch (_: Throwable) {
                // nothing to do
            }
        }
    }

}
