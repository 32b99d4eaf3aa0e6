package com.drabenex.xmediator.mediation.unity

/**
 * The params of the initialization that succeeded, so a later init with another game id is told
 * apart from a repeat of the same one.
 */
internal class SingleInit {
    var initParams: UnityInitParams? = null
}
