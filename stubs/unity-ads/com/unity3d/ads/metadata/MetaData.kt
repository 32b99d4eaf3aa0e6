// Stand-in for the Unity Ads SDK's publisher metadata (privacy and other flags), kept in its
// preferences when committed.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE)
    private val pending = HashMap<String, Any?>()

    operator fun set(key: String, value: Any?): Boolean {
        pending[key] = value
        return true
    }

    fun commit() {
        prefs.edit().apply { pending.forEach { (key, value) -> putString(key, value?.toString()) } }.apply()
        pending.clear()
    }
}
