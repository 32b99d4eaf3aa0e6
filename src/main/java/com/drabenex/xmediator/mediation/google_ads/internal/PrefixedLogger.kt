/*
 * Wraps the shared logger so each message from one placement starts with the network name and ends
 * with a tag naming network, adapter and placement. Each method passes a lambda, so message() runs
 * only if XMediatorLogger invokes it.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

public class PrefixedLogger(
    public val tag: String,
    public val adapterName: String,
    public val placementId: String,
    public val networkName: String
) {

    public fun logDebug(message: () -> String) {
        // For example, network N, adapter A, placement p1 and message Loaded give "[N] Loaded |
        // (NetworkName=N Adapter=A PlacementId=p1)".
        XMediatorLogger.debug(tag) {
            "[$networkName] ${message()} | (NetworkName=$networkName Adapter=$adapterName PlacementId=$placementId)"
        }
    }

    public fun logError(message: () -> String) {
        XMediatorLogger.error(tag) {
            "[$networkName] ${message()} | (NetworkName=$networkName Adapter=$adapterName PlacementId=$placementId)"
        }
    }

    public fun logInfo(message: () -> String) {
        XMediatorLogger.info(tag) {
            "[$networkName] ${message()} | (NetworkName=$networkName Adapter=$adapterName PlacementId=$placementId)"
        }
    }

    public fun logWarning(message: () -> String) {
        XMediatorLogger.warning(tag) {
            "[$networkName] ${message()} | (NetworkName=$networkName Adapter=$adapterName PlacementId=$placementId)"
        }
    }
}
