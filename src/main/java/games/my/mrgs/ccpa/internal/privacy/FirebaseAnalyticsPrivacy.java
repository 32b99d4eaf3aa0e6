/*
 * Switches ad personalization in Firebase Analytics by reading field a of the FirebaseAnalytics
 * instance and passing newly built i7_2 or m7 objects to its method a, rather than going through a
 * public setter. Allowing sends the allow_personalized_ads property as "true" and then passes an
 * m7 carrying Boolean.TRUE. Preventing sends only the property as "false", so the m7 step has no
 * counterpart here. Both methods catch and log any throwable.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.measurement.i7_2;
import com.google.android.gms.internal.measurement.m7;
import com.google.android.gms.internal.measurement.w7_2;
import com.google.firebase.analytics.FirebaseAnalytics;

class FirebaseAnalyticsPrivacy extends PrivacyLibrary {

    private static final String LIBRARY_CLASS = "com.google.firebase.analytics.FirebaseAnalytics";

    public FirebaseAnalyticsPrivacy(@NonNull Context context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        try {
            w7_2 measurement = FirebaseAnalytics.getInstance(context).a;
            measurement.a(new i7_2(measurement, null, "allow_personalized_ads", "true", false));
            w7_2 collectionMeasurement = FirebaseAnalytics.getInstance(context).a;
            collectionMeasurement.a(new m7(collectionMeasurement, Boolean.TRUE));
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            w7_2 measurement = FirebaseAnalytics.getInstance(context).a;
            // Same property name and flags as in allowShareData; only the string value differs.
            measurement.a(new i7_2(measurement, null, "allow_personalized_ads", "false", false));
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }
}
