package com.drabenex.xmediator.mediation.moloco.utils

import com.moloco.sdk.publisher.MolocoAdError

/**
 * A Moloco error as one log line: its type, code and description.
 */
fun describe(error: MolocoAdError): String = "${error.errorType.name} (${error.errorType.errorCode}): ${error.description}"
