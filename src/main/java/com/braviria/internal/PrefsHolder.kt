package com.braviria.internal

/**
 * Holds the provider of the preferences.
 */
internal class PrefsHolder(val prefsProvider: v9.g)
