/*
 * Marks a host that answered over HTTP, carrying its info.
 */
package games.my.mrgs.internal.hostchecker

class ReachableOutcome(val info: HostInfoImpl) : HostCheckOutcome()
