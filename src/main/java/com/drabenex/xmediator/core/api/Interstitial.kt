package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * An Interstitial is a type of ad that covers the entire device screen and allows the user time to pause before their next action. Interstitial should use natural pauses in an app or game
 * to maximize the effectiveness of the ad they provide.
 */
public class Interstitial internal constructor(private val fullscreen: FullscreenAd2) {

    /**
     * Runs on construction, before any listener is assigned or load is called.
     */
    init {
        fullscreen.showResultDispatcher(false)
    }

    /**
     * Joins both listener types so that one object can receive load and show events.
     */
    public interface Listener : LoadListener, ShowListener

    public companion object {
        /**
         * Creates an [Interstitial] object.
         *
         * @param activity          [Activity] to attach the Interstitial to
         * @param placementId       The id of your placement
         * @param useBidding        Whether this Interstitial needs to perform pre-bidding actions or not. Default false
         * @param useCache          Whether this Interstitial will use cached content or not. Default false
         */
        @JvmStatic
        @JvmOverloads
        public fun create(
            activity: Activity,
            placementId: String,
            useBidding: Boolean = false,
            useCache: Boolean = false
        ): Interstitial {
            // Fails fast before any fullscreen ad is created if XMediator.initialize() has not
            // run.
            if (!DependencyContainer.isInitialized()) {
                throw IllegalStateException("XMediator has not been initialized yet. Make sure to call XMediator.initialize()")
            }

            return Interstitial(
                DependencyContainer.createFullscreenAd(
                    AdType.INTERSTITIAL,
                    activity,
                    placementId,
                    useBidding,
                    useCache
                )
            )
        }
    }

    /**
     * Sets or gets the [Listener] to listen for Interstitial events
     */
    public var listener: Listener?
        get() = fullscreen.loadListener as? Listener
        set(value) {
            // The same object serves as both load and show listener, and assigning null clears
            // both. The getter reads only loadListener, and it returns null if that object is not
            // a Listener.
            fullscreen.loadListener = value
            fullscreen.showListener = value
        }

    /**
     * Returns whether this Interstitial is ready to be shown
     */
    public val isReady: Boolean
        get() = fullscreen.isShowable()

    /**
     * Starts the load process for this Interstitial
     */
    @JvmOverloads
    public fun load(
        customProperties: CustomProperties = CustomProperties()
    ) {
        fullscreen.load(customProperties)
    }

    /**
     * Shows this Interstitial
     *
     * @param activity [Activity] to show the Interstitial on
     */
    public fun show(activity: Activity) {
        // No ad space is passed in this overload, so null is forwarded.
        fullscreen.show(activity, null)
    }

    /**
     * Shows this Interstitial
     *
     * @param activity [Activity] to show the Interstitial on
     * @param adSpace Space where this Interstitial will be shown
     */
    public fun show(activity: Activity, adSpace: String) {
        fullscreen.show(activity, adSpace)
    }

    /**
     * Destroys this Interstitial releasing resources
     */
    public fun destroy() {
        fullscreen.destroy()
    }

}
