/*
 * Contract for a consent-management backend. It covers setup through initialize with a context,
 * activity, CmpSetupOptions and completion callback, plus queries of applicability and consent
 * flags, showing prompts or dialogs, deferring actions through runWhenReady, and reset.
 */
package games.my.mrgs.privacy.internal;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface PrivacyManager {

    Boolean getAgeGateResult();

    Boolean getUnderageFlag();

    String getConsentVersion();

    boolean isInitialized();

    boolean isAttRequired();

    boolean isCoppaApplicable();

    boolean isGdprApplicable();

    void initialize(Context context, Activity activity, CmpSetupOptions options, Function1 callback);

    void reset();

    void runWhenReady(Function0 action);

    void showCompliancePrompt(Activity activity, Function1 callback);

    void showPrivacyDialog(Activity activity, Function1 callback);
}
