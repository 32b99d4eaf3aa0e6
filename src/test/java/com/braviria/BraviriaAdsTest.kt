package com.braviria

import android.app.Activity
import android.media.MediaPlayer
import android.os.Looper
import android.webkit.WebView
import android.widget.VideoView
import org.robolectric.RuntimeEnvironment
import com.braviria.ads.AdRequest
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.BraviriaAdSize
import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.InterstitialAd
import com.braviria.ads.InterstitialAdLoadCallback
import com.braviria.ads.InterstitialAdShowListener
import com.braviria.ads.RewardedAd
import com.braviria.ads.RewardedAdLoadCallback
import com.braviria.ads.RewardedAdShowListener
import com.braviria.internal.ads.ui.BraviriaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testsupport.awaitMain
import testsupport.pointBraviriaAtStandIn

/**
 * The SDK's own entry points against the loopback stand-in of its server: an ad is loaded, shown
 * on the ad screen, and the page's bridge calls come back as show events.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaAdsTest {

    @Before
    fun initialize() {
        pointBraviriaAtStandIn()
        Braviria.getInstance().initialize(RuntimeEnvironment.getApplication(), "v01p01test48")
    }

    @Test
    fun rewardedAdIsShownAndRewardsThroughTheBridge() {
        var ad: Advertising? = null
        RewardedAd.load(AdRequest { adUnitId = "rewarded-unit" }, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(advertising: Advertising) {
                ad = advertising
            }

            override fun onAdLoadFailed(error: AptError) = throw error
        })
        await { ad != null }
        val rewarded = ad as RewardedAd
        val events = mutableListOf<String>()
        rewarded.onAdShowListener = object : RewardedAdShowListener() {
            override fun onAdDisplayed(advertising: Advertising) { events += "displayed" }
            override fun onAdClicked(advertising: Advertising) { events += "clicked" }
            override fun onAdHidden(advertising: Advertising) { events += "hidden" }
            override fun onAdDisplayFailed(advertising: Advertising, error: AptError) { events += "failed" }
            override fun onRewarded(advertising: RewardedAd) { events += "rewarded" }
        }

        val screen = show(rewarded)
        val page = shadowOf(screen.get().findViewById<WebView>(R.id.web_view))
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("Test ad"))
        bridge(page, "APTEnvAndroid", "templateReady")
        for (call in listOf("onAdShowSuccess", "onClickThrough", "grantReward", "closeAd")) {
            bridge(page, "APTAdAndroid", call)
        }
        await { screen.get().isFinishing }
        screen.pause().stop().destroy()
        await { "hidden" in events }

        assertEquals(listOf("displayed", "clicked", "rewarded", "hidden"), events)
    }

    @Test
    fun interstitialAdIsShownAndClosedThroughTheBridge() {
        val interstitial = loadInterstitial("interstitial-unit")
        val events = mutableListOf<String>()
        interstitial.onAdShowListener = object : InterstitialAdShowListener() {
            override fun onAdDisplayed(advertising: Advertising) { events += "displayed" }
            override fun onAdClicked(advertising: Advertising) { events += "clicked" }
            override fun onAdHidden(advertising: Advertising) { events += "hidden" }
            override fun onAdDisplayFailed(advertising: Advertising, error: AptError) { events += "failed" }
        }

        val screen = show(interstitial)
        val page = shadowOf(screen.get().findViewById<WebView>(R.id.web_view))
        bridge(page, "APTAdAndroid", "onAdShowSuccess")
        bridge(page, "APTAdAndroid", "closeAd")
        await { screen.get().isFinishing }
        screen.pause().stop().destroy()
        await { "hidden" in events }

        assertEquals(listOf("displayed", "hidden"), events)
        assertTrue(interstitial.canShowAd().not())
    }

    @Test
    fun videoBridgePlaysTheAdsVideoAndTellsThePage() {
        val screen = showLoadedPage(loadInterstitial("video-unit"))
        val page = shadowOf(screen.get().findViewById<WebView>(R.id.web_view))

        bridge(page, "APTVideoAndroid", "loadFile", "video.mp4")
        bridge(page, "APTVideoAndroid", "play")

        val player = shadowOf(screen.get().findViewById<VideoView>(R.id.video_view))
        assertTrue(player.videoPath.endsWith("/video.mp4"))
        assertTrue(page.lastLoadedUrl.startsWith("javascript:APTVideo.onEvent('videoStarted'"))
    }

    @Test
    fun aVideoLoadedAfterOneCompletedStillReportsItsProgress() {
        val screen = showLoadedPage(loadInterstitial("video-unit"))
        val page = shadowOf(screen.get().findViewById<WebView>(R.id.web_view))
        val player = shadowOf(screen.get().findViewById<VideoView>(R.id.video_view))

        repeat(2) {
            bridge(page, "APTVideoAndroid", "loadFile", "video.mp4")
            bridge(page, "APTVideoAndroid", "play")
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.videoPath), ShadowMediaPlayer.MediaInfo(1000, 0))
            val media = MediaPlayer().apply { setDataSource(player.videoPath) }
            shadowOf(media).setState(ShadowMediaPlayer.State.PREPARED)
            player.onPreparedListener.onPrepared(media)
            await { page.lastLoadedUrl.contains("'playbackProgress'") }
            player.onCompletionListener.onCompletion(media)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun adScreenThatCannotOpenTheAdFailsTheShow() {
        val ad = loadInterstitial("interstitial-unit")
        var failure: AptError? = null
        ad.onAdShowListener = object : InterstitialAdShowListener() {
            override fun onAdDisplayed(advertising: Advertising) = Unit
            override fun onAdClicked(advertising: Advertising) = Unit
            override fun onAdHidden(advertising: Advertising) = Unit
            override fun onAdDisplayFailed(advertising: Advertising, error: AptError) { failure = error }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        val intent = shadowOf(host).nextStartedActivity
        intent.getBundleExtra("extras")!!.putString("fragment", "com.braviria.NoSuchFragment")

        val screen = Robolectric.buildActivity(BraviriaActivity::class.java, intent).setup()

        await { failure != null }
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun emptyAdUnitIdFailsTheLoad() {
        var failure: AptError? = null
        RewardedAd.load(AdRequest { adUnitId = "" }, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(advertising: Advertising) = Unit

            override fun onAdLoadFailed(error: AptError) {
                failure = error
            }
        })
        await { failure != null }
        assertTrue(failure!!.message.contains("400"))
    }

    @Test
    fun bannerLoadedAgainShowsOnlyItsNewPage() {
        val banner = BraviriaBannerView(Robolectric.buildActivity(Activity::class.java).setup().get(), "banner-unit", BraviriaAdSize.BANNER)
        banner.load()
        await { banner.childCount > 0 }
        val first = banner.getChildAt(0) as WebView
        banner.load()
        await { banner.getChildAt(banner.childCount - 1) !== first }
        assertEquals(1, banner.childCount)
        assertTrue(shadowOf(first).wasDestroyCalled())
        banner.destroy()
    }

    private fun loadInterstitial(unit: String): InterstitialAd {
        var ad: Advertising? = null
        InterstitialAd.load(AdRequest { adUnitId = unit }, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(advertising: Advertising) {
                ad = advertising
            }

            override fun onAdLoadFailed(error: AptError) = throw error
        })
        await { ad != null }
        return ad as InterstitialAd
    }

    /** Shows the ad and lets its page finish loading and tell the SDK that its template is ready. */
    private fun showLoadedPage(ad: Advertising): org.robolectric.android.controller.ActivityController<BraviriaActivity> {
        val screen = show(ad)
        val webView = screen.get().findViewById<WebView>(R.id.web_view)
        val page = shadowOf(webView)
        // The web view tells its client that the page has loaded; from then on events reach it.
        page.webViewClient.onPageFinished(webView, page.lastLoadDataWithBaseURL.baseUrl)
        bridge(page, "APTEnvAndroid", "templateReady")
        return screen
    }

    private fun show(ad: Advertising): org.robolectric.android.controller.ActivityController<BraviriaActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ad.show(host)
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(BraviriaActivity::class.java, intent).setup()
        await { shadowOf(screen.get().findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL != null }
        return screen
    }

    /** Calls a method of a bridge object by name, as the ad's script does. */
    private fun bridge(page: org.robolectric.shadows.ShadowWebView, name: String, method: String, vararg args: String) {
        val bridge = page.getJavascriptInterface(name)
        bridge.javaClass.getMethod(method, *args.map { String::class.java }.toTypedArray()).invoke(bridge, *args)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun await(condition: () -> Boolean) = awaitMain(10_000, { "Timed out" }, condition)
}
