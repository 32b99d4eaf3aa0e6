/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): the base class of MAX's
 * custom network adapters, which MAX makes by class name with its SDK instance.
 */
package com.applovin.mediation.adapters

import android.content.Context
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.sdk.AppLovinSdk

abstract class MediationAdapterBase(val wrappingSdk: AppLovinSdk) : MaxAdapter {
    val applicationContext: Context? get() = wrappingSdk.context.applicationContext

    /** The reward that the ad unit's settings give; none here, so adapters fall back to the default. */
    val reward: MaxReward? = null
}
