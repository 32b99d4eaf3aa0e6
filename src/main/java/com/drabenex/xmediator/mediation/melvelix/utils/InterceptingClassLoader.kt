/*
 * Class loader that logs every class request and throws ClassNotFoundException for any name
 * containing the blocked string. Every other name goes to the standard parent-first loadClass.
 */
package com.drabenex.xmediator.mediation.melvelix.utils

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.debugCategory

internal class InterceptingClassLoader(
    parent: ClassLoader,
    private val blockedClass: String
) : ClassLoader(parent) {

    override fun loadClass(name: String, resolve: Boolean): Class<*> {
        XMediatorLogger.debug(debugCategory) { "Loading class $name" }
        if (name.startsWith("com.ironsource.adapters")) {
            XMediatorLogger.debug(debugCategory) { "Loading ironSource class $name" }
        }
        // This is a substring match: with blockedClass "com.ironsource.adapters.bigo.BigoAdapter",
        // a nested class named "com.ironsource.adapters.bigo.BigoAdapter$Listener" is blocked too.
        if (name.contains(blockedClass)) {
            XMediatorLogger.debug(debugCategory) { "Blocking class $name" }
            throw ClassNotFoundException(name)
        }
        return super.loadClass(name, resolve)
    }
}
