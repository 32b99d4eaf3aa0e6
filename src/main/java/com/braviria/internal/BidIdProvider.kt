/*
 * Supplies Koin parameters holding the fragment's "bid_id" argument; throws if the arguments or
 * that string are missing.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class BidIdProvider(
    private val fragment: OrientationFragment,
) : () -> ParametersHolder {

    override fun invoke(): ParametersHolder = parametersOf(
        requireNotNull(fragment.requireArguments().getString("bid_id")),
    )
}
