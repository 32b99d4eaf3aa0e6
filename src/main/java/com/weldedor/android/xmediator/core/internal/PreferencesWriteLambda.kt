/*
 * Writes the given host list as Gson JSON under HostStorage.savedHostsKey within a preferences
 * edit.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun preferencesWriteLambda(p: MutablePreferences, thi: HostStorage, defaultHosts: List<*>) {
    p[HostStorage.savedHostsKey] = thi.gson.toJson(defaultHosts)
}
