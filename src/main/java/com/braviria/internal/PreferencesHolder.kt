/*
 * Wraps SharedPreferences held in a Lazy, created on the first prefsProvider.value access.
 */
package com.braviria.internal

import android.content.SharedPreferences

internal class PreferencesHolder(val prefsProvider: Lazy<SharedPreferences>)
