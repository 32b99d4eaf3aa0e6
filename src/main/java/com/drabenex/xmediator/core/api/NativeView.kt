package com.drabenex.xmediator.core.api

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

/**
 * The app's layout for a native ad: root holds it, and each component the layout has is set here
 * for the adapter to fill.
 */
class NativeView(val root: ViewGroup) {
    var title: TextView? = null
    var body: TextView? = null
    var advertiser: TextView? = null
    var icon: ImageView? = null
    var options: ViewGroup? = null
    var media: ViewGroup? = null
    var callToAction: Button? = null
    var starRating: ViewGroup? = null
    var store: TextView? = null
    var price: TextView? = null
    var adBadge: View? = null
}
