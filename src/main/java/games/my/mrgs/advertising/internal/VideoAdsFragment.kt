/*
 * A dialog fragment that plays a cached video advert and hands its state and timers to a
 * VideoAdsController. onCreate builds the controller from the fragment arguments; the dialog, view
 * and lifecycle methods all read that lateinit field afterwards. onCreateView inflates the layout
 * and wires the player and button listeners. It also starts the close countdown, records the music
 * volume to pick the mute icon, finds the cached video file, and loads any companion image on a
 * background thread. onPause cancels both timers and saves the playback position and remaining
 * seconds. onResume restarts the timers from that saved state and sends the start tracking links
 * on the first resume only.
 */
package games.my.mrgs.advertising.internal

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.sellevan.city.android.R

import advertising.playable.VideoAdsController
import advertising.playable.VideoBitmapCallable
import advertising.playable.VideoCountdownTimer
import util.StringUtils

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.internal.utils.ThreadUtils

import java.util.Optional
import java.util.concurrent.TimeUnit

open class VideoAdsFragment : AdvertDialogFragment {
    lateinit var controller: VideoAdsController
    lateinit var videoView: VideoView
    lateinit var imageView: ImageView
    lateinit var closeButton: TextView
    lateinit var muteButton: ImageButton
    lateinit var progressBar: ProgressBar

    /**
     * Both constructors pass 0 to the superclass; the integer argument is ignored.
     */
    constructor() : super(0)

