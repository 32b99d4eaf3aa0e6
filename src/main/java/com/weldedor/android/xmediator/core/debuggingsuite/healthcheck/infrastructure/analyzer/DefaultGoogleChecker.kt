/*
 * Probes the classpath with Class.forName and treats ClassNotFoundException as the dependency
 * being absent.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer


internal class DefaultGoogleChecker : GoogleChecker {

    override fun hasCMPDependency(): Boolean {
        return try {
            // The standalone UMP provider is tried first, and the bundled one only if the
            // standalone one is not found.
            Class.forName("com.weldedor.xmediator.tools.ump.XMediatorGoogleUMPStandaloneCMPProvider")
            true
        } catch (e: ClassNotFoundException) {
            try {
                // Touches the bundled UMP provider class
                Class.forName("com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }

    /**
     * This returns true on every call, so with this checker CMPEvaluator always runs its Google
     * Ads consent check.
     */
    override fun hasGoogleAdsDependency(): Boolean {
        return true
    }
}
