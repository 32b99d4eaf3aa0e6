/*
 * Gathers app, device, consent, SDK and user state when the object is built and turns it into one
 * nested JSON report on demand. The init block fixes a random request id, a timestamp in whole
 * seconds, and an SdkInfo built from that same timestamp. toJson reads the held objects and builds
 * the sub-objects bottom-up, attaching each child to its parent only after the child is filled.
 * Values go in through putIfNotEmpty, except at the root, where putOpt and put are used.
 */
package app.tapjoy.connect

import app.tapjoy.JsonHelper.putIfNotEmpty
import com.tapjoy.TapjoyConnectCore
import consent.ConsentInfo
import org.json.JSONArray
import org.json.JSONObject
import v1.AnalyticsInfo
import java.util.UUID

open class ReportPayload {

    /**
     * Each instance gets a fresh random UUID, so every report carries a distinct id unless a
     * caller overwrites it.
     */
    var requestId: String = UUID.randomUUID().toString()
    var timestamp: Long = -1 // in seconds

    var sdkInfo: SdkInfo?
    val app: AppInfo
    val device: DeviceInfo3
    val regs: ConsentInfo
    val user: UserState
    val hostUrl: String

    init {
        app = AppInfo()
        device = DeviceInfo3()
        regs = ConsentInfo()
        // Mode 1 makes UserState hold user fields, with lastPrice a List and lastTime an
        // AnalyticsInfo. toJson casts to exactly these types and would throw ClassCastException
        // under another mode.
        user = UserState(1) // analytics, user
        hostUrl = TapjoyConnectCore.getInstance().hostURL

        // This must run before SdkInfo is built, because the verifier is derived from this value.
        // Integer division turns 12_345_678 ms into 12_345 s.
        timestamp = System.currentTimeMillis() / 1000
        sdkInfo = SdkInfo(timestamp)
    }

