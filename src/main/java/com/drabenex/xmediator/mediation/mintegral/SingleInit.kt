package com.drabenex.xmediator.mediation.mintegral

/**
 * The params of the initialization that succeeded, so a later init with other credentials is told
 * apart from a repeat of the same one.
 */
internal class SingleInit {
    var params: MintegralInitParams? = null
}
