/*
 * Routes an incoming bridge request by name to a registered handler and turns the handler's result
 * into a response string. Lookup tries single sync handlers first, then batch handlers, then async
 * factories, and each factory creates a fresh handler for every call. Arguments are decoded
 * through the shared codec into the type the handler declares as its first generic parameter.
 * Async handlers stay in activeCalls until their callback replies through the BridgeCore listener,
 * and clear releases any that are still running.
 */
package com.bytedance.sdk.component.jsbridge;

import com.bytedance.sdk.component.ufm.task.PrioritizedTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;

class JsbDispatcher {

    private final JsonCodec codec;
    private final JsbEnvironment environment;
    private final Map<String, BaseJsbHandler> handlers = new HashMap<>();
    private final KeyGroupMap<String, BatchHandler> batchHandlers = new KeyGroupMap<>();
    private final Map<String, AsyncHandler.Factory> factories = new HashMap<>();
    private final List<JsbRequest> pendingRequests = new ArrayList<>();
    private final Set<AsyncHandler> activeCalls = new HashSet<>();
    private final BridgeCore listener;

    public JsbDispatcher(BridgeConfig config, BridgeCore listener) {
        this.listener = listener;
        this.codec = config.codec;
        this.environment = config.environment;
    }

    /**
     * Returns null when no registration matches the name. A success flag of false means no reply
     * is ready yet: either an async handler will answer later, or the request failed and was
     * queued.
     */
    public DispatchResult dispatch(final JsbRequest jsbRequest, PrioritizedTask task) throws Exception {
        BaseJsbHandler call = handlers.get(jsbRequest.name);
        try {
            if (call != null && call instanceof SyncHandler) {
                jsbRequest.toString();
                return invokeSync(jsbRequest, (SyncHandler) call, task);
            }
            call = batchHandlers.get(jsbRequest.name);
            if (call != null) {
                jsbRequest.toString();
                return invokeSync(jsbRequest, (SyncHandler) call, task);
            }
            AsyncHandler.Factory factory = factories.get(jsbRequest.name);
            if (factory != null) {
                AsyncHandler handler = factory.create();
                handler.setName(jsbRequest.name);
                jsbRequest.toString();
                return invokeAsync(jsbRequest, handler, task);
            }
        } catch (IllegalStateException e) {
            com.bytedance.sdk.openadsdk.monitor.ExceptionReporter.report(e, "", "", "", 60);
            jsbRequest.toString();
            pendingRequests.add(jsbRequest);
            return new DispatchResult(false, ResponseBuilder.build());
        }
        jsbRequest.toString();
        return null;
    }

    public void register(String name, SyncHandler<?, ?> handler) {
        handler.setName(name);
        handlers.put(name, handler);
    }

    /**
     * A name that was already bound to another batch handler is moved to this one by
     * KeyGroupMap.bindAll.
     */
    public void register(Set<String> names, BatchHandler<?, ?> batchHandler) {
        batchHandler.setNames(names);
        batchHandlers.bindAll(names, batchHandler);
        Objects.toString(names);
    }

    public void register(String name, AsyncHandler.Factory factory) {
        factories.put(name, factory);
    }

    /**
     * Async calls are released first, so a later resolve or reject from them is refused instead of
     * reaching a cleared dispatcher.
     */
    public void clear() {
        for (AsyncHandler call : activeCalls) {
            call.release();
        }
        activeCalls.clear();
        handlers.clear();
        factories.clear();
        batchHandlers.clear();
    }

    /**
     * The handler's return value is serialized back into a JSON object string, and a null result
     * becomes "{}".
     */
    private DispatchResult invokeSync(final JsbRequest jsbRequest, final SyncHandler handler, PrioritizedTask task) throws Exception {
        Object result = handler.invoke(
                jsbRequest.name, parseArgs(jsbRequest.args, handler), task);
        return new DispatchResult(
                true, ResponseBuilder.build(codec.toJson(result), handler.isValid()));
    }

    private DispatchResult invokeAsync(final JsbRequest jsbRequest, final AsyncHandler handler, final PrioritizedTask task) throws Exception {
        // The handler is added before execute, so a handler that resolves synchronously inside
        // handle is removed again by its own callback.
        activeCalls.add(handler);
        handler.execute(parseArgs(jsbRequest.args, handler), task, new AsyncHandler.Callback() {
            @Override
            public void onResult(Object result) {
                // Without a listener there is nowhere to send the reply, and the handler stays in
                // activeCalls until clear.
                if (listener == null) {
                    return;
                }
                listener.respond(ResponseBuilder.build(codec.toJson(result), handler.isValid()), jsbRequest);
                activeCalls.remove(handler);
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener == null) {
                    return;
                }
                listener.respond(ResponseBuilder.build(throwable), jsbRequest);
                activeCalls.remove(handler);
            }
        });
        // This returns at once, even if the callback has already replied, because the real answer
        // travels through listener.respond.
        return new DispatchResult(false, ResponseBuilder.build());
    }

    /**
     * Example: for a handler declared as new AsyncHandler<Foo, Bar>() {}, the first type argument
     * is Foo, so the JSON is decoded into a Foo.
     */
    private Object parseArgs(String json, BaseJsbHandler handler) throws JSONException {
        return this.codec.fromJson(json, getTypeArguments(handler)[0]);
    }

    /**
     * Reads the type arguments from the handler's direct superclass, so the handler must subclass
     * a parameterized type directly.
     */
    private static Type[] getTypeArguments(Object object) {
        Type type = object.getClass().getGenericSuperclass();
        if (type != null) {
            return ((ParameterizedType) type).getActualTypeArguments();
        }
        throw new IllegalStateException("Method is not parameterized?!");
    }

    public static final class DispatchResult {

        boolean success;
        String value;

        private DispatchResult(boolean success, String value) {
            this.success = success;
            this.value = value;
        }
    }
}
