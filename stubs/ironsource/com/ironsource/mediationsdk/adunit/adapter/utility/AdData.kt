/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): what a custom
 * adapter is handed with each call, and its error types.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility

class AdData(val serverData: String?, val configuration: Map<String, Any?>)

enum class AdapterErrorType { ADAPTER_ERROR_TYPE_INTERNAL, ADAPTER_ERROR_TYPE_NO_FILL, ADAPTER_ERROR_TYPE_AD_EXPIRED }
