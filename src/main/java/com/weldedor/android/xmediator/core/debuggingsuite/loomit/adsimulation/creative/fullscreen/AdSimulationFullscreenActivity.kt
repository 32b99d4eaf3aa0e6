/*
 * Displays a simulated fullscreen ad and reports its lifecycle to the mediation listeners. The
 * companion factory stores the show and reward listeners in
 * `AdSimulationFullscreenListenerRegistry` and puts the returned session id into the launch
 * Intent. The Activity also registers itself under that id, so `finishActivity` can close it from
 * outside. Taps report clicks. Close reports a reward and then dismissal, while skip and back
 * report dismissal only. In develop mode the close and skip buttons are hidden, and the show,
 * impression and back-dismissal callbacks are left to the show behavior.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationLoadParams

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fullscreen activity simulating a fullscreen ad.
 *
 * The Activity is launched with an Intent containing only a session-id correlation
 * token and basic UI hints, plus optional reward-listener flag. The real
 * [AdapterShowListener] and [RewardListener] are looked up in
 * [AdSimulationFullscreenListenerRegistry]; they are removed when the Activity
 * is destroyed. If the registry entry is absent at [onCreate], the Activity calls
 * [finish] immediately.
 */
internal class AdSimulationFullscreenActivity : Activity() {

    /**
     * Runs the delayed callbacks on the main thread; it is cancelled in `onDestroy`, so pending
     * callbacks never reach a destroyed Activity.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var showListener: AdapterShowListener? = null
    private var rewardListener: RewardListener? = null
    private var developMode: Boolean = false
    private var sessionId: String? = null
    /**
     * A non-null value means a close is already under way; it stops a second tap from reporting
     * the reward and dismissal twice.
     */
    private var closeJob: Job? = null
    private var showReported: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing session id leads to the same immediate `finish` as a missing registry entry.
        sessionId = intent.getStringExtra(EXTRA_SESSION_ID)
        developMode = intent.getBooleanExtra(EXTRA_DEVELOP_MODE, false)
        val hasRewardListener = intent.getBooleanExtra(EXTRA_HAS_REWARD_LISTENER, false)

        val entry = sessionId?.let { AdSimulationFullscreenListenerRegistry.get(it) } ?: run {
            finish()
            // Returning here skips `setContentView`, so no views are bound and no listener is ever
            // called.
            return
        }
        showListener = entry.showListener
        rewardListener = entry.rewardListener

        // Maps the session id to this instance, so `finishActivity(sessionId)` can close it.
        sessionId?.let { AdSimulationFullscreenListenerRegistry.ActivityRegistry.register(it, this) }

        @Suppress("DEPRECATION")
        actionBar?.hide()

        // API 30 and later hide the bars through `WindowInsetsController`; older versions use the
        // deprecated flags, where `IMMERSIVE_STICKY` hides the bars again after a swipe reveals
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

        setContentView(R.layout.com_weldedor_layout_activity_ad_simulation_fullscreen)

        val adFormatText = findViewById<TextView>(R.id.com_weldedor_ad_simulation_ad_format)
        // With no format extra, the label is left empty.
        adFormatText.text = intent.getStringExtra(EXTRA_AD_FORMAT) ?: ""

        findViewById<View>(R.id.com_weldedor_ad_simulation_main).setOnClickListener { view ->
            onAdClicked(view)
        }
        findViewById<View>(R.id.com_weldedor_ad_simulation_content).setOnClickListener { view ->
            onContentClicked(view)
        }

        val closeButton = findViewById<ImageButton>(R.id.com_weldedor_btn_close)
        val skipButton = findViewById<Button>(R.id.com_weldedor_btn_skip)
        // Close is always wired outside develop mode, but skip is shown only when the launcher
        // passed a reward listener.
        if (developMode) {
            closeButton.visibility = View.GONE
            skipButton.visibility = View.GONE
        } else {
            closeButton.setOnClickListener { view -> onCloseClicked(view) }
            skipButton.visibility = if (hasRewardListener) View.VISIBLE else View.GONE
            skipButton.setOnClickListener { view -> onSkipClicked(view) }
        }

