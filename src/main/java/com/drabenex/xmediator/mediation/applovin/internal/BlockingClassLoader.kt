package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * A class loader that prevents loading a specific class from the class path.
 */
internal class BlockingClassLoader(
    parent: ClassLoader,
    private val blockedClass: String,
) : ClassLoader(parent) {
    /**
     * Declared so Java callers see the checked exception.
     */
    @Throws(ClassNotFoundException::class)
    override fun loadClass(
        name: String,
        resolve: Boolean,
    ): Class<*> {
        // Every request is logged, including those passed on to the parent.
        XMediatorLogger.debug(Category.classLoader) { "$name is being loaded here" }

        if (name.startsWith("com.applovin")) {
            XMediatorLogger.debug(Category.classLoader) { "state $name" }
        }
        // Block the blocked class and its inner classes
        if (name == blockedClass || name.startsWith("${blockedClass}\$")) {
            XMediatorLogger.info(Category.classLoader) { "$name is blocked" }
            throw ClassNotFoundException(name)
        }
        // Otherwise delegate
        return super.loadClass(name, resolve)
    }
}
