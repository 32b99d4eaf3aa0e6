// Stand-in for the Pangle SDK's init settings and privacy flags.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private static volatile int gdprConsent = -1;
    private static volatile int doNotSell = -1;
    private static volatile int childDirected = -1;
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static void setGDPRConsent(int consent) {
        gdprConsent = consent;
    }

    public static void setDoNotSell(int value) {
        doNotSell = value;
    }

    public static void setChildDirected(int value) {
        childDirected = value;
    }

    public static int getGDPRConsent() {
        return gdprConsent;
    }

    public static int getDoNotSell() {
        return doNotSell;
    }

    public static int getChildDirected() {
        return childDirected;
    }

    public static final class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debug) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
