// Stand-in for the Unity Ads SDK's focus and orientation repositories.
package com.unity3d.ads.core.data.repository

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

sealed class FocusState {
    class Focused(val activity: WeakReference<Activity>) : FocusState()

    object Unfocused : FocusState()
}

/** Follows which activity of the app is resumed. */
class FocusRepository(context: Context) {
    private val state = MutableStateFlow<FocusState>(FocusState.Unfocused)
    val focusState: StateFlow<FocusState> = state
    internal val orientation = MutableStateFlow(0)

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                orientation.value = activity.resources.configuration.orientation
                state.value = FocusState.Focused(WeakReference(activity))
            }

            override fun onActivityPaused(activity: Activity) {
                state.value = FocusState.Unfocused
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }
}

class OrientationRepository(focusRepository: FocusRepository) {
    val resumedActivityOrientation: StateFlow<Int> = focusRepository.orientation
}
