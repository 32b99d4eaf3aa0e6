// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.j7_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.internal.measurement.m7;
import com.google.android.gms.internal.measurement.w7_2;

import dispatch.AppInstanceIdCallable;

import io.bidmachine.z0_2;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class FirebaseAnalytics {
    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    /** GRANTED comes first: callers map ordinal 0 to "granted" and 1 to "denied". */
    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics s_instance;

    /** The measurement client that runs every call. */
    public final w7_2 a;
    /** The executor of the app instance id task, made by the first caller that needs it. */
    public z0_2 b;

    private FirebaseAnalytics(Context context) {
        a = new w7_2(context);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (s_instance == null) s_instance = new FirebaseAnalytics(context.getApplicationContext());
        return s_instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        a.a(new m7(a, enabled));
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        Bundle bundle = new Bundle();
        for (Map.Entry<ConsentType, ConsentStatus> entry : consent.entrySet()) {
            bundle.putString(entry.getKey().name().toLowerCase(), entry.getValue().name().toLowerCase());
        }
        a.a(new j7_2(a, bundle, 1));
    }

    /** The app instance id, worked out on the analytics executor (MRGS asks for it by reflection). */
    public Task<String> getAppInstanceId() {
        synchronized (FirebaseAnalytics.class) {
            if (b == null) b = new z0_2(0, 1, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(100), 1);
        }
        return Tasks.call(b, new AppInstanceIdCallable(this, 3));
    }
}
