/*
 * Carries one unreachable host together with the MRGSError that describes its failure, and exposes
 * both through the MRGSHostChecker.UnreachableHostInfo interface.
 */
package games.my.mrgs.internal.hostchecker

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSHostChecker

class UnreachableHostInfoImpl(
    private val host: String,
    private val error: MRGSError,
) : MRGSHostChecker.UnreachableHostInfo {

    override fun getHost(): String = host

    override fun getError(): MRGSError = error

    override fun toString(): String = "MRGSHostChecker.UnreachableHostInfo(host='$host', error=$error)"
}
