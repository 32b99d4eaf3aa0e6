/*
 * Holds one finished check's reachable and unreachable hosts, copied on construction so later
 * changes to the caller's lists don't show through.
 */
package games.my.mrgs.internal.hostchecker

import games.my.mrgs.MRGSHostChecker

class HostCheckResultImpl(
    hosts: List<MRGSHostChecker.HostInfo>,
    unreachableHosts: List<MRGSHostChecker.UnreachableHostInfo>
) : MRGSHostChecker.HostCheckResult {

    private val hosts: List<MRGSHostChecker.HostInfo> = hosts.toList()

    private val unreachableHosts: List<MRGSHostChecker.UnreachableHostInfo> = unreachableHosts.toList()

    override fun getHosts(): List<MRGSHostChecker.HostInfo> = hosts

    override fun getUnreachableHosts(): List<MRGSHostChecker.UnreachableHostInfo> = unreachableHosts

    /**
     * HostChecker passes hosts sorted fastest first, so this is the quickest host; null if none
     * responded.
     */
    override fun getBestHost(): MRGSHostChecker.HostInfo? = hosts.firstOrNull()
}
