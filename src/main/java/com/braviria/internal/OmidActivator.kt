/*
 * Activates the OMID SDK if it is not already active and reports whether it is now active; any
 * failure is logged and returns false.
 */
package com.braviria.internal

import android.content.Context
import com.iab.omid.library.mygames.Omid

internal class OmidActivator {
    fun activate(context: Context): Boolean {
        return try {
            if (!Omid.isActive()) {
                // Double-checked: the second isActive check inside the lock keeps two threads from
                // both calling activate.
                synchronized(this) {
                    if (!Omid.isActive()) {
                        Omid.activate(context)
                    }
                }
            }
            Omid.isActive()
        } catch (e: Throwable) {
            ErrorReporter.CORE.logError(e) { activationErrorMessage() }
            false
        }
    }

    private fun activationErrorMessage(): String = "Couldn't activate Omid SDK."
}
