// Stand-in for the Pangle SDK's JS bridge call filter; every call passes.
package com.bytedance.sdk.component.jsbridge;

public class BridgeFilter {
}
