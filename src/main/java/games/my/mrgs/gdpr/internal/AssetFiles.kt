/*
 * Verifies that a path names a packaged asset, throwing IllegalStateException otherwise, so
 * callers fail before showing it.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import java.io.File

fun Activity.requireAssetFile(pathname: String) {
    val file = File(pathname)
    // A bare name has no parent, so the asset root "" is listed. For "gdpr/a.html" the folder
    // "gdpr" is listed.
    val assets = assets.list(file.parent ?: "") ?: throw IllegalStateException("assets list is null.")
    if (assets.contains(file.name).not()) {
        throw IllegalStateException(" Couldn't find file in assets: $pathname")
    }
}
