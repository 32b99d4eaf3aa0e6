/*
 * Backs two unrelated uses with one set of untyped fields. Built from a LoginButton, it shows a
 * speech-bubble tooltip under that button: show() inflates a TooltipBubbleView, styles it, hooks a
 * scroll listener onto the anchor's ViewTreeObserver and opens a PopupWindow, while dismiss() and
 * unregisterScrollListener() undo this. Built with no arguments, the same fields instead hold app,
 * device, regulation, SDK and user records read from Tapjoy classes and helpers, and json() nests
 * them into one JSONObject. Each method casts the fields to the types one constructor stores, so
 * the tooltip methods expect the first constructor's values and json() the second's. The tooltip
 * methods return early once FensaTix.isCrashed(this) is true and pass caught Throwables to
 * FensaTix.reportCrash.
 */
package app.login

import analytics.PurchaseInfo
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.datastore.preferences.protobuf.m0
import androidx.recyclerview.widget.k_2
import app.layout.ScrollChangedListener
import app.tapjoy.DeviceInfo2
import app.tapjoy.JsonHelper
import app.tapjoy.RequestRouter
import com.facebook.login.widget.LoginButton
import com.facebook.login.widget.ToolTipPopup
import com.google.android.gms.internal.ads.c30
import com.google.android.gms.internal.ads.m60
import com.sellevan.city.android.R
import com.tapjoy.TJApiDecoded
import com.tapjoy.TJAppInfo
import com.tapjoy.TJTracking
import com.tapjoy.TapjoyConnectCore
import fensatix.FensaTix
import defaults.DialogState
import io.bidmachine.media3.exoplayer.l_2
import io.bidmachine.rendering.internal.state.d_2
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class TooltipPopup {
    /**
     * Tooltip body text in the first constructor; the second stores the value from m0.h here, and
     * json() writes it as the top-level "id".
     */
    var text = ""
    /**
     * A WeakReference to the LoginButton in the first constructor, or an m60 built from the
     * timestamp in the second, which json() reads as the "sdk" section.
     */
    var anchor: Any? = null
    /**
     * The anchor's Context in the first constructor, or the c30 app record that json() turns into
     * "app".
     */
    val context: Any?
    var style: Any? = null
    /**
     * The inflated TooltipBubbleView after show(), or the DeviceInfo2 read by json() as "device".
     */
    var bubbleView: Any? = null
    /**
     * Auto-hide delay in milliseconds for the tooltip, where zero or below schedules nothing; the
     * second constructor overwrites it with epoch seconds for "timestamp".
     */
    var displayDuration = -1L
    /**
     * A ScrollChangedListener for the tooltip, or the Tapjoy host URL string in the second
     * constructor.
     */
    val scrollListener: Any?
    var popupWindow: Any? = null

    constructor(text: String, anchor: LoginButton) {
        this.text = text
        // Holding the button weakly means the tooltip does not keep the button alive; every
        // tooltip method checks get() for null before touching the view.
        this.anchor = WeakReference(anchor)
        context = anchor.context
        style = ToolTipPopup.Style.BLUE
        // Six seconds, in milliseconds, before the delayed runnable in show() fires.
        displayDuration = 6000
        scrollListener = ScrollChangedListener(this, 1)
    }

    /**
     * Does nothing once FensaTix has flagged this object. Any Throwable is reported to
     * FensaTix rather than thrown to the caller.
     */
    fun show() {
        val context = context as Context
        val anchor = anchor as WeakReference<*>
        if (FensaTix.isCrashed(this)) return
        try {
            // Stops quietly if the button has been collected since construction.
            anchor.get() ?: return
            val tooltipBubbleView = TooltipBubbleView(this, context)
            val topArrow = tooltipBubbleView.topArrow
            val bottomArrow = tooltipBubbleView.bottomArrow
            val bottomArrowShadow = tooltipBubbleView.arrowShadow
            val bubbleBody = tooltipBubbleView.body
            bubbleView = tooltipBubbleView
            (tooltipBubbleView.findViewById<View>(R.id.com_facebook_tooltip_bubble_view_text_body) as TextView).text =
                text
            // The style picks one of two fixed sets of four drawables, one each for the body,
            // bottom arrow, top arrow and arrow shadow; any style other than BLUE falls to the
            // second set.
            if ((style as ToolTipPopup.Style?) === ToolTipPopup.Style.BLUE) {
                bubbleBody.setBackgroundResource(2131230901)
                bottomArrow.setImageResource(2131230902)
                topArrow.setImageResource(2131230903)
                bottomArrowShadow.setImageResource(2131230904)
            } else {
                bubbleBody.setBackgroundResource(2131230897)
                bottomArrow.setImageResource(2131230898)
                topArrow.setImageResource(2131230899)
                bottomArrowShadow.setImageResource(2131230900)
            }
            // This cast requires the Context to be an Activity; the decor view's size bounds the
            // bubble's measurement below.
            val decorView = (context as Activity).window.decorView
            val screenWidth = decorView.width
            val screenHeight = decorView.height
            if (!FensaTix.isCrashed(this)) {
                try {
                    // Removing before adding means a repeated show() does not stack a second
                    // registration of the same listener on the anchor's observer.
                    unregisterScrollListener()
                    val anchorView = anchor.get() as View?
                    val viewTreeObserver = anchorView?.viewTreeObserver
                    viewTreeObserver?.addOnScrollChangedListener(scrollListener as ScrollChangedListener)
                } catch (t: Throwable) {
                    FensaTix.reportCrash(this, t)
                }
            }
            // Int.MIN_VALUE equals MeasureSpec.AT_MOST, so the bubble takes its wrapped size
            // capped by the window; for a 1080x1920 decor view, a bubble wanting 1200 pixels of
            // width measures at 1080.
            tooltipBubbleView.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, Int.MIN_VALUE),
                View.MeasureSpec.makeMeasureSpec(screenHeight, Int.MIN_VALUE)
            )
            // The popup is sized from the measurement just taken, so measure() has to run first.
            popupWindow = PopupWindow(
                tooltipBubbleView, tooltipBubbleView.measuredWidth, tooltipBubbleView
                    .measuredHeight
            )
            val window = popupWindow as PopupWindow
            // showAsDropDown places the popup below the anchor, or above it when there is no room
            // below, and isAboveAnchor reports which one happened.
            window.showAsDropDown(anchor.get() as View?)
            if (!FensaTix.isCrashed(this)) {
                try {
                    val popupWindow = popupWindow as PopupWindow?
                    if (popupWindow != null && popupWindow.isShowing) {
                        // Placed above the anchor, the bubble shows its bottom arrow, which points
                        // down at the button; placed below, it shows its top arrow. INVISIBLE
                        // keeps the hidden arrow's layout space, so the bubble's size stays as
                        // measured.
                        if (popupWindow.isAboveAnchor) {
                            val popupBubbleView = bubbleView as TooltipBubbleView?
                            if (popupBubbleView != null) {
                                popupBubbleView.topArrow.visibility = View.INVISIBLE
                                popupBubbleView.bottomArrow.visibility = View.VISIBLE
                            }
                        } else {
                            val popupBubbleView = bubbleView as TooltipBubbleView?
                            if (popupBubbleView != null) {
                                popupBubbleView.topArrow.visibility = View.VISIBLE
                                popupBubbleView.bottomArrow.visibility = View.INVISIBLE
                            }
                        }
                    }
                } catch (t: Throwable) {
                    FensaTix.reportCrash(this, t)
                }
            }
            val displayDuration = displayDuration
            // With the first constructor this posts after 6000 ms; a zero or negative duration
            // leaves the tooltip up until dismiss().
            if (displayDuration > 0) {
                tooltipBubbleView.postDelayed(l_2(this, 25), displayDuration)
            }
            // Touch is enabled only after the popup is shown, together with the click listener set
            // on the bubble just after.
            window.isTouchable = true
            tooltipBubbleView.setOnClickListener(io.bidmachine.nativead.view.e_2(this, 9))
        } catch (t: Throwable) {
            FensaTix.reportCrash(this, t)
        }
    }

    fun dismiss() {
        if (FensaTix.isCrashed(this)) return
        try {
            // The scroll listener is detached before the popup closes. With a null popup this only
            // unregisters.
            unregisterScrollListener()
            val popupWindow = popupWindow as PopupWindow?
            popupWindow?.dismiss()
        } catch (t: Throwable) {
            FensaTix.reportCrash(this, t)
        }
    }

    constructor() {
        // Created first because it is stored in app.j and later read by json() as the "publisher"
        // record.
        val proc = com.google.gson.internal.e_2(5)
        val app = c30()
        // All ten fields of the app record are cleared to null before being filled, so any Tapjoy
        // value that is null stays null rather than holding something older.
        app.a = null
        app.b = null
        app.c = null
        app.d = null
        app.e = null
        app.f = null
        app.g = null
        app.h = null
        app.i = null
        app.j = proc
        app.a = TJApiDecoded.appID
        app.b = TJTracking.unityAdsIdfi
        app.c = TJTracking.melveLixAuid
        app.d = TJAppInfo.appVersion
        app.e = TJAppInfo.pkgId
        app.f = TJAppInfo.pkgVer
        // A null revision stays null instead of becoming the string "null".
        app.g = TJAppInfo.pkgRev?.toString()
        app.h = TJAppInfo.appGroupId
        app.i = TJAppInfo.appCategory
        val device = DeviceInfo2()
        val regs = RequestRouter()
        val user = DialogState(11)
        // These defaults are overwritten below; text, displayDuration and anchor each end up with
        // the values assigned afterwards.
        text = ""
        displayDuration = -1L
        anchor = null
        context = app
        bubbleView = device
        popupWindow = regs
        style = user
        scrollListener = TapjoyConnectCore.getInstance().hostURL
        text = m0.h("toString(...)")
        // Integer division truncates to whole seconds, so 12,345,678 ms gives 12,345; json()
        // writes this value as "timestamp".
        displayDuration = System.currentTimeMillis() / 1000
        val t = displayDuration
        // The SDK record is built from that same seconds value.
        this.anchor = m60(t)
    }

    /**
     * Casts anchor to WeakReference, so in payload mode this throws. FensaTix reports the error
     * and it is not passed on.
     */
    fun unregisterScrollListener() {
        if (FensaTix.isCrashed(this)) return
        try {
            // A cleared weak reference gives a null view, and then nothing is removed.
            val anchor = (anchor as WeakReference<*>).get() as View?
            val viewTreeObserver = anchor?.viewTreeObserver
            viewTreeObserver?.removeOnScrollChangedListener(scrollListener as ScrollChangedListener)
        } catch (t: Throwable) {
            FensaTix.reportCrash(this, t)
        }
    }

    fun json(): JSONObject {
        // Every section below casts a field to the type the no-argument constructor stored there.
        // json() has no try block, so a ClassCastException reaches the caller.
        val app = this.context as c30
        val appJson = JSONObject()
        JsonHelper.putIfNotEmpty(appJson, "id", app.a as String?)
        JsonHelper.putIfNotEmpty(appJson, "unityads_idfi", app.b as String?)
        JsonHelper.putIfNotEmpty(appJson, "auid", app.c as String?)
        JsonHelper.putIfNotEmpty(appJson, "version", app.d as String?)
        JsonHelper.putIfNotEmpty(appJson, "pkg_id", app.e as String?)
        // The record's f field is set in the constructor but never written here.
        JsonHelper.putIfNotEmpty(appJson, "version_build", app.g as String?)
        JsonHelper.putIfNotEmpty(appJson, "group_id", app.h as String?)
        JsonHelper.putIfNotEmpty(appJson, "category", app.i as String?)
        val publisher = app.j as com.google.gson.internal.e_2
        val publisherJson = JSONObject()
        JsonHelper.putIfNotEmpty(publisherJson, "cp", publisher.a)
        JsonHelper.putIfNotEmpty(appJson, "publisher", publisherJson)
        // DeviceJson
        val device = bubbleView as DeviceInfo2
        val deviceJson = JSONObject()
        JsonHelper.putIfNotEmpty(deviceJson, "name", device.model)
        JsonHelper.putIfNotEmpty(deviceJson, "type", device.platform)
        JsonHelper.putIfNotEmpty(deviceJson, "volume", device.volume)
        JsonHelper.putIfNotEmpty(deviceJson, "battery", device.batteryLevel)
        JsonHelper.putIfNotEmpty(deviceJson, "brightness", device.brightness)
        JsonHelper.putIfNotEmpty(deviceJson, "display_w", device.screenWidth)
        JsonHelper.putIfNotEmpty(deviceJson, "display_h", device.screenHeight)
        JsonHelper.putIfNotEmpty(deviceJson, "display_d", device.screenDPI)
        JsonHelper.putIfNotEmpty(deviceJson, "connection_type", device.connectionType)
        JsonHelper.putIfNotEmpty(
            deviceJson,
            "connection_subtype",
            device.connectionSubType
        )
        JsonHelper.putIfNotEmpty(
            deviceJson,
            "managed_device_id",
            device.managedDeviceId
        )
        val geoJson = JSONObject()
        JsonHelper.putIfNotEmpty(geoJson, "country_code", device.geoInfo.a)
        JsonHelper.putIfNotEmpty(deviceJson, "geo", geoJson)
        val os = device.osInfo
        val osJson = JSONObject()
        JsonHelper.putIfNotEmpty(osJson, "name", os.f as String?)
        JsonHelper.putIfNotEmpty(osJson, "version", os.g as String?)
        JsonHelper.putIfNotEmpty(
            osJson,
            "language_code",
            os.b as String?
        )
        JsonHelper.putIfNotEmpty(osJson, "timezone", os.h as String?)
        JsonHelper.putIfNotEmpty(osJson, "theme", os.i as String?)
        JsonHelper.putIfNotEmpty(
            osJson,
            "advertising_id",
            os.e as String?
        )
        JsonHelper.putIfNotEmpty(
            osJson,
            "ad_tracking_enabled",
            os.a
        )
        JsonHelper.putIfNotEmpty(osJson, "store", os.c as String?)
        JsonHelper.putIfNotEmpty(osJson, "store_view", os.d as Boolean?)
        val androidInfo = os.j as d_2
        val androidJson = JSONObject()
        JsonHelper.putIfNotEmpty(
            androidJson,
            "android_id",
            androidInfo.d as String?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "manufacturer",
            androidInfo.e as String?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "app_set_id",
            androidInfo.c as String?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "device_gps_version",
            androidInfo.f as String?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "packaged_gps_version",
            androidInfo.g as String?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "ad_id_check_disabled",
            androidInfo.i as Boolean?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "legacy_id_fallback_allowed",
            androidInfo.j as Boolean?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "optout_adid",
            androidInfo.h as Boolean?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "installer",
            androidInfo.b as String?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "pkg_sign",
            androidInfo.k as String?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "screen_layout_size",
            androidInfo.a_5 as Int?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "avail_disk",
            androidInfo.l as Long?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "total_disk",
            androidInfo.m as Long?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "target_sdk",
            androidInfo.q as Int?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "min_sdk",
            androidInfo.p as Int?
        )
        JsonHelper.putIfNotEmpty(
            androidJson,
            "ad_unit_theme_changed",
            androidInfo.n as Boolean?
        )

        JsonHelper.putIfNotEmpty(
            androidJson,
            "web_theme_changed",
            androidInfo.o as Boolean?
        )
        JsonHelper.putIfNotEmpty(osJson, "android", androidJson)
        JsonHelper.putIfNotEmpty(deviceJson, "os", osJson)
        val carriers = JSONArray()
        val carrierJson = JSONObject()
        JsonHelper.putIfNotEmpty(
            carrierJson,
            "carrier_name",
            device.carrierInfo.carrierName
        )
        JsonHelper.putIfNotEmpty(
            carrierJson,
            "carrier_name_sim",
            device.carrierInfo.carrierNameSim
        )
        JsonHelper.putIfNotEmpty(
            carrierJson,
            "country_sim",
            device.carrierInfo.countrySim
        )
        JsonHelper.putIfNotEmpty(
            carrierJson,
            "carrier_country_code",
            device.carrierInfo.carrierCountryCode
        )
        JsonHelper.putIfNotEmpty(
            carrierJson,
            "mobile_country_code",
            device.carrierInfo.mobileCountryCode?.toIntOrNull()
        )
        JsonHelper.putIfNotEmpty(
            carrierJson,
            "mobile_network_code",
            device.carrierInfo.mobileNetworkCode?.toIntOrNull()
        )
        // JSONArray.put returns the same array, so "carriers" is a one-element array holding
        // carrierJson.
        JsonHelper.putIfNotEmpty(deviceJson, "carriers", carriers.put(carrierJson))
        // RegsJson
        val regs = popupWindow as RequestRouter
        val regsJson = JSONObject()
        JsonHelper.putIfNotEmpty(
            regsJson, "below_consent_age", regs.belowConsentAge as Boolean?
        )
        JsonHelper.putIfNotEmpty(regsJson, "gdpr", regs.gdpr as Boolean?)
        JsonHelper.putIfNotEmpty(regsJson, "cgdpr", regs.cgdpr as String?)
        JsonHelper.putIfNotEmpty(regsJson, "us_privacy", regs.usPrivacy as String?)
        // SdkJson
        var sdkJson: JSONObject? = null
        // A null anchor leaves sdkJson null. putOpt then omits the "sdk" key instead of writing an
        // empty object.
        val sdk = anchor as m60?
        if (sdk != null) {
            sdkJson = JSONObject()
            JsonHelper.putIfNotEmpty(sdkJson, "debug", sdk.b as Boolean?)
            JsonHelper.putIfNotEmpty(sdkJson, "verifier", sdk.a as String?)
            JsonHelper.putIfNotEmpty(sdkJson, "type", sdk.c as String?)
            JsonHelper.putIfNotEmpty(sdkJson, "installed", sdk.d as Long?)
            JsonHelper.putIfNotEmpty(sdkJson, "plugin", sdk.e as String?)
            JsonHelper.putIfNotEmpty(sdkJson, "test_id", sdk.f as String?)
            JsonHelper.putIfNotEmpty(sdkJson, "install_id", sdk.g as String?)
            JsonHelper.putIfNotEmpty(sdkJson, "version", sdk.h as String?)
            JsonHelper.putIfNotEmpty(sdkJson, "revision", sdk.i as String?)
            JsonHelper.putIfNotEmpty(sdkJson, "bridge_version", sdk.j as String?)
            // The session record comes from the SDK record's k field, so it exists only when sdk
            // is non-null.
            val session = sdk.k as k_2
            val sessionJson = JSONObject()
            JsonHelper.putIfNotEmpty(sessionJson, "id", session.a as String?)
            JsonHelper.putIfNotEmpty(sessionJson, "last_length", session.b as Long?)
            JsonHelper.putIfNotEmpty(sessionJson, "last_at", session.c as Long?)
            JsonHelper.putIfNotEmpty(sessionJson, "total_count", session.d as Int?)
            JsonHelper.putIfNotEmpty(sessionJson, "total_length", session.e as Long?)
            JsonHelper.putIfNotEmpty(sessionJson, "duration", session.f as Long?)
            JsonHelper.putIfNotEmpty(sessionJson, "fq7", session.g as Int?)
            JsonHelper.putIfNotEmpty(sessionJson, "fq30", session.h as Int?)
            JsonHelper.putIfNotEmpty(sdkJson, "session", sessionJson)
        }
        // UserJson
        val user = this.style as DialogState
        val userJson = JSONObject()
        JsonHelper.putIfNotEmpty(userJson, "id", user.id as String?)
        JsonHelper.putIfNotEmpty(userJson, "segment", user.segment as Int?)
        JsonHelper.putIfNotEmpty(userJson, "level", user.level as Int?)
        // JSONArray's collection constructor treats a null list as an empty array.
        JsonHelper.putIfNotEmpty(userJson, "tags", JSONArray(user.tags as List<*>?))
        val analytics = user.analytics as PurchaseInfo
        val analyticsJson = JSONObject()
        JsonHelper.putIfNotEmpty(analyticsJson, "uptime", analytics.uptime as Long?)
        // The purchase record reuses DialogState: id, level, segment, tags and analytics
        // hold the currency, total price, last time, last price and count
        val purchase = analytics.purchase as DialogState
        val purchaseJson = JSONObject()
        JsonHelper.putIfNotEmpty(
            purchaseJson,
            "currency_code",
            purchase.id as String?
        )
        JsonHelper.putIfNotEmpty(
            purchaseJson,
            "total_price",
            purchase.level as Double?
        )
        JsonHelper.putIfNotEmpty(
            purchaseJson,
            "last_at",
            purchase.segment as Long?
        )
        JsonHelper.putIfNotEmpty(
            purchaseJson,
            "last_price",
            purchase.tags as Double?
        )
        JsonHelper.putIfNotEmpty(
            purchaseJson,
            "total_count",
            purchase.analytics as Int?
        )
        JsonHelper.putIfNotEmpty(analyticsJson, "purchase", purchaseJson)
        JsonHelper.putIfNotEmpty(userJson, "analytics", analyticsJson)

        // Main
        val mainJson = JSONObject()
        // Unlike the sections built with putIfNotEmpty, the top level uses putOpt, which skips
        // only null values.
        mainJson.putOpt("id", this.text)
        mainJson.putOpt("app", appJson)
        mainJson.putOpt("device", deviceJson)
        mainJson.putOpt("regs", regsJson)
        mainJson.putOpt("sdk", sdkJson)
        mainJson.putOpt("user", userJson)
        // put, not putOpt, so "timestamp" is always present, holding the seconds value from the
        // constructor.
        mainJson.put("timestamp", this.displayDuration)
        return mainJson
    }
}
