package com.drabenex.xmediator.mediation.ironsource.init

/**
 * Flags taken from the init params when the IronSource SDK is initialized.
 */
internal object IronSourceToggles {

    /**
     * These default to true until initialize copies the params' enabled flags.
     */
    internal var toggleFirst = true

    internal var toggleSecond = true

    internal var toggleThird = true
}
