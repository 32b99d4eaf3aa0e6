/*
 * Watches the accelerometer for a back-and-forth shake and, on one, overlays a floating launch
 * button on the activity most recently resumed. The constructor registers lifecycle callbacks that
 * keep a weak reference to each resumed activity. start seeds that reference and registers the
 * sensor listener, whose shake test keeps its state in local variables captured by the listener.
 * onShake marks the debugging suite as opened through the service locator's repository, then picks
 * one of two layouts and launch targets from the injected repository's isLoomitScope.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.FloatingButton
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.sqrt

internal class OneShakeDetector(
    private val application: Application,
    private val repository: DebuggingSuiteRepository
) : GestureDetector {

    /**
     * Held weakly so a destroyed activity can still be collected; get() then returns null and a
     * shake shows nothing.
     */
    private var currentActivity: WeakReference<Activity> = WeakReference(null)

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}

            // Only resumes update the reference, so after a pause it keeps pointing at the last
            // foreground activity until another one resumes.
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }
        })
    }

    private fun onShake() {
        XMediatorLogger.debug(Category.debuggingSuite) { "Gesture detected, attempting to show button..." }
        // No button appears if no activity has been recorded or the recorded one was collected.
        currentActivity.get()?.let { activity ->
            with(ServiceLocator.debuggingSuiteRepository) {
                init()
                setDebuggingSuiteOpened()
            }
            if (repository.isLoomitScope) showLoomitButton(activity)
            else showDebuggerButton(activity)
        }
    }

    override fun start(activityRef: WeakReference<Activity>) {
        XMediatorLogger.info(Category.debuggingSuite) { "Gesture detection initialized" }
        // Replaces whatever the lifecycle callback stored; any later resume overwrites it again.
        currentActivity = activityRef
        val sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Starts at standard gravity in m/s², which is below the threshold, so the first strong
        // reading cannot count as a shake on its own.
        var lastSqrt = 9.80665f
        // Magnitude in m/s² a reading must exceed, about three times gravity.
        val accelerationThreshold = 30f
        // Sign of x at the last strong reading; 0 until one is seen.
        var lastDirection = 0

        sensorManager.registerListener(
            object : SensorEventListener {
                override fun onSensorChanged(sensorEvent: SensorEvent?) {
                    if (sensorEvent != null) {
                        val x = sensorEvent.values[0]
                        val y = sensorEvent.values[1]
                        val z = sensorEvent.values[2]
                        // Gives 1 or -1; for x = 0 the division yields NaN, which toInt turns into
                        // 0.
                        val currentDirection = (x / abs(x)).toInt()
                        // Vector magnitude; for example x = 25, y = 20, z = 0 gives sqrt(1025) ≈
                        // 32.0, which is above 30.
                        val acceleration = sqrt(x * x + y * y + z * z)
                        // A shake is two strong accelerations in a row with the x direction reversed
                        if (acceleration > accelerationThreshold &&
                            lastSqrt > accelerationThreshold &&
                            currentDirection != lastDirection
                        ) {
                            this@OneShakeDetector.onShake()
                        }
                        // Only strong readings update the state, so calm readings between two
                        // strong ones do not break the pair. For example, 32 with x > 0 followed
                        // by 35 with x < 0 fires once, and a third strong reading that flips x
                        // again fires once more.
                        if (acceleration > accelerationThreshold) {
                            lastDirection = currentDirection
                            lastSqrt = acceleration
                        }
                    }
                }

                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                }
            },
            accelerometer,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    /**
     * The click starts the suite activity from the application context, not from the activity the
     * button is shown in.
     */
    private fun showDebuggerButton(activity: Activity) {
        val floatingButton = FloatingButton()
        floatingButton.showIn(
            activity = activity,
            layoutResId = R.layout.com_weldedor_layout_button_debugger_x3m_launch,
            onClick = { DebuggingSuiteActivity.launch(application) }
        )
    }

    /**
     * Same flow as showDebuggerButton, with the other layout and launch target.
     */
    private fun showLoomitButton(activity: Activity) {
        val floatingButton = FloatingButton()
        floatingButton.showIn(
            activity = activity,
            layoutResId = R.layout.com_weldedor_layout_button_debugger_loomit_launch,
            onClick = { LoomitDebuggingSuiteActivity.launch(application) }
        )
    }
}
