/*
 * Stand-in for a merged helper class: the form that the service start creates, kind 9, which asks
 * the backend for the remote config once the device id is known: POST api/{app_id}/config through
 * the V2 sending buffer. The answer reaches the "config" listener (RemoteConfigManager). Kind 8
 * sends the metrics collected while the app was in front, once the device id is known.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui;

import org.json.JSONObject;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.BufferAddTask;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.ServerConfig;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.api.RequestBuilder;
import games.my.mrgs.internal.api.TaggedConfig;
import util.StringUtils;

public final class v0_2 implements MRGSDevice.CallbackOpenUDID {
    private final Object target;
    private final int kind;

    public v0_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void result(String openUdid) {
        if (kind == 8) {
            TransferManager.submitRequest((MRGSMap) target);
            return;
        }
        TaggedConfig api = (TaggedConfig) target;
        try {
            JSONObject body = new JSONObject();
            body.put("mobTrackingEnabled", 0);
            RequestBuilder builder = new RequestBuilder();
            builder.setUrl(((ServerConfig) api.config).buildApiUrl(api.tag, "config"));
            builder.setMethod(Method.POST, com.google.android.gms.internal.consent_sdk.y_2.d(MediaType.APPLICATION_JSON, body.toString()));
            StringUtils.execute(new BufferAddTask(builder.build(), 1));
        } catch (Exception e) {
            MRGSLog.error("couldn't request the remote config", e);
        }
    }
}
