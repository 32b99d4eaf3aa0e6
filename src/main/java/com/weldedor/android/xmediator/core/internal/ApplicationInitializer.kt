/*
 * Attaches the application to every registered adapter, one after another.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application

class ApplicationInitializer(private val application: Application) {
    suspend operator fun invoke() = AdapterRegistry.adapters.forEach { it.attach(application) }
}
