/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): the interface of MAX's
 * network adapters, whose initialization status the project's code resets.
 */
package com.applovin.mediation.adapter

interface MaxAdapter {
    enum class InitializationStatus { NOT_INITIALIZED, INITIALIZING, INITIALIZED_SUCCESS, INITIALIZED_FAILURE, DOES_NOT_APPLY }

    val sdkVersion: String
    val adapterVersion: String
}
