package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheRange
import com.drabenex.xmediator.core.domain.adrepository.entities.Placement
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.AdRepositoryInspectorScreen
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The developer settings' "Smart Buffer" row opens the ad repository inspector, which lists the ad
 * types the repository is configured with, each with its cache bounds.
 */
@RunWith(RobolectricTestRunner::class)
// Tall enough for the general section and both ad types at once.
@Config(qualifiers = "h1200dp")
class DeveloperSettingsScreenTest {
    @After
    fun tearDown() {
        SessionParamsRepository.adRepositoryConfig = AdRepositoryConfig(emptyList(), null, null)
    }

    @Test
    fun smartBufferOpensTheInspectorListingTheConfiguredAdTypes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DependencyContainer.activityProvider = object : ActivityProvider {
            override fun provide(): Activity = activity
        }
        SessionParamsRepository.adRepositoryConfig = AdRepositoryConfig(
            listOf(
                config(AdCacheType.FullscreenCacheType(AdCacheType.FullscreenSubtype.Rewarded), min = 1, max = 2),
                config(AdCacheType.FullscreenCacheType(AdCacheType.FullscreenSubtype.Interstitial), min = 2, max = 3),
            ),
            1, null,
        )

        DeveloperSettingsScreen.showIn(activity, false)
        val settings = activity.window.decorView.findViewsWithText("Smart Buffer")
        (settings.parent as View).performClick()
        val inspector = activity.window.decorView.all().filterIsInstance<AdRepositoryInspectorScreen>().single()
        // The list's diff runs on a background thread and hands its result to the main looper.
        val deadline = System.currentTimeMillis() + 5_000
        while (inspector.texts(R.id.titleText).size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(listOf("Rewarded", "Interstitial"), inspector.texts(R.id.titleText))
        assertEquals(listOf("min 1 · max 2 · 1 placement", "min 2 · max 3 · 1 placement"), inspector.texts(R.id.subtitleText))
    }

    private fun config(type: AdCacheType, min: Int, max: Int) =
        AdTypeConfig(listOf(Placement("p-$type", false, false)), emptyList(), CacheRange(min, max), Retry(), Concurrency(1), type)

    private fun View.findViewsWithText(text: String): TextView =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first() as TextView

    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    private fun View.texts(id: Int): List<String> = all().filter { it.id == id }.map { (it as TextView).text.toString() }
}
