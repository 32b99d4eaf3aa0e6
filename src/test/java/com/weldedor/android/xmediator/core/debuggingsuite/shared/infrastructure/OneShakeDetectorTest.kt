package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.lang.ref.WeakReference

/** The SDK's shake gesture: two strong shakes in opposite directions show the button that opens the suite. */
@RunWith(RobolectricTestRunner::class)
class OneShakeDetectorTest {
    @Test
    fun aShakeShowsTheSuitesButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DependencyContainer.activityProvider = object : ActivityProvider {
            override fun provide(): Activity = activity
        }
        // The device's accelerometer.
        val sensors = shadowOf(DependencyContainer.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        DependencyContainer.gestureDetector.start(WeakReference(activity))

        for (x in floatArrayOf(35f, -35f)) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 0f)).build())
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull("no suite button", find(activity.window.decorView, "Debugging Suite"))
    }

    private fun find(view: View, text: String): View? =
        if (view is TextView && view.text.toString() == text) view
        else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), text) } }
}
