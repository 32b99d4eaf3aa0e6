/*
 * Serves as the InvocationHandler of a dynamic proxy, passing each proxied call's proxy, method
 * and arguments unchanged to one of two ad-inspector-closed handlers: code 0 goes to
 * DeveloperSettingsScreenKt, and any other code goes to the testing tool.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ProxyInvocationHandler implements InvocationHandler {
  public final int type;

  public ProxyInvocationHandler(int type) {
    this.type = type;
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) {
    switch (type) {
      case 0:
        return DeveloperSettingsScreenKt.onAdInspectorClosedInvoke(proxy, method, args);
      default:
        return TestingTool.GoogleTestingTool.handleAdInspectorClosed(proxy, method, args);
    }
  }
}
