// Stand-in for the Pangle SDK's request timing contract.
package com.bytedance.sdk.component.network;

public interface RequestMetrics {
}
