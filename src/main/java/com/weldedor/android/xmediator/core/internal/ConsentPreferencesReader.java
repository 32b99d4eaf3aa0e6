/*
 * Mirrors IAB consent keys from the app's default SharedPreferences into atomic fields and pushes
 * each change to the delegate of every wrapper in listeners. register() opens the preferences
 * lazily and subscribes this object as the change listener. onSharedPreferenceChanged routes by
 * key: string keys go through dispatchPreference, which reads and logs the value and then hands it
 * to a ConsentUpdateFunction chosen by selector, while gdprApplies is handled inline as an int.
 * applyConsentTo copies values already known to a wrapper, and the static propagate methods do the
 * per-field fan-out.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;
import android.content.SharedPreferences;

import com.drabenex.xmediator.core.api.IntStringCallThunk;
import com.drabenex.xmediator.core.api.TwoStringValueSupplier;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.api.ApiDispatcher;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConsentPreferencesReader implements ConsentSource, SharedPreferences.OnSharedPreferenceChangeListener {

    public final Application application;

    public final ArrayList<SettingsWrapperBase> listeners = new ArrayList<>();
    /**
     * Null here, and -1 for gdprApplies, means the field is unset, either never read or wiped by a
     * clear; applyConsentTo skips unset fields.
     */
    public final AtomicReference<String> tcString = new AtomicReference<>(null);
    public final AtomicReference<String> acString = new AtomicReference<>(null);
    public final AtomicInteger gdprApplies = new AtomicInteger(-1);
    public final AtomicReference<String> gppSectionId = new AtomicReference<>(null);
    public final AtomicReference<String> usPrivacy = new AtomicReference<>(null);
    public final AtomicReference<String> additionalConsent = new AtomicReference<>(null);

    /**
     * Deferred so that getApplicationContext and getSharedPreferences are first called from
     * register, not from the constructor.
     */
    public final Lazy preferences$delegate;

    public ConsentPreferencesReader(Application application, kotlinx.coroutines.b0_2 scope) {
        this.application = application;
        this.preferences$delegate = LazyKt.lazy(() -> getPreferences(this));
    }

    /**
     * Static builders for the debug log lines; each joins a fixed prefix with the raw value.
     */
    public static final String informGppSectionIdMessage(String value) {
        return StringConcat.concat("Inform last GPPSectionId: ", value);
    }

    public static final String informTcStringMessage(String value) {
        return StringConcat.concat("Inform last TCString: ", value);
    }

    public static final String informAcStringMessage(String value) {
        return StringConcat.concat("Inform last ACString: ", value);
    }

    public static final String informUsPrivacyMessage(String value) {
        return StringConcat.concat("Inform last USPrivacy: ", value);
    }

    public static final String informGppStringMessage(String value) {
        return StringConcat.concat("Inform last GPPString: ", value);
    }

    public static final String initMessage() {
        return "DefaultConsentReader init";
    }

    public static final String preferencesClearedMessage() {
        return "Shared Preferences cleared";
    }

    /**
     * Only edits made after this call reach onSharedPreferenceChanged; values already stored are
     * not read here. Android keeps preference listeners by weak reference, so this reader must
     * stay strongly referenced elsewhere to keep receiving changes.
     */
    public final void register() {
        XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new FactoryInvoker(10));
        Object preferences = this.preferences$delegate.getValue();
        ((SharedPreferences) preferences).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null) {
            // A null key means the preferences were cleared
            XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new FactoryInvoker(9));
            // Resets the reader and then every listener to the unset sentinels so no stale consent
            // survives a clear; the TC and AC holders are updated alongside their plain fields.
            this.tcString.set(null);
            this.gdprApplies.set(-1);
            this.gppSectionId.set(null);
            this.acString.set(null);
            this.usPrivacy.set(null);
            this.additionalConsent.set(null);
            for (Object element : this.listeners) {
                DelegatingWrapper it = (DelegatingWrapper) element;
                it.delegate.tcString.set(null);
                it.delegate.tcStringHolder.update(null);
                it.delegate.gdprApplies.set(-1);
                it.delegate.gppSectionId.set(null);
                it.delegate.acString.set(null);
                it.delegate.acStringHolder.update(null);
                it.delegate.usPrivacy.set(null);
                it.delegate.additionalConsent.set(null);
            }
            return;
        }
        // Only these six keys are handled; any other key matches no case and is ignored.
        switch (key) {
            case "IABTCF_TCString":
                dispatchPreference(sharedPreferences, "IABTCF_TCString", new ConsentUpdateFunction(this, 0));
                break;
            case "IABTCF_AddtlConsent":
                dispatchPreference(sharedPreferences, "IABTCF_AddtlConsent", new ConsentUpdateFunction(this, 4));
                break;
            case "IABTCF_gdprApplies":
                // Read with a default of -1, so a removed key restores the unset sentinel. The
                // value is copied to listeners directly, with no ConsentUpdateFunction involved.
                int gdpr = sharedPreferences.getInt(key, -1);
                XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new IntStringCallThunk(key, gdpr, 8));
                this.gdprApplies.set(gdpr);
                for (Object element : this.listeners) {
                    DelegatingWrapper it2 = (DelegatingWrapper) element;
                    it2.delegate.gdprApplies.set(gdpr);
                }
                break;
            case "IABUSPrivacy_String":
                dispatchPreference(sharedPreferences, "IABUSPrivacy_String", new ConsentUpdateFunction(this, 1));
                break;
            case "IABGPP_HDR_GppString":
                // While the GPP toggle is off, both GPP keys are ignored and their fields keep
                // whatever value they last held.
                if (XMediatorToggles.INSTANCE.isConsentGppStringEnabled$com_weldedor_android_xmediator_core()) {
                    dispatchPreference(sharedPreferences, "IABGPP_HDR_GppString", new ConsentUpdateFunction(this, 3));
                    break;
                }
                break;
            case "IABGPP_GppSID":
                if (XMediatorToggles.INSTANCE.isConsentGppStringEnabled$com_weldedor_android_xmediator_core()) {
                    dispatchPreference(sharedPreferences, "IABGPP_GppSID", new ConsentUpdateFunction(this, 2));
                    break;
                }
                break;
        }
    }

    /**
     * Seeds a newly attached wrapper with the values seen so far. Unset fields are skipped rather
     * than written as null, so the wrapper keeps its own values for them. For example, with only
     * gdprApplies = 1 known, the wrapper gets gdprApplies 1 and nothing else changes.
     */
    public final void applyConsentTo(DelegatingWrapper wrapper) {
        String value = this.tcString.get();
        if (value != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new ApiDispatcher(value, 24));
            wrapper.delegate.tcString.set(value);
            // As in propagateTcString, the TC and AC strings also go to their holders, so both
            // copies stay in step.
            wrapper.delegate.tcStringHolder.update(value);
        }
        String value2 = this.acString.get();
        if (value2 != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new ApiDispatcher(value2, 25));
            wrapper.delegate.acString.set(value2);
            wrapper.delegate.acStringHolder.update(value2);
        }
        String value3 = this.gppSectionId.get();
        if (value3 != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new ApiDispatcher(value3, 26));
            wrapper.delegate.gppSectionId.set(value3);
        }
        String value4 = this.usPrivacy.get();
        if (value4 != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new ApiDispatcher(value4, 27));
            wrapper.delegate.usPrivacy.set(value4);
        }
        String value5 = this.additionalConsent.get();
        if (value5 != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new ApiDispatcher(value5, 28));
            wrapper.delegate.additionalConsent.set(value5);
        }
        int value6 = this.gdprApplies.get();
        if (value6 != -1) {
            wrapper.delegate.gdprApplies.set(value6);
        }
    }

    /**
     * Int overload used for the gdprApplies log line; the String overload below covers the other
     * keys.
     */
    public static final String keyChangedMessage(String key, int value) {
        return "Key Changed: " + key + " with value: " + value;
    }

    /**
     * Reads the key as a string with a null default, logs the key and value, then invokes the
     * update function. A removed key therefore propagates null to the reader and its listeners.
     */
    public static void dispatchPreference(SharedPreferences sharedPreferences, String key, Function1 function1) {
        String result = sharedPreferences.getString(key, null);
        XMediatorLogger.INSTANCE.debug_brL6HTI(ConsentUtilsTag.TAG, new TwoStringValueSupplier(key, result, 8));
        function1.invoke(result);
    }

    public static final String keyChangedMessage(String key, String value) {
        return androidx.datastore.preferences.protobuf.m0.k("Key Changed: ", key, " with value: ", value);
    }

    public static final SharedPreferences getPreferences(ConsentPreferencesReader reader) {
        // Package name plus "_preferences" in mode 0 (private) is the file Android uses for an
        // app's default shared preferences, which is where IAB consent keys are stored.
        SharedPreferences sharedPreferences = reader.application.getApplicationContext().getSharedPreferences(reader.application.getApplicationContext().getPackageName() + "_preferences", 0);
        return sharedPreferences;
    }

    /**
     * Sets the reader's own field first, then every listener's delegate field and its holder. It
     * returns Unit so that it can serve as the result of a Kotlin function.
     */
    public static final Unit propagateTcString(ConsentPreferencesReader reader, String value) {
        reader.tcString.set(value);
        for (Object element : reader.listeners) {
            DelegatingWrapper it = (DelegatingWrapper) element;
            it.delegate.tcString.set(value);
            it.delegate.tcStringHolder.update(value);
        }
        return Unit.INSTANCE;
    }

    public static final Unit propagateAcString(ConsentPreferencesReader reader, String value) {
        reader.acString.set(value);
        for (Object element : reader.listeners) {
            DelegatingWrapper it = (DelegatingWrapper) element;
            it.delegate.acString.set(value);
            it.delegate.acStringHolder.update(value);
        }
        return Unit.INSTANCE;
    }

    /**
     * This field and the two below have no holder in the delegate, so only the plain field is set.
     */
    public static final Unit propagateGppSectionId(ConsentPreferencesReader reader, String value) {
        reader.gppSectionId.set(value);
        for (Object element : reader.listeners) {
            DelegatingWrapper it = (DelegatingWrapper) element;
            it.delegate.gppSectionId.set(value);
        }
        return Unit.INSTANCE;
    }

    public static final Unit propagateUsPrivacy(ConsentPreferencesReader reader, String value) {
        reader.usPrivacy.set(value);
        for (Object element : reader.listeners) {
            DelegatingWrapper it = (DelegatingWrapper) element;
            it.delegate.usPrivacy.set(value);
        }
        return Unit.INSTANCE;
    }

    public static final Unit propagateAdditionalConsent(ConsentPreferencesReader reader, String value) {
        reader.additionalConsent.set(value);
        for (Object element : reader.listeners) {
            DelegatingWrapper it = (DelegatingWrapper) element;
            it.delegate.additionalConsent.set(value);
        }
        return Unit.INSTANCE;
    }
}
