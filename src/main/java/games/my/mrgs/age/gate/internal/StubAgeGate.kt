/*
 * Implements an age gate that does no work. requestAgeRange always answers with a null response
 * and a null error on the UI thread. setUp ignores its arguments, so it performs no validation.
 * Config still comes from the shared AgeGateStorage.
 */
package games.my.mrgs.age.gate.internal

import android.content.Context
import games.my.mrgs.MRGSError
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeGateConfig
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.utils.optional.BiConsumer

internal class StubAgeGate : MRGSAgeGate() {

    override val config: MRGSAgeGateConfig
        get() = AgeGateStorage.config

    override fun requestAgeRange(context: Context, callback: BiConsumer<MRGSAgeRangeResponse?, MRGSError?>) {
        // Posted to the UI thread even though there is nothing to compute.
        ThreadUtils.runOnUiThread { callback.accept(null, null) }
    }

    override fun setUp(context: Context, projectId: String, projectSecret: String) {
        // Nothing to do here.
    }
}
