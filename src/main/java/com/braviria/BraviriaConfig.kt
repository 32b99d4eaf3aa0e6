package com.braviria

/**
 * Developer settings of the SDK. A null value leaves the remote config or the built-in default in
 * place (see AppConfig).
 */
class BraviriaConfig {
    var apiHost: String? = null
    var apiUrlPrefix: String? = null
    var debugEnabled: Boolean? = null
    var prefetchTimeout: Long? = null
    var sessionTimeout: Long? = null
}
