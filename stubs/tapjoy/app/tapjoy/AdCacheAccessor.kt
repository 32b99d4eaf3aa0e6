// Stand-in for the Tapjoy SDK's request target that PostThread posts to: a base URL and two paths.
package app.tapjoy

class AdCacheAccessor(val baseUrl: String, val primaryPath: String, val secondaryPath: String)
