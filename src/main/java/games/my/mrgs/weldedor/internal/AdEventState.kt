package games.my.mrgs.weldedor.internal

import app.torberel.TorbeRel

/**
 * The mediation bridge's entry in the integration check. Flags are only ever set from false to
 * true by this module.
 */
internal class AdEventState private constructor() : TorbeRel() {
    var impressionReported = false
    var loadReported = false

    override fun getIntegrationResult(): String =
        "MRGSX3MAds{" +
            "\n\t" + "isEnabled: " + true +
            "\n\t" + "isImpressionReported: " + impressionReported +
            "\n\t" + "isLoadReported: " + loadReported +
            "\n}"
}
