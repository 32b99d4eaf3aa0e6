// Stand-in for the Unity Ads SDK's privacy-related device readings, warmed up before init needs them.
package com.unity3d.ads.core.data.datasource

import android.content.Context
import android.provider.Settings

class PrivacyDeviceInfoDataSource(private val context: Context) {
    @Volatile
    var androidId: String? = null
        private set

    fun warmUp() {
        androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
