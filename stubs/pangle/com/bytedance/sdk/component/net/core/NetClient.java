// Stand-in for the Pangle SDK's HTTP client settings, built per use.
package com.bytedance.sdk.component.net.core;

import java.util.concurrent.TimeUnit;

public final class NetClient {
    public final String name;
    public final long connectTimeoutMs;
    public final long readTimeoutMs;
    public final long writeTimeoutMs;

    private NetClient(Builder builder) {
        name = builder.name;
        connectTimeoutMs = builder.connectTimeoutMs;
        readTimeoutMs = builder.readTimeoutMs;
        writeTimeoutMs = builder.writeTimeoutMs;
    }

    public static final class Builder {
        private final String name;
        private long connectTimeoutMs;
        private long readTimeoutMs;
        private long writeTimeoutMs;

        public Builder(String name) {
            this.name = name;
        }

        public Builder connectTimeout(long time, TimeUnit unit) {
            connectTimeoutMs = unit.toMillis(time);
            return this;
        }

        public Builder readTimeout(long time, TimeUnit unit) {
            readTimeoutMs = unit.toMillis(time);
            return this;
        }

        public Builder writeTimeout(long time, TimeUnit unit) {
            writeTimeoutMs = unit.toMillis(time);
            return this;
        }

        public NetClient build() {
            return new NetClient(this);
        }
    }
}
