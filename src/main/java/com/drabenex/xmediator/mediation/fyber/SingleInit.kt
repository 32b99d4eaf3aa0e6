package com.drabenex.xmediator.mediation.fyber

/**
 * The params of the initialization that succeeded, so a later init with another app id is told
 * apart from a repeat of the same one.
 */
internal class SingleInit {
    var initParams: FyberInitParams? = null
}
