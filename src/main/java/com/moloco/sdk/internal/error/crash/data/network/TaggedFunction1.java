/*
 * Wraps one captured string in a Function1. Its invoke picks a branch by caseIndex, casts the
 * argument to the type that branch needs, and forwards the string to a static helper or applies it
 * directly. The branches reach the crash-delivery header step and URI, request and preference
 * builders. Both fields are final, so an instance always takes the same branch.
 */
package com.moloco.sdk.internal.error.crash.data.network;

import android.net.Uri;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import com.drabenex.xmediator.core.api.entities.CustomProperties;
import com.drabenex.xmediator.core.api.entities.UserProperties;
import com.moloco.sdk.internal.publisher.nativead.ui.NativeAdComponents;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;
import com.weldedor.android.xmediator.core.internal.UserPropertiesManager;

import games.my.mrgs.internal.api.RequestBuilder;

import gj.n_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import heartbeat.g;

/**
 * Function1 that dispatches on {@code caseIndex} and passes the captured string along.
 */
public final class TaggedFunction1 implements Function1 {
    public final int caseIndex;
    public final String value;

    public TaggedFunction1(String value, int caseIndex) {
        this.caseIndex = caseIndex;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // An argument of the wrong type for the chosen branch throws ClassCastException at the
        // cast. Any index outside 0 to 6, negative ones included, takes the default branch.
        switch (this.caseIndex) {
            case 0:
                return CrashReportNetworkDataSourceImpl.SendCrashEnvelopeCoroutine.addAuthHeader(this.value, (n_2) obj);
            case 1:
                return NativeAdComponents.Semantics.applySemantics(this.value, (SemanticsPropertyReceiver) obj);
            case 2:
                return PersistentTransport.Sender.configureRequest(this.value, (n_2) obj);
            case 3:
                return UserPropertiesManager.removeProperty(this.value, (CustomProperties.Builder) obj);
            case 4:
                return UserPropertiesManager.withUserId(this.value, (UserProperties) obj);
            case 5:
                // Builds a content URI in place on the given builder, with the captured string as
                // the platform query parameter. It returns Unit because the builder is changed
                // rather than replaced.
                Uri.Builder builder = (Uri.Builder) obj;
                builder.scheme("content");
                builder.authority("mrgs_app_age_gate_sandbox");
                builder.path("getUserAgeData");
                builder.appendQueryParameter("platform", this.value);
                return Unit.INSTANCE;
            case 6:
                ((RequestBuilder) obj).setUrl("https://" + this.value + "/country2");
                return Unit.INSTANCE;
            default:
                // Calls e on the receiver with the key field g.d and the captured string. It then
                // passes the same receiver and string to g.d and returns null instead of Unit.
                androidx.datastore.preferences.core.b_2 preferences = (androidx.datastore.preferences.core.b_2) obj;
                androidx.datastore.preferences.core.e_2 key = g.d;
                String text = this.value;
                preferences.e(key, text);
                g.d(preferences, text);
                return null;
        }
    }

    /**
     * Fixes caseIndex at 7, so invoke always takes the default branch with the given string.
     */
    public TaggedFunction1(g storage, String value) {
        this.caseIndex = 7;
        this.value = value;
    }
}
