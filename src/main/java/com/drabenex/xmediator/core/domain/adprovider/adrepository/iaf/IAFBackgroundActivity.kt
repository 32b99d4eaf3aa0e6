/*
 * Shows a black full-screen activity that, on its first creation, completes the shared readySignal
 * and then waits until clickState turns true before finishing itself. The companion fields are
 * process-wide state shared with whatever code starts this activity. That code must assign
 * readySignal before launch for the signal to reach it. Setting clickState to true is what closes
 * the activity.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout

import androidx.activity.ComponentActivity

import com.weldedor.android.xmediator.core.internal.AppLogger
import com.weldedor.android.xmediator.core.internal.BackPressHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CompletableDeferred

internal class IAFBackgroundActivity : ComponentActivity() {

    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.info(TAG) { "onCreate" }
        onBackPressedDispatcher.addCallback(BackPressHandler())

        setContentView(
            FrameLayout(this).apply {
                setBackgroundColor(Color.BLACK)
                // The clickable, focusable root takes every tap on the screen, but a tap only logs
                // a warning and never finishes the activity.
                isClickable = true
                isFocusable = true
                setOnClickListener { AppLogger.warning(TAG) { "#onClick()" } }
            },
        )
    }

    override fun onDestroy() {
        // The coroutine's scope is not tied to the lifecycle, so it must be cancelled here, or it
        // could call finish on a destroyed instance.
        job?.cancel()
        job = null
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The bundle is null only on a fresh launch, not on recreation, so readySignal is
        // completed once per launch and not again after a configuration change.
        if (savedInstanceState == null) {
            AppLogger.info(TAG) { IAF_FIRST_TIME_CREATE }
            readySignal?.complete(Unit)
        }

        // clickState is a StateFlow, so first returns at once if it is already true, and the
        // activity then finishes straight after creation.
        job = CoroutineScope(Dispatchers.Main).launch {
            clickState.first { it }
            finish()
        }
    }

    companion object {
        internal var readySignal: CompletableDeferred<Unit>? = null
        internal val readyState = MutableStateFlow(false)
        /**
         * This class never resets it to false, so once it is set, every later instance finishes as
         * soon as onPostCreate runs.
         */
        internal val clickState = MutableStateFlow(false)

        private const val TAG = "IAFBackgroundActivity"
        private const val IAF_FIRST_TIME_CREATE = "first time created, signal ready"
    }
}
