/*
 * Supplies a java.lang.reflect InvocationHandler for dynamic proxies, with its behaviour fixed by
 * index. Each invoke forwards the proxy, the called Method and its arguments untouched to a
 * handler in DeveloperSettingsHelper or TestingTool.GoogleTestingTool. That handler's result
 * becomes the result of the proxied call.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class DeveloperSettingsProxyHandler implements InvocationHandler {
    public final int index;

    public DeveloperSettingsProxyHandler(int i) {
        this.index = i;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        switch (this.index) {
            case 0:
                return DeveloperSettingsHelper.handleListenerInvocation(obj, method, objArr);
            case 1:
                return DeveloperSettingsHelper.handleCallbackInvocation(obj, method, objArr);
            case 2:
                return TestingTool.GoogleTestingTool.handleInitializationInvocation(obj, method, objArr);
            // Index 3 and any other unmatched value use the status handler.
            default:
                return TestingTool.GoogleTestingTool.handleStatusInvocation(obj, method, objArr);
        }
    }
}
