/*
 * Wraps an ifv string and a count as a one-argument function, and the argument's expected type
 * depends on kind. Each branch casts the argument, so a caller passing the wrong object gets a
 * ClassCastException.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.SharedPreferences
import com.drabenex.xmediator.core.api.entities.CustomProperties
import io.bidmachine.util.p_2

/**
 * Kind 0 writes into a [CustomProperties.Builder], any other kind stores the ifv into a [SharedPreferences.Editor]
 */
internal class BidMachineIfvAction(
    private val ifv: String,
    private val count: Int,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val count = count
                val builder = p1 as CustomProperties.Builder
                CustomPropertyWriter.putInt(ifv, count, builder)
            }
            else -> {
                val editor = p1 as SharedPreferences.Editor
                p_2.X(editor, "bid_machine_ifv", ifv)
                // The count goes under its own key as the remaining session count for the ifv,
                // next to the ifv string. This branch returns Unit, not the editor.
                editor.putInt("bid_machine_ifv_ttl_session_count_remaining", count)
                Unit
            }
        }
    }
}
