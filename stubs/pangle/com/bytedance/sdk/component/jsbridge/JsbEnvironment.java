// Stand-in for the Pangle SDK's JS bridge environment: the page the bridge serves.
package com.bytedance.sdk.component.jsbridge;

public final class JsbEnvironment {
    public final String pageUrl;

    public JsbEnvironment(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
