/*
 * Lazily builds a failure message naming the presenter's current bid ad id.
 */
package com.braviria.internal

class AdErrorMessage(
    private val presenter: AbstractAd,
) : () -> String {

    override fun invoke() = "Couldn't show advertising: ${presenter.bid?.adId}"
}
