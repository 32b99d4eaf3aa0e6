// Stand-in for the Moloco SDK's metrics endpoint setting: where and how often metrics are sent.
package com.moloco.sdk.internal.configs

class MetricsEndpointConfig(val url: String, val pollingIntervalSeconds: Int)
