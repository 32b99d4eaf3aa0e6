package com.drabenex.xmediator.mediation.google_ads.utils

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdInspectorUtilsTest {
    @Test
    fun googleTestingToolOpensTheAdInspectorThroughTheAdapter() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().build())
        TestingTool.GoogleTestingTool.open(activity)
        // Only the adapter's helper registers the test devices before it opens the inspector.
        assertTrue("B3EEABB8EE11C2BE770B684D95219ECB" in MobileAds.getRequestConfiguration().testDeviceIds)
    }
}
