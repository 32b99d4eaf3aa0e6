/*
 * Wraps an Omid AdSession so that starting or finishing it also writes a debug log line first.
 */
package com.braviria.internal

import com.iab.omid.library.mygames.adsession.AdSession

internal class OmidSessionWrapper(private val session: AdSession) {

    fun start() {
        ErrorReporter.ADS.debug { "Omid session started" }
        session.start()
    }

    fun finish() {
        ErrorReporter.ADS.debug { "Omid session finished" }
        session.finish()
    }
}
