// Stand-in for the Unity Ads SDK's full-screen web view screen. A show that is brought back by the
// held DisplayRecoverer reattaches to its opportunity.
package com.unity3d.ads.adplayer

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class FullScreenWebViewDisplay : Activity() {
    private var opportunityId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("opportunityId")
        val show = id?.let { AndroidFullscreenWebViewAdPlayer.shows[it] }
        if (show == null) {
            finish()
            return
        }
        opportunityId = id
        setContentView(WebView(this).apply {
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    show.listener?.onUnityAdsShowClick(show.placementId)
                    return true
                }
            }
            loadDataWithBaseURL(null, "<html><body><h1>${show.placementId}</h1></body></html>", "text/html", "utf-8", null)
        })
        AndroidFullscreenWebViewAdPlayer.publish(DisplayMessage.DisplayReady(id))
        if (!intent.getBooleanExtra(DisplayRecoverer.EXTRA_RECOVERY_REATTACH, false)) {
            show.listener?.onUnityAdsShowStart(show.placementId)
        }
    }

    override fun onResume() {
        super.onResume()
        opportunityId?.let { AndroidFullscreenWebViewAdPlayer.publish(DisplayMessage.VisibilityChanged(it, true)) }
    }

    override fun onPause() {
        opportunityId?.let { AndroidFullscreenWebViewAdPlayer.publish(DisplayMessage.VisibilityChanged(it, false)) }
        super.onPause()
    }

    override fun onDestroy() {
        opportunityId?.let { AndroidFullscreenWebViewAdPlayer.onDisplayDestroyed(it, isFinishing) }
        super.onDestroy()
    }
}
