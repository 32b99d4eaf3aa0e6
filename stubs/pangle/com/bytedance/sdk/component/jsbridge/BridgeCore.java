// Stand-in for the Pangle SDK's bridge transport: hands each call to the held JsbDispatcher and
// sends the answers back to the page.
package com.bytedance.sdk.component.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.component.ufm.task.PrioritizedTask;

public abstract class BridgeCore {
    JsbDispatcher dispatcher;
    final Handler main = new Handler(Looper.getMainLooper());

    void attach(BridgeConfig config) {
        dispatcher = new JsbDispatcher(config, this);
        onAttach(config);
    }

    protected abstract void onAttach(BridgeConfig config);

    /** Sends one answer to the page. */
    abstract void respond(String response, JsbRequest request);

    void destroy() {
        dispatcher.clear();
    }

    /** A call from the page: dispatched on the main thread, answered now or when its handler is done. */
    protected void call(String message) {
        final JsbRequest request;
        try {
            request = JsbRequest.parse(message);
        } catch (Exception e) {
            com.bytedance.sdk.openadsdk.monitor.ExceptionReporter.report(e, "", "", "", 0);
            return;
        }
        main.post(new PrioritizedTask("jsb-" + request.name) {
            @Override
            public void run() {
                try {
                    JsbDispatcher.DispatchResult result = dispatcher.dispatch(request, this);
                    if (result == null) {
                        respond(ResponseBuilder.build(new IllegalArgumentException("no handler for " + request.name)), request);
                    } else if (result.success) {
                        respond(result.value, request);
                    }
                } catch (Exception e) {
                    respond(ResponseBuilder.build(e), request);
                }
            }
        });
    }
}
