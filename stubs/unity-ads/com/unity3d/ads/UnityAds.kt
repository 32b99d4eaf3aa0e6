// Stand-in for the Unity Ads SDK's entry point (the SDK is not served). A loaded placement is
// shown in the SDK's full-screen web view screen; the held DisplayRecoverer watches each show and
// the held AdTaskRemovalDetectionService tells it when the app's task went away.
package com.unity3d.ads

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.unity3d.ads.adplayer.AndroidFullscreenWebViewAdPlayer
import com.unity3d.ads.core.domain.capability.AndroidGatherQuickCapabilities
import com.unity3d.ads.core.domain.capability.ClassPresenceCapabilitiesChecker
import com.unity3d.ads.core.domain.capability.WorkManagerCapabilitiesChecker
import org.json.JSONArray
import org.json.JSONObject

object UnityAds {
    enum class UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }
    enum class UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }
    enum class UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }
    enum class UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    @Volatile private var gameId: String? = null
    private var capabilities: AndroidGatherQuickCapabilities? = null
    private val loaded = HashSet<String>()

    @JvmStatic
    fun isInitialized(): Boolean = gameId != null

    var debugMode = false
        private set

    @JvmStatic
    fun setDebugMode(debugMode: Boolean) {
        this.debugMode = debugMode
    }

    @JvmStatic
    fun initialize(context: Context, gameId: String?, testMode: Boolean, listener: IUnityAdsInitializationListener?) {
        if (gameId.isNullOrBlank()) {
            listener?.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty")
            return
        }
        val appContext = context.applicationContext
        capabilities = AndroidGatherQuickCapabilities(
            listOf(ClassPresenceCapabilitiesChecker(), WorkManagerCapabilitiesChecker(appContext)),
        )
        AndroidFullscreenWebViewAdPlayer.attach(appContext)
        this.gameId = gameId
        listener?.onInitializationComplete()
    }

    /** The token carries the game id and what the device can do, for the bid request. */
    @JvmStatic
    fun getToken(listener: IUnityAdsTokenListener) {
        val capabilities = capabilities?.invoke()?.capabilitiesList.orEmpty()
        val token = JSONObject().put("game_id", gameId).put("capabilities", JSONArray(capabilities.map { it.name }))
        listener.onUnityAdsTokenReady(Base64.encodeToString(token.toString().toByteArray(), Base64.NO_WRAP))
    }

    @JvmStatic
    fun load(placementId: String, options: UnityAdsLoadOptions, listener: IUnityAdsLoadListener) {
        when {
            !isInitialized() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized")
            placementId.isBlank() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Placement id is empty")
            else -> {
                synchronized(loaded) { loaded.add(placementId) }
                listener.onUnityAdsAdLoaded(placementId)
            }
        }
    }

    @JvmStatic
    fun show(activity: Activity, placementId: String, listener: IUnityAdsShowListener?) =
        show(activity, placementId, UnityAdsShowOptions(), listener)

    @JvmStatic
    fun show(activity: Activity, placementId: String, options: UnityAdsShowOptions, listener: IUnityAdsShowListener?) {
        val ready = synchronized(loaded) { loaded.remove(placementId) }
        when {
            !isInitialized() -> listener?.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "Not initialized")
            !ready -> listener?.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement is not loaded")
            else -> AndroidFullscreenWebViewAdPlayer.show(activity, placementId, options, listener)
        }
    }
}

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()

    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String)
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String)

    fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String)

    fun onUnityAdsShowStart(placementId: String)

    fun onUnityAdsShowClick(placementId: String)

    fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState)
}

enum class AdFormat { BANNER, INTERSTITIAL, REWARDED }

fun interface IUnityAdsTokenListener {
    fun onUnityAdsTokenReady(token: String?)
}

open class UnityAdsBaseOptions {
    val data = JSONObject()

    fun set(key: String, value: Any?) {
        data.put(key, value)
    }
}

class UnityAdsLoadOptions : UnityAdsBaseOptions() {
    var objectId: String? = null
        set(value) {
            field = value
            set("objectId", value)
        }

    var adMarkup: String? = null
        set(value) {
            field = value
            set("adMarkup", value)
        }
}

class UnityAdsShowOptions : UnityAdsBaseOptions()
