/*
 * Builds the app release protobuf message for a context. The type is "debug" or "release" from the
 * build info's debuggable flag, and each signature digest is set only when it is non-empty.
 */
package io.bidmachine;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.explorestack.protobuf.adcom.Context;

public final class AppReleaseBuilder {

    public static Context.App.Release buildAppRelease(@NonNull android.content.Context context) {
        BuildInfo info = BuildInfo.obtain(context);
        Context.App.Release.Builder newBuilder = Context.App.Release.newBuilder();
        newBuilder.setType(info.isDebuggable() ? "debug" : "release");
        String sha1Signature = info.getSha1Signature(context);
        // TextUtils.isEmpty treats null and "" the same, so a missing signature leaves the field
        // unset instead of passing null to the builder.
        if (!TextUtils.isEmpty(sha1Signature)) {
            newBuilder.setSignatureSHA1(sha1Signature);
        }
        String sha256Signature = info.getSha256Signature(context);
        if (!TextUtils.isEmpty(sha256Signature)) {
            newBuilder.setSignatureSHA256(sha256Signature);
        }
        return newBuilder.build();
    }
}