    constructor(ignored: Int) : super(0)

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog and onCreateView, which read this lateinit field.
        controller = VideoAdsController(this@VideoAdsFragment, arguments)
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(activity, R.style.NotTranslucentTheme) {
            override fun onBackPressed() {
                // Back closes the ad only once the close button is shown.
                if (controller.finished) {
                    controller.closeAd(false)
                }
            }
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.video_ads, container, false)
        // The !! throws if the layout lacks one of these ids.
        videoView = contentView.findViewById<VideoView>(R.id.video)!!
        imageView = contentView.findViewById<ImageView>(R.id.image)!!
        closeButton = contentView.findViewById<TextView>(R.id.close_button)!!
        progressBar = contentView.findViewById<ProgressBar>(R.id.close_progress)!!
        muteButton = contentView.findViewById<ImageButton>(R.id.mute_button)!!
        // The image, close and mute buttons share ClickDispatcher, told apart by the integers 1, 2
        // and 0.
        videoView.setOnTouchListener(AdTouchListener(this, 1))
        videoView.setOnCompletionListener(VideoCompletionListener(controller))
        videoView.setOnErrorListener(PlayerErrorListener(controller))
        videoView.setOnPreparedListener(PreparedListener(controller, 0))
        imageView.setOnClickListener(ClickDispatcher(this, 1))
        // Fragment resources are only reachable while the fragment is attached, so the styled
        // close background is skipped otherwise.
        if (!isAdded) {
            MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for setCloseButtonCleanBackground()")
        } else {
            val drawable = VectorDrawableCompat.create(resources, R.drawable.ic_close_back, null)
           closeButton.background = drawable
            progressBar.visibility = View.VISIBLE
        }
        closeButton.setOnClickListener(ClickDispatcher(this, 2))
        // The inset listeners are only installed on API 28 and later, where WindowInsets exposes
        // the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            closeButton.setOnApplyWindowInsetsListener { view, insets ->
                applyDisplayCutoutMargins(view, insets)
                insets
            }
            progressBar.setOnApplyWindowInsetsListener { view, insets ->
                applyDisplayCutoutMargins(view, insets)
                insets
            }
        }
        muteButton.setOnClickListener(ClickDispatcher(this, 0))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            muteButton.setOnApplyWindowInsetsListener { view, insets ->
                applyDisplayCutoutMargins(view, insets)
                insets
            }
        }
        contentView.viewTreeObserver.addOnWindowFocusChangeListener(DialogFocusListener(this))
        val adsController = controller
        val fragmentRef = adsController.viewRef
        // The controller keeps its own reference to the fragment. The block below runs only while
        // that reference is still set.
        val fragment = fragmentRef.get() as VideoAdsFragment?
        if (fragment != null) {
            // duration is in seconds: 5 becomes a 5000 ms VideoCountdownTimer.
            val closeDelay = adsController.duration
            if (closeDelay > 0) {
                val unit = TimeUnit.SECONDS
                val toMillis = unit.toMillis(closeDelay.toLong())
                // Checking for an existing timer keeps a second countdown from starting alongside
                // it.
                if (adsController.countdownTimer == null) {
                    adsController.countdownTimer = VideoCountdownTimer(adsController, toMillis)
                    adsController.countdownTimer.start()
                }
            }
            val audioFragment = fragmentRef.get() as VideoAdsFragment?
            if (audioFragment != null) {
                val audioManager = audioFragment.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                adsController.audioManager = audioManager
                if (audioManager != null) {
                    // The music stream volume is stored in the controller before playback starts.
                    adsController.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }
            val audioManager = adsController.audioManager
            // A music volume of zero shows the sound-off icon; any other volume, or no
            // AudioManager, shows sound-on.
            if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                if (!fragment.isAdded) {
                    MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for showMuteddButton()")
                } else {
                    val drawable = VectorDrawableCompat.create(fragment.resources, R.drawable.ic_banner_sound_off, null)
                    fragment.muteButton.setImageDrawable(drawable)
                }
            } else if (!fragment.isAdded) {
                MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for showUnmutedButton()")
            } else {
                val drawable = VectorDrawableCompat.create(fragment.resources, R.drawable.ic_banner_sound_on, null)
                fragment.muteButton.setImageDrawable(drawable)
            }
            val campaign = adsController.campaign
            val currentFragment = fragmentRef.get() as VideoAdsFragment?
            if (currentFragment != null) {
                val cacheDir = AdvertisingUtils.getCacheRoot(currentFragment.activity)
                // listFiles returns null when the campaign directory is missing or cannot be read.
                // In that case videoPath stays null.
                val files = AdvertisingUtils.getCampaignDir(cacheDir, campaign).listFiles()
                var videoPath: String? = null
                if (files != null && files.isNotEmpty()) {
                    val videoName = AdvertisingUtils.getVideoFileName(campaign)
                    if (!StringUtils.isEmpty(videoName)) {
                        // The first listed file whose name contains the expected name is used;
                        // listFiles gives no order.
                        val videoFile = files.firstOrNull { it.name.contains(videoName) }
                        if (videoFile != null) {
                            videoPath = videoFile.absolutePath
                        } else {
                            MRGSLog.d("MRGSAdvertising, couldn't find video file " + videoName + " for " + campaign.id)
                        }
                    } else {
                        MRGSLog.d("MRGSAdvertising, couldn't find image file for " + campaign.id
                                + ", case: image name is null or empty")
                    }
                } else {
                    MRGSLog.d("MRGSAdvertising, there is no files for: " + campaign.id)
                }
                val imagePath = AdvertisingUtils.findImageFile(cacheDir, campaign)
                if (imagePath != null) {
                    // The bitmap is decoded off the UI thread, and the image view is set back on
                    // the UI thread.
                    ThreadUtils.invokeInBackground {
                        val image = VideoBitmapCallable(adsController, imagePath, 0).call() as Optional<*>
                        ThreadUtils.runOnUiThread { showCompanionImage(image.orElse(null) as Drawable?) }
                    }
                }
                MRGSLog.d("VideoAdsController show campaign id: " + campaign.id + " video path: " + videoPath)
                MRGSLog.d("VideoAdsController show campaign id: " + campaign.id + " image path: " + imagePath)
                currentFragment.videoView.setVideoPath(videoPath)
            }
        }
        return contentView
    }

    final override fun onPause() {
        val adsController = controller
        // Both timers are cancelled and set to null so that onResume creates fresh ones.
        val watchTimer = adsController.autoCloseTimer
        if (watchTimer != null) {
            watchTimer.cancel()
            adsController.autoCloseTimer = null
        }
        val closeTimer = adsController.countdownTimer
        if (closeTimer != null) {
            closeTimer.cancel()
            adsController.countdownTimer = null
        }
        val mediaPlayer = adsController.mediaPlayer
        if (mediaPlayer != null) {
            try {
                val position = mediaPlayer.currentPosition
                // Keep the position rounded down to whole seconds.
                val roundedPosition = position - position % 1000
                adsController.lastPosition = roundedPosition
                // Worked example: duration 30 and position 12 750 ms round down to 12 000 ms, so
                // remainingSeconds is 30 - 12 = 18, and onResume starts an 18-second watch timer.
                adsController.remainingSeconds = adsController.duration - (roundedPosition * 0.001).toInt()
            } catch (e: Exception) {
                MRGSLog.vp("saveCurrentPosition: " + e.message)
            }
        }
        // The video is paused only after its position has been saved.
        adsController.pauseVideo()
        val session = adsController.statTracker
        if (session != null) {
            // Each pause increments the session's counter.
            session.pauseCount++
        }
        super.onPause()
    }

    final override fun onResume() {
        val adsController = controller
        val session = adsController.statTracker
        adsController.clickable = true
        // The watch timer resumes from the seconds left at the last pause; zero or fewer starts no
        // timer.
        if (adsController.autoCloseTimer == null) {
            val remainingSeconds = adsController.remainingSeconds
            if (remainingSeconds > 0) {
                adsController.startCountdown(remainingSeconds)
            }
        }
        // The close countdown is recreated with the full duration, not the time that was left.
        if (adsController.countdownTimer == null) {
            val closeDelay = adsController.duration
            if (closeDelay > 0) {
                val unit = TimeUnit.SECONDS
                val closeTimer = VideoCountdownTimer(adsController, unit.toMillis(closeDelay.toLong()))
                adsController.countdownTimer = closeTimer
                closeTimer.start()
            }
        }
        if (session != null) {
            val appContext = MRGService.getAppContext()
            // -1 marks an unset start time, so only the first resume records one.
            if (session.watchStartTime == -1L) {
                session.watchStartTime = System.currentTimeMillis()
            }
            // getAndSet lets only the first resume send the start tracking links.
            if (!session.startSent.getAndSet(true)) {
                MRGSLog.d("Cross-promo startTrackingLinks.")
                AdvertisingUtils.getAdvertisingStorage().addLinks(appContext, ArrayList(session.campaign.startTrackingLinks))
            }
        }
        super.onResume()
    }

    /**
     * Puts the loaded campaign image behind the video; the video fades to it at its end.
     */
    fun showCompanionImage(image: Drawable?) {
        // The image arrives asynchronously, so the fragment may have been detached by then.
        if (image != null && isAdded) {
            imageView.setImageDrawable(image)
            controller.stopRequested = true
        }
    }

    fun showUnmutedButton() {
        if (!isAdded) {
            MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for showUnmutedButton()")
        } else {
            muteButton.setImageDrawable(VectorDrawableCompat.create(resources, R.drawable.ic_banner_sound_on, null))
        }
    }

    final override fun dismiss() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state has
        // been saved.
        super.dismissAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun applyDisplayCutoutMargins(view: View, insets: WindowInsets) {
            // This check is repeated because the method is public and static, not only called from
            // the guarded listeners.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return
            }
            if (insets.displayCutout == null) {
                return
            }
            // The view tag marks a view whose margins were already applied. Later inset dispatches
            // skip it, so a 40 px top cutout adds 40 to topMargin once, not on every pass.
            val ignored = view.tag as Boolean?
            if(ignored == null) {
                val params = view.layoutParams as FrameLayout.LayoutParams
                params.leftMargin += insets.displayCutout!!.safeInsetLeft + insets.displayCutout!!.safeInsetRight
                params.rightMargin += insets.displayCutout!!.safeInsetRight + insets.displayCutout!!.safeInsetLeft
                params.topMargin += insets.displayCutout!!.safeInsetTop
                params.bottomMargin += insets.displayCutout!!.safeInsetBottom
                view.tag = true
                view.layoutParams = params
                view.requestLayout()
                insets.consumeDisplayCutout()
            }
        }
    }
}