    open fun toJson(): JSONObject {

        val appJson = JSONObject().apply {
            putIfNotEmpty("id", app.id)
            putIfNotEmpty("unityads_idfi", app.unityAdsIdfi)
            putIfNotEmpty("auid", app.auid)
            putIfNotEmpty("version", app.version)
            putIfNotEmpty("pkg_id", app.pkgId)
            putIfNotEmpty("version_build", app.versionBuild)
            putIfNotEmpty("group_id", app.groupId)
            putIfNotEmpty("category", app.category)
        }

        // app -> publisher {}
        val publisherJson = JSONObject()
        publisherJson.putIfNotEmpty("cp", app.publisher.value)
        // The child is filled before it is handed to putIfNotEmpty, so the helper sees its final
        // content.
        appJson.putIfNotEmpty("publisher", publisherJson)

        // device
        val deviceJson = JSONObject()
        deviceJson.apply {
            putIfNotEmpty("name", device.model)
            putIfNotEmpty("type", device.platform) // device[type]
            putIfNotEmpty("volume", device.volume)
            putIfNotEmpty("battery", device.batteryLevel)
            putIfNotEmpty("brightness", device.brightness)
            putIfNotEmpty("display_w", device.screenWidth)
            putIfNotEmpty("display_h", device.screenHeight)
            putIfNotEmpty("display_d", device.screenDpi)

            putIfNotEmpty("connection_type", device.connectionType)
            putIfNotEmpty("connection_subtype", device.connectionSubType)

            putIfNotEmpty("managed_device_id", device.advertisingId)

            // geo
            val geoJson = JSONObject().apply {
                putIfNotEmpty("country_code", device.geo.value)
            }
            putIfNotEmpty("geo", geoJson)
        }

        // device os
        val osJson = JSONObject().apply {
            putIfNotEmpty("name", device.os.platform)
            putIfNotEmpty("version", device.os.osVersion)
            putIfNotEmpty("language_code", device.os.language)
            putIfNotEmpty("timezone", device.os.timeZone)
            putIfNotEmpty("theme", device.os.theme)
            putIfNotEmpty("advertising_id", device.os.advertisingId)
            putIfNotEmpty("ad_tracking_enabled", device.os.adTrackingEnabled)
            putIfNotEmpty("store", device.os.store)
            putIfNotEmpty("store_view", device.os.storeView)
        }

        // device os android
        val snap = device.os.snapshot

        val androidJson = JSONObject().apply {
            putIfNotEmpty("android_id", snap.androidId)
            putIfNotEmpty("manufacturer", snap.manufacturer)
            putIfNotEmpty("app_set_id", snap.appSetId)
            putIfNotEmpty("device_gps_version", snap.gpsVersion)
            putIfNotEmpty("packaged_gps_version", snap.packagedGpsVersion)
            putIfNotEmpty("ad_id_check_disabled", snap.adIdCheckDisabled)
            putIfNotEmpty("legacy_id_fallback_allowed", snap.legacyIdFallbackAllowed)
            putIfNotEmpty("optout_adid", snap.adTrackingDisabled)
            putIfNotEmpty("installer", snap.installer)
            putIfNotEmpty("pkg_sign", snap.pkgSign)
            putIfNotEmpty("screen_layout_size", snap.screenLayoutSize)
            putIfNotEmpty("avail_disk", snap.availableDiskSpace)
            putIfNotEmpty("total_disk", snap.totalDiskSpace)
            putIfNotEmpty("target_sdk", snap.targetSdkVersion)
            putIfNotEmpty("min_sdk", snap.minSdkVersion)
            putIfNotEmpty("ad_unit_theme_changed", snap.adUnitThemeChanged)
            putIfNotEmpty("web_theme_changed", snap.webThemeChanged)
        }
        // os is attached only after its android child, giving the nesting device, then os, then
        // android.
        osJson.putIfNotEmpty("android", androidJson)
        deviceJson.putIfNotEmpty("os", osJson)

        // device[carriers]
        val carrier = device.carrier
        JSONObject().apply {
            putIfNotEmpty("carrier_name", carrier.carrierName)
            putIfNotEmpty("carrier_name_sim", carrier.carrierNameSim)
            putIfNotEmpty("country_sim", carrier.countrySim)
            putIfNotEmpty("carrier_country_code", carrier.carrierCountryCode)
            // Codes are sent as numbers: "310" becomes 310, a code with a leading zero such as
            // "05" becomes 5, and a null or non-numeric code becomes null.
            putIfNotEmpty("mobile_country_code", carrier.mobileCountryCode?.toIntOrNull())
            putIfNotEmpty("mobile_network_code", carrier.mobileNetworkCode?.toIntOrNull())
        }.let {
            // The single carrier object is wrapped in a one-element array under "carriers".
            deviceJson.putIfNotEmpty("carriers", JSONArray().put(it))
        }

        // regs
        val regsJson = JSONObject().apply {
            // Each cast pins the type expected of a ConsentInfo field; a field holding another
            // type throws ClassCastException when toJson runs.
            putIfNotEmpty("below_consent_age", regs.belowConsentAge as Boolean?)
            putIfNotEmpty("gdpr", regs.gdpr as Boolean?)
            putIfNotEmpty("cgdpr", regs.cgdpr as String?)
            putIfNotEmpty("us_privacy", regs.usPrivacy as String?)
        }

        // sdk
        val sdkJson = if (sdkInfo != null) {
            val sdk = JSONObject()
            sdk.apply {
                putIfNotEmpty("debug", sdkInfo!!.debug)
                putIfNotEmpty("verifier", sdkInfo!!.verifier)
                putIfNotEmpty("type", sdkInfo!!.type)
                putIfNotEmpty("installed", sdkInfo!!.installTime)
                putIfNotEmpty("plugin", sdkInfo!!.plugin)
                putIfNotEmpty("test_id", sdkInfo!!.testId)
                putIfNotEmpty("install_id", sdkInfo!!.installId)

                putIfNotEmpty("version", sdkInfo!!.version)
                putIfNotEmpty("revision", sdkInfo!!.revision)
                putIfNotEmpty("bridge_version", sdkInfo!!.bridgeVersion)

                // sdk[session]
                JSONObject().apply {
                    val session = sdkInfo!!.session
                    putIfNotEmpty("id", session.sessionId)
                    putIfNotEmpty("last_length", session.sessionLastLength)
                    putIfNotEmpty("last_at", session.sessionLastTime)
                    putIfNotEmpty("total_count", session.sessionTotalCount)
                    putIfNotEmpty("total_length", session.sessionTotalLength)

                    val duration = session.duration
                    putIfNotEmpty("duration", duration)

                    putIfNotEmpty("fq7", session.sessionWeeklyFrequency)
                    putIfNotEmpty("fq30", session.sessionMonthlyFrequency)
                }.let {
                    putIfNotEmpty("session", it)
                }
            }
            sdk
        } else null

        // user
        val userJson = JSONObject().apply {
            // The keys take their meaning from UserState's mode 1 branch: currency carries the
            // user id, totalPrice the segment, totalCount the level and lastPrice the tag list.
            putIfNotEmpty("id", user.currency)
            putIfNotEmpty("segment", user.totalPrice as Int?)
            putIfNotEmpty("level", user.totalCount)
            JSONArray(user.lastPrice as List<String?>).also {
                putIfNotEmpty("tags", it)
            }
            // user[analytics]
            val uptime: AnalyticsInfo = user.lastTime as AnalyticsInfo

            JSONObject().apply {
                putIfNotEmpty("uptime", uptime.uptime as Long?)

                uptime.purchase.let {
                    // purchase is cast to UserState, whose purchase-mode fields are then cast to
                    // Double? for prices and Long? for the time.
                    val purchase: UserState = it as UserState
                    // user[analytics][purchase]
                    JSONObject().apply {
                        putIfNotEmpty("currency_code", purchase.currency)
                        putIfNotEmpty("total_price", purchase.totalPrice as Double?)
                        putIfNotEmpty("last_at", purchase.lastTime as Long?)
                        putIfNotEmpty("last_price", purchase.lastPrice as Double?)
                        putIfNotEmpty("total_count", purchase.totalCount)
                    }.let {
                        putIfNotEmpty("purchase", it)
                    }
                }
            }.let {
                putIfNotEmpty("analytics", it)
            }
        }

        // root object
        val rootJson = JSONObject()
        // org.json's putOpt skips null values, so sdk is the only key that can be absent.
        // timestamp uses put and is always written.
        rootJson.putOpt("id", requestId)
        rootJson.putOpt("app", appJson)
        rootJson.putOpt("device", deviceJson)
        rootJson.putOpt("regs", regsJson)
        rootJson.putOpt("sdk", sdkJson)
        rootJson.putOpt("user", userJson)
        rootJson.put("timestamp", timestamp)
        return rootJson
    }
}
