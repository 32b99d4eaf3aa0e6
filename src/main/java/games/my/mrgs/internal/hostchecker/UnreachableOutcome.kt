/*
 * Marks a host that failed, carrying its host and error.
 */
package games.my.mrgs.internal.hostchecker

class UnreachableOutcome(val info: UnreachableHostInfoImpl) : HostCheckOutcome()
