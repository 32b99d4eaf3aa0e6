/*
 * Pairs a host name with a timeout value, both fixed at construction.
 */
package games.my.mrgs.internal.api

class HostInfo(@JvmField val host: String, @JvmField val timeout: Float)
