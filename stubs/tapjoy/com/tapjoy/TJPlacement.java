// Stand-in for the Tapjoy SDK's placement: content is asked of the placement service with the
// held content request (CurrencyRequest) and shown in a web view screen.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.tapjoy.connect.ContentResponse;
import app.tapjoy.connect.CurrencyRequest;
import app.tapjoy.connect.HttpRequest;
import app.tapjoy.connect.StatusFlags;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TJPlacement {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final String name;
    final TJPlacementListener listener;
    volatile String content;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentReady() {
        return content != null;
    }

    public boolean isContentAvailable() {
        return content != null;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            TapjoyUtil.runOnMainThread(() -> listener.onRequestFailure(this, new TJError(0, "Tapjoy is not connected")));
            return;
        }
        EXECUTOR.execute(() -> {
            CurrencyRequest request = new CurrencyRequest();
            ((StatusFlags) request.getData()).placementName = name;
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Tapjoy-SDK-Key", TapjoyConnectCore.getInstance().getSdkKey());
            ContentResponse response = HttpRequest.INSTANCE.postJson(CurrencyRequest.getCONTENT_URL(), headers,
                    request.toJson().toString());
            TapjoyUtil.runOnMainThread(() -> {
                if (response.getStatus() == 200) {
                    content = response.getContent();
                    listener.onRequestSuccess(this);
                    listener.onContentReady(this);
                } else if (response.getStatus() == 204) {
                    listener.onRequestSuccess(this);
                } else {
                    listener.onRequestFailure(this, new TJError(response.getStatus(), String.valueOf(response.getContent())));
                }
            });
        });
    }

    public void showContent() {
        Activity activity = Tapjoy.getActivity();
        Context context = activity != null ? activity : TapjoyConnectCore.getInstance().getContext();
        if (content == null || context == null) {
            return;
        }
        TJAdUnitActivity.showing = this;
        Intent intent = new Intent(context, TJAdUnitActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
