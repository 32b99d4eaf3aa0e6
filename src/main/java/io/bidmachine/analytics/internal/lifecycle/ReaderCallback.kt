/*
 * Delivers a batch of reader outcomes, each pairing a rule with an optional data hash and optional
 * error.
 */
package io.bidmachine.analytics.internal.lifecycle

import io.bidmachine.analytics.ReaderConfig
import io.bidmachine.analytics.internal.error.ReadErrorInfo

internal interface ReaderCallback {

    fun onResult(results: List<Data>)

    data class Data(val rule: ReaderConfig.Rule, val dataHash: String? = null, val error: ReadErrorInfo? = null)

}
