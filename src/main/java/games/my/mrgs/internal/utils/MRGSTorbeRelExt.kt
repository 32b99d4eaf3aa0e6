/*
 * getDiagnosticInfo always returns null here, so withDiagnostic never runs its block.
 */
package games.my.mrgs.internal.utils

import androidx.annotation.Keep
import app.torberel.TorbeRel

@Keep
inline fun <reified T : TorbeRel> getDiagnosticInfo(): T? = null

@Keep
inline fun <reified T : TorbeRel> withDiagnostic(block: T.() -> Unit) {
    getDiagnosticInfo<T>()?.block()
}
