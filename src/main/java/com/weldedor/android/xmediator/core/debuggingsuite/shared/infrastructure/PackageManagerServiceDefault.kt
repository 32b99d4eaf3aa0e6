/*
 * Reads one string value from the app's own manifest meta-data through the package manager, and
 * returns null instead of throwing when anything fails, so callers only need a null check.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.content.Context
import android.content.pm.PackageManager
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.PackageManagerService

internal class PackageManagerServiceDefault : PackageManagerService {

    /**
     * Null comes back when the meta-data bundle is missing, the key is absent, or the lookup
     * throws; each catch logs the exception message under the debugging-suite category before
     * returning null.
     */
    override fun getAppInfoMetaDataFrom(context: Context, key: String): String? {
        return try {
            context
                .packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData
                ?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            XMediatorLogger.error(Category.debuggingSuite) { "Failed to load meta-data, NameNotFound: ${e.message}" }
            return null
        } catch (e: NullPointerException) {
            XMediatorLogger.error(Category.debuggingSuite) { "Failed to load meta-data, NullPointer: ${e.message}" }
            return null
        } catch (e: Throwable) {
            XMediatorLogger.error(Category.debuggingSuite) { "Failed to load meta-data, Throwable: ${e.message}" }
            return null
        }
    }
}
