/*
 * Builds an OrientationListener on the fragment's context that reports changes to its
 * onOrientationChanged.
 */
package com.braviria.internal

class OrientationListenerFactory(
    private val fragment: OrientationFragment
) : () -> OrientationListener {
    override fun invoke()  = OrientationListener(fragment.requireContext(), fragment::onOrientationChanged)
}
