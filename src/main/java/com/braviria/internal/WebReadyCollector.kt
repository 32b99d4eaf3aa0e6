package com.braviria.internal

import android.os.Bundle
import android.os.ResultReceiver
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles each emission of [AdsFragment.webClient]'s page flow: arms the
 * display timeout unless the fragment is paused, reports hardware
 * acceleration to the callback, starts an OMID session when requested and
 * posts the resumed / ready events to the view model.
 */
internal class WebReadyCollector(
    private val fragment: AdsFragment
) : FlowCollector<Pair<*, *>> {
    override suspend fun emit(value: Pair<*, *>) {
        // The display timeout is armed only while the fragment isn't paused.
        if (!fragment.isPaused.get()) {
            val timeoutMs = fragment.config.displayTimeoutMs()
            fragment.handler.postDelayed(ActivityTimeoutRunnable(fragment, timeoutMs), timeoutMs)
        }
        fragment.getViewModel().durationPending = true
        val callback = fragment.callback.value as ResultReceiver
        // Result code 0 carries the hardware acceleration flag to the callback.
        callback.send(0, Bundle().apply {
            putBoolean("hardware_accelerated", fragment.getWebView().isHardwareAccelerated)
        })
        val withOmid = fragment.requireArguments().getBoolean("with_omid")

        if (withOmid) {
            // createAdSession may return null, in which case session becomes null and nothing is
            // started.
            fragment.session = fragment.omidSessionFactory.createAdSession(fragment.getWebView())?.also {
                it.start()
            }
        }
        if (fragment.isResumed) {
            // compareAndSet lets ResumedEvent be posted only when isLoading was false, and only by
            // one caller.
            if (fragment.isLoading.compareAndSet(false, true))
                fragment.getViewModel().handleEvent(ResumedEvent())
        }
        // ReadyEvent is posted on every emission, after any ResumedEvent.
        fragment.getViewModel().handleEvent(ReadyEvent())
    }
}
