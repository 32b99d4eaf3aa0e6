// Stand-in for the Moloco SDK's full-screen ad screen: the creative in a web view with a close
// button; a tap on a link counts as a click and opens it outside.
package com.moloco.sdk.publisher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout

class MolocoAdActivity : Activity() {
    private var ad: FullscreenAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = showing.also { showing = null }
        val creative = ad?.creative
        if (ad == null || creative == null) {
            finish()
            return
        }
        this.ad = ad
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        root.addView(creativeView(this, creative) { ad.showListener?.onAdClicked(ad) })
        root.addView(
            Button(this).apply {
                text = "Close"
                contentDescription = "close"
                setOnClickListener { finish() }
            },
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END),
        )
        setContentView(root)
        ad.showListener?.onAdShowSuccess(ad)
    }

    override fun onDestroy() {
        ad?.onClosed()
        ad = null
        super.onDestroy()
    }

    companion object {
        internal var showing: FullscreenAd? = null

        internal fun creativeView(context: Context, creative: String, onClick: () -> Unit): View =
            WebView(context).apply {
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        onClick()
                        context.startActivity(Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        return true
                    }
                }
                loadDataWithBaseURL(null, creative, "text/html", "utf-8", null)
            }
    }
}
