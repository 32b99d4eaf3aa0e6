package games.my.mrgs.internal.hostchecker

/**
 * What the check of one host ended with: a [ReachableOutcome] or an [UnreachableOutcome].
 */
sealed class HostCheckOutcome
