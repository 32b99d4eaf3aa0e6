/*
 * Stand-in for the Didomi consent SDK (not served by the registry). It keeps the SDK's calls and
 * events; the consent notice is a plain dialog ("Agree and close", "Disagree", "Learn more") and
 * the preferences a list of the purposes and vendors to tick. Choices are kept in the shared
 * preferences "didomi_stand_in", and the IAB TCF keys are written to the default shared preferences
 * the way a TCF consent tool writes them.
 *
 * Whether consent is required is the stand-in's own answer: true unless a test or the start says
 * otherwise through Didomi.StandIn. The stand-in can also be told to fail initialization once.
 */
package io.didomi.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.ErrorEvent;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickDisagreeEvent;
import io.didomi.sdk.events.NoticeClickMoreInfoEvent;
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent;
import io.didomi.sdk.events.ReadyEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.functionalinterfaces.DidomiEventListener;
import io.didomi.sdk.models.CurrentUserStatus;
import io.didomi.sdk.models.UserStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Didomi {
    /** Purposes the stand-in's notice asks about. */
    public static final List<String> PURPOSES = Collections.unmodifiableList(Arrays.asList(
            "cookies", "create_ads_profile", "select_personalized_ads", "measure_ad_performance"));
    /** Vendors the stand-in's notice asks about. */
    public static final List<String> VENDORS = Collections.unmodifiableList(Arrays.asList(
            "google", "c:googleana-4TXnJigR"));

    private static final String PREFS = "didomi_stand_in";
    private static final Didomi INSTANCE = new Didomi();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<DidomiEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DidomiCallable> readyCallables = new ArrayList<>();
    private volatile boolean ready;
    private volatile boolean noticeVisible;
    private volatile boolean preferencesVisible;
    private Application application;
    private DidomiInitializeParameters parameters;

    public static Didomi getInstance() {
        return INSTANCE;
    }

    /** What the stand-in answers where the real SDK asks its servers. */
    public static final class StandIn {
        static volatile boolean consentRequired = true;
        static volatile String nextInitError;

        private StandIn() {
        }

        /** Whether the user is one consent is required from (default true). */
        public static void setConsentRequired(boolean required) {
            consentRequired = required;
        }

        /** The next initialize fails with this message instead of becoming ready. */
        public static void failNextInitialization(String message) {
            nextInitError = message;
        }

        /** Back to a fresh SDK: not ready, no listeners, consent required, choices kept. */
        public static void resetState() {
            consentRequired = true;
            nextInitError = null;
            INSTANCE.ready = false;
            INSTANCE.noticeVisible = false;
            INSTANCE.preferencesVisible = false;
            INSTANCE.listeners.clear();
            synchronized (INSTANCE.readyCallables) {
                INSTANCE.readyCallables.clear();
            }
            INSTANCE.parameters = null;
        }
    }

    public void initialize(Application application, DidomiInitializeParameters parameters) {
        if (application == null || parameters == null) {
            throw new IllegalArgumentException("Application and parameters are required");
        }
        if (parameters.getApiKey() == null || parameters.getApiKey().trim().isEmpty()) {
            throw new IllegalArgumentException("The API key is required");
        }
        this.application = application;
        this.parameters = parameters;
        handler.post(() -> {
            String error = StandIn.nextInitError;
            if (error != null) {
                StandIn.nextInitError = null;
                ErrorEvent event = new ErrorEvent(error);
                for (DidomiEventListener listener : listeners) {
                    listener.error(event);
                }
                return;
            }
            if (ready) {
                return;
            }
            ready = true;
            ReadyEvent event = new ReadyEvent();
            for (DidomiEventListener listener : listeners) {
                listener.ready(event);
            }
            List<DidomiCallable> pending;
            synchronized (readyCallables) {
                pending = new ArrayList<>(readyCallables);
                readyCallables.clear();
            }
            for (DidomiCallable callable : pending) {
                try {
                    callable.call();
                } catch (Exception ignored) {
                    // a failing callable does not stop the others
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void onReady(DidomiCallable callable) throws Exception {
        if (ready) {
            callable.call();
            return;
        }
        synchronized (readyCallables) {
            readyCallables.add(callable);
        }
    }

    public void addEventListener(DidomiEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(DidomiEventListener listener) {
        listeners.remove(listener);
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!ready) {
            throw new DidomiNotReadyException();
        }
    }

    public boolean isConsentRequired() throws DidomiNotReadyException {
        checkReady();
        return StandIn.consentRequired;
    }

    public boolean isUserStatusPartial() throws DidomiNotReadyException {
        checkReady();
        Set<String> answered = new HashSet<>(stored("enabled_purposes"));
        answered.addAll(stored("disabled_purposes"));
        return !answered.containsAll(PURPOSES);
    }

    public boolean shouldUserStatusBeCollected() throws DidomiNotReadyException {
        checkReady();
        return StandIn.consentRequired && isUserStatusPartial();
    }

    public boolean isNoticeVisible() {
        return noticeVisible;
    }

    public boolean isPreferencesVisible() {
        return preferencesVisible;
    }

    public UserStatus getUserStatus() throws DidomiNotReadyException {
        checkReady();
        Set<String> enabledPurposes = stored("enabled_purposes");
        Set<String> disabledPurposes = stored("disabled_purposes");
        Set<String> enabledVendors = stored("enabled_vendors");
        Set<String> disabledVendors = stored("disabled_vendors");
        UserStatus.Ids purposes = new UserStatus.Ids(enabledPurposes, disabledPurposes);
        UserStatus.Ids vendors = new UserStatus.Ids(enabledVendors, disabledVendors);
        UserStatus.Ids none = new UserStatus.Ids(Collections.emptySet(), Collections.emptySet());
        return new UserStatus(
                new UserStatus.Purposes(purposes, purposes, none),
                new UserStatus.Vendors(vendors, vendors, none),
                consentString());
    }

    public CurrentUserStatus getCurrentUserStatus() throws DidomiNotReadyException {
        checkReady();
        Map<String, Boolean> purposes = new LinkedHashMap<>();
        Set<String> enabledPurposes = stored("enabled_purposes");
        for (String id : PURPOSES) {
            purposes.put(id, enabledPurposes.contains(id));
        }
        Map<String, Boolean> vendors = new LinkedHashMap<>();
        Set<String> enabledVendors = stored("enabled_vendors");
        for (String id : VENDORS) {
            vendors.put(id, enabledVendors.contains(id));
        }
        return new CurrentUserStatus(purposes, vendors, consentString());
    }

    /** Shows the notice when the user's status still has to be collected. */
    public void setupUI(FragmentActivity activity) {
        try {
            onReady(() -> {
                if (shouldUserStatusBeCollected()) {
                    showNotice(activity);
                }
            });
        } catch (Exception ignored) {
            // the check above only throws before ready
        }
    }

    public void showNotice(FragmentActivity activity) {
        if (activity == null || !ready) {
            return;
        }
        handler.post(() -> showNoticeDialog(activity));
    }

    public void showPreferences(FragmentActivity activity) {
        showPreferences(activity, null);
    }

    /** view is "purposes" or "vendors"; the stand-in shows both in one list either way. */
    public void showPreferences(FragmentActivity activity, String view) {
        if (activity == null || !ready) {
            return;
        }
        handler.post(() -> showPreferencesDialog(activity));
    }

    public void hideNotice() {
        noticeVisible = false;
    }

    public void reset() throws DidomiNotReadyException {
        checkReady();
        prefs().edit().clear().apply();
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .remove("IABTCF_gdprApplies")
                .remove("IABTCF_TCString")
                .remove("IABTCF_PurposeConsents")
                .remove("IABTCF_VendorConsents")
                .apply();
    }

    public boolean setUserAgreeToAll() throws DidomiNotReadyException {
        checkReady();
        store(new HashSet<>(PURPOSES), new HashSet<>(VENDORS));
        return true;
    }

    public boolean setUserDisagreeToAll() throws DidomiNotReadyException {
        checkReady();
        store(Collections.emptySet(), Collections.emptySet());
        return true;
    }

    private void showNoticeDialog(Activity activity) {
        if (activity.isFinishing() || noticeVisible) {
            return;
        }
        noticeVisible = true;
        emit(l -> l.showNotice(new ShowNoticeEvent()));
        new AlertDialog.Builder(activity)
                .setTitle("We value your privacy")
                .setMessage("We and our partners store and access information on your device to personalise ads "
                        + "and measure their performance.")
                .setCancelable(false)
                .setPositiveButton("Agree and close", (dialog, which) -> {
                    emit(l -> l.noticeClickAgree(new NoticeClickAgreeEvent()));
                    store(new HashSet<>(PURPOSES), new HashSet<>(VENDORS));
                    closeNotice();
                })
                .setNegativeButton("Disagree", (dialog, which) -> {
                    emit(l -> l.noticeClickDisagree(new NoticeClickDisagreeEvent()));
                    store(Collections.emptySet(), Collections.emptySet());
                    closeNotice();
                })
                .setNeutralButton("Learn more", (dialog, which) -> {
                    emit(l -> l.noticeClickMoreInfo(new NoticeClickMoreInfoEvent()));
                    showPreferencesDialog(activity);
                })
                .show();
    }

    private void closeNotice() {
        noticeVisible = false;
        emit(l -> l.hideNotice(new HideNoticeEvent()));
    }

    private void showPreferencesDialog(Activity activity) {
        if (activity.isFinishing() || preferencesVisible) {
            return;
        }
        preferencesVisible = true;
        emit(l -> l.showPreferences(new ShowPreferencesEvent()));
        List<String> items = new ArrayList<>(PURPOSES);
        items.addAll(VENDORS);
        Set<String> enabledPurposes = stored("enabled_purposes");
        Set<String> enabledVendors = stored("enabled_vendors");
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            String id = items.get(i);
            checked[i] = i < PURPOSES.size() ? enabledPurposes.contains(id) : enabledVendors.contains(id);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy preferences")
                .setCancelable(false)
                .setMultiChoiceItems(items.toArray(new String[0]), checked,
                        (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Save", (dialog, which) -> {
                    Set<String> purposes = new LinkedHashSet<>();
                    Set<String> vendors = new LinkedHashSet<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (checked[i]) {
                            (i < PURPOSES.size() ? purposes : vendors).add(items.get(i));
                        }
                    }
                    emit(l -> l.preferencesClickSaveChoices(new PreferencesClickSaveChoicesEvent()));
                    store(purposes, vendors);
                    preferencesVisible = false;
                    emit(l -> l.hidePreferences(new HidePreferencesEvent()));
                    if (noticeVisible) {
                        closeNotice();
                    }
                })
                .show();
    }

    private void store(Set<String> enabledPurposes, Set<String> enabledVendors) {
        Set<String> disabledPurposes = new LinkedHashSet<>(PURPOSES);
        disabledPurposes.removeAll(enabledPurposes);
        Set<String> disabledVendors = new LinkedHashSet<>(VENDORS);
        disabledVendors.removeAll(enabledVendors);
        prefs().edit()
                .putStringSet("enabled_purposes", new HashSet<>(enabledPurposes))
                .putStringSet("disabled_purposes", disabledPurposes)
                .putStringSet("enabled_vendors", new HashSet<>(enabledVendors))
                .putStringSet("disabled_vendors", disabledVendors)
                .commit();
        StringBuilder purposeBits = new StringBuilder();
        for (String id : PURPOSES) {
            purposeBits.append(enabledPurposes.contains(id) ? '1' : '0');
        }
        StringBuilder vendorBits = new StringBuilder();
        for (String id : VENDORS) {
            vendorBits.append(enabledVendors.contains(id) ? '1' : '0');
        }
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_TCString", consentString())
                .putString("IABTCF_PurposeConsents", purposeBits.toString())
                .putString("IABTCF_VendorConsents", vendorBits.toString())
                .apply();
        emit(l -> l.consentChanged(new ConsentChangedEvent()));
    }

    private String consentString() {
        Set<String> enabled = stored("enabled_purposes");
        if (enabled.isEmpty() && stored("disabled_purposes").isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder("stand-in:");
        for (String id : PURPOSES) {
            builder.append(enabled.contains(id) ? '1' : '0');
        }
        return builder.toString();
    }

    private Set<String> stored(String key) {
        if (application == null) {
            return Collections.emptySet();
        }
        return new LinkedHashSet<>(prefs().getStringSet(key, Collections.emptySet()));
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private interface Emitter {
        void to(DidomiEventListener listener);
    }

    private void emit(Emitter emitter) {
        for (DidomiEventListener listener : listeners) {
            emitter.to(listener);
        }
    }
}
