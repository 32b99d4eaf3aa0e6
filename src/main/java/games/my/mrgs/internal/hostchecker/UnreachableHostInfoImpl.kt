package games.my.mrgs.internal.hostchecker

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSHostChecker

class UnreachableHostInfoImpl(
    override val host: String,
    override val error: MRGSError,
) : MRGSHostChecker.UnreachableHostInfo {
    /**
     * Logs and error reports show the host and error through this text.
     */
    override fun toString(): String = "MRGSHostChecker.UnreachableHostInfo(host='$host', error=$error)"
}
