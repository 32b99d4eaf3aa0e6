package com.braviria.internal

import games.my.mrgs.MRGService

internal object MrgsAvailabilityCheck : Function0<Boolean> {
    override fun invoke() = runCatching {
        // Touching the class fails when MRGS is not on the classpath
        MRGService.a
        true
    }.getOrElse {
        // runCatching catches any Throwable, so every failure is reported and yields false.
        ErrorReporter.CORE.report(
            ClassNotFoundMessage(
                "games.my.mrgs.MRGService",
            )
        )
        false
    }
}