        val logoImage = findViewById<ImageView>(R.id.com_weldedor_logo_image)
        // The logo grows from 1 to 1.05 around its centre while fading from 1 to 0.7 alpha. Each
        // step takes 1500 ms and reverses forever, so one full pulse takes 3000 ms.
        val pulse = AnimationSet(true).apply {
            addAnimation(
                ScaleAnimation(
                    1f, 1.05f,
                    1f, 1.05f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    duration = 1500
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.REVERSE
                }
            )
            addAnimation(
                AlphaAnimation(1f, 0.7f).apply {
                    duration = 1500
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.REVERSE
                }
            )
        }
        logoImage.startAnimation(pulse)
    }

    /**
     * Jobs are cancelled before the registry entries are removed, so no queued `onShowed` or
     * `onDismissed` runs against a released listener. Both registries are keyed by the same
     * session id.
     */
    override fun onDestroy() {
        closeJob?.cancel()
        scope.cancel()
        sessionId?.let {
            AdSimulationFullscreenListenerRegistry.unregister(it)
            AdSimulationFullscreenListenerRegistry.ActivityRegistry.unregister(it)
        }
        showListener = null
        rewardListener = null
        sessionId = null
        super.onDestroy()
    }

    /**
     * Back dismisses like skip. In develop mode the show behavior reports the dismissal instead.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!developMode) showListener?.onDismissed()
        super.onBackPressed()
    }

    /**
     * onStart runs every time the Activity becomes visible, so a flag keeps these callbacks to the
     * first start. The 50 ms delays keep onShowed ahead of onNetworkImpression.
     */
    override fun onStart() {
        super.onStart()
        if (!developMode && !showReported) {
            showReported = true
            scope.launch {
                delay(50)
                showListener?.onShowed()
                delay(50)
                showListener?.onNetworkImpression()
            }
        }
    }

    /**
     * Bars hidden in `onCreate` can reappear after dialogs or swipes, so each time focus returns
     * the same hiding is applied again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.apply {
                    systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }

    /**
     * The view flashes to 0.3 alpha for 100 ms and back, then a click is reported; each tap
     * reports a click.
     */
    private fun onAdClicked(view: View) {
        val applyAnimation = AlphaAnimation(1.0f, 0.3f)
        applyAnimation.duration = 100
        applyAnimation.repeatCount = 1
        applyAnimation.repeatMode = Animation.REVERSE
        view.startAnimation(applyAnimation)
        showListener?.onClicked()
    }

    /**
     * Same flash and click report as `onAdClicked`, for taps on the content area.
     */
    private fun onContentClicked(view: View) {
        val applyAnimation = AlphaAnimation(1.0f, 0.3f)
        applyAnimation.duration = 100
        applyAnimation.repeatCount = 1
        applyAnimation.repeatMode = Animation.REVERSE
        view.startAnimation(applyAnimation)
        showListener?.onClicked()
    }

    private fun onCloseClicked(view: View) {
        if (closeJob != null) return
        // The reward is granted before dismissal, and the 50 ms gap keeps that order; `finish`
        // runs only after both callbacks.
        closeJob = scope.launch {
            rewardListener?.onEarnReward()
            delay(50)
            showListener?.onDismissed()
            finish()
        }
    }

    /**
     * Unlike close, skip reports dismissal with no reward.
     */
    private fun onSkipClicked(view: View) {
        showListener?.onDismissed()
        finish()
    }

    companion object {
        internal const val EXTRA_SESSION_ID = "com.weldedor.extra.SESSION_ID"
        private const val EXTRA_AD_FORMAT = "com.weldedor.extra.AD_FORMAT"
        private const val EXTRA_DEVELOP_MODE = "com.weldedor.extra.DEVELOP_MODE"
        private const val EXTRA_HAS_REWARD_LISTENER = "com.weldedor.extra.HAS_REWARD_LISTENER"

        /**
         * The listeners are registered before the Intent is built, so the entry exists by the time
         * `onCreate` looks it up. `FLAG_ACTIVITY_NEW_TASK` lets a non-Activity context start it.
         * Each call creates a new session entry.
         */
        internal fun newAdSimulationFullscreenActivity(
            context: Context,
            params: AdSimulationLoadParams,
            showListener: AdapterShowListener?,
            adFormat: String,
            rewardListener: RewardListener? = null
        ): Intent {
            val sessionId = AdSimulationFullscreenListenerRegistry.register(showListener, rewardListener)
            return Intent(context, AdSimulationFullscreenActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(EXTRA_SESSION_ID, sessionId)
                putExtra(EXTRA_AD_FORMAT, adFormat)
                putExtra(EXTRA_DEVELOP_MODE, params.developMode)
                // This flag alone decides whether `onCreate` shows the skip button.
                putExtra(EXTRA_HAS_REWARD_LISTENER, rewardListener != null)
            }
        }

        /**
         * Closes the Activity by its session id through the registry, which holds the instance
         * that `onCreate` registered.
         */
        internal fun finishActivity(sessionId: String) {
            AdSimulationFullscreenListenerRegistry.finishActivity(sessionId)
        }
    }
}
