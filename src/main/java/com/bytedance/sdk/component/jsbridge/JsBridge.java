package com.bytedance.sdk.component.jsbridge;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JsBridge {

    private final BridgeConfig config;
    private final BridgeCore core;
    private final WebView webView;
    private final List<BridgeFilter> handlers = new ArrayList<>();
    private volatile boolean released = false;

    public JsBridge(BridgeConfig config) {
        this.config = config;
        if (config.webView != null) {
            // use WebView
            core = config.core == null ? new DefaultBridgeCore() : config.core;
        } else {
            core = config.core;
        }
        core.attach(config);
        this.webView = config.webView;
        handlers.add(config.filter);
        ResponseBuilder.build(config.responseConfig);
    }

    private void checkNotReleased() {
        if (released) {
            DebugAssert.throwIfDebug(new IllegalStateException("JsBridge2 is already released!!!"));
        }
    }

    /**
     * 配置 JSB Bridge
     * @param webView 要绑定的 webView
     * @return BridgeConfig 返回构建的 JSB 配置
     * */
    public static BridgeConfig builder(WebView webView) {
        return new BridgeConfig(webView);
    }

    /**
     * 同步 JSB 调用
     * @param name JSB 名称
     * @param handler SyncHandler 回调方法
     * */
    public JsBridge register(String name, SyncHandler<?, ?> handler) {
        return register(name, null, handler);
    }

    /**
     * 批量同步 JSB 调用
     * @param names JSB 名称列表
     * @param batchHandler BatchHandler 回调方法
     * */
    public JsBridge register(Set<String> names, BatchHandler<?, ?> batchHandler) {
        return register(names, null, batchHandler);
    }

    /**
     * 同步 JSB 调用
     * @param name JSB 名称
     * @param group 分组（当前未使用）
     * @param handler SyncHandler 回调方法
     * */
    public JsBridge register(String name, String group, SyncHandler<?, ?> handler) {
        checkNotReleased();
        core.dispatcher.register(name, handler);
        return this;
    }

    /**
     * 批量同步 JSB 调用
     * @param names JSB 名称列表
     * @param group 分组（当前未使用）
     * @param batchHandler 回调方法
     * */
    public JsBridge register(Set<String> names, String group, BatchHandler<?, ?> batchHandler) {
        checkNotReleased();
        core.dispatcher.register(names, batchHandler);
        return this;
    }

    /**
     * 异步 JSB 调用
     * @param name JSB 名称
     * @param factory AsyncHandler 回调方法
     * */
    public JsBridge register(String name, AsyncHandler.Factory factory) {
        return register(name, null, factory);
    }

    /**
     * 异步 JSB 调用
     * @param name JSB 名称
     * @param group 分组（当前未使用）
     * @param factory AsyncHandler 回调方法
     * */
    public JsBridge register(String name, String group, AsyncHandler.Factory factory) {
        checkNotReleased();
        core.dispatcher.register(name, factory);
        return this;
    }

    public void release() {
        if (!released) {
            core.destroy();
            released = true;
            for (BridgeFilter handler : handlers) {
            }
        }
    }
}
