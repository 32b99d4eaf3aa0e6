/*
 * Single-argument function that forwards a String to one of five ConsentPreferencesReader store
 * methods, chosen by a kind code fixed at construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function1;

public final class GmDelegateFunction implements Function1 {
    public final int kind;
    public final ConsentPreferencesReader reader;

    public GmDelegateFunction(ConsentPreferencesReader consentPreferencesReader, int i) {
        this.kind = i;
        this.reader = consentPreferencesReader;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Kinds 0 to 3 select the TC string, GPP section id, additional consent and US privacy
        // stores; any other value stores the AC string. The argument is cast to String, so a
        // non-String input throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ConsentPreferencesReader.storeTcString(this.reader, (String) obj);
            case 1:
                return ConsentPreferencesReader.storeGppSectionId(this.reader, (String) obj);
            case 2:
                return ConsentPreferencesReader.storeAdditionalConsent(this.reader, (String) obj);
            case 3:
                return ConsentPreferencesReader.storeUsPrivacy(this.reader, (String) obj);
            default:
                return ConsentPreferencesReader.storeAcString(this.reader, (String) obj);
        }
    }
}
