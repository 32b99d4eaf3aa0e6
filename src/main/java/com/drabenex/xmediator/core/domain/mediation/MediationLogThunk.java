/*
 * Defers building an error log message about an ad provider until invoke, using the kind to choose
 * the formatter and passing it the stored server id and exception. Kinds 0 to 5 have their own
 * branches, and any other kind uses SessionStatsRepository.
 */
package com.drabenex.xmediator.core.domain.mediation;

import app.text.TextFormatHelper;

import com.drabenex.xmediator.mediation.melvelix.utils.AdapterDisabler;
import com.weldedor.android.xmediator.core.internal.PurchasesRepository;
import com.weldedor.android.xmediator.core.internal.SessionStatsRepository;

import kotlin.jvm.functions.Function0;

public final class MediationLogThunk implements Function0 {
    public final int kind;
    public final String adProviderServerId;
    public final Exception error;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Copies the fields into locals once, so every branch reads the same values.
        Exception error = this.error;
        String adProviderServerId = this.adProviderServerId;
        switch (this.kind) {
            case 0:
                return MediationNetworkLogs.bannerHeightErrorMessage(adProviderServerId, error);
            case 1:
                return MediationNetworkLogs.notMediationNetworkMessage(adProviderServerId, error);
            case 2:
                return MediationNetworkLogs.creationErrorMessage(adProviderServerId, error);
            case 3: {
                // Reading INSTANCE initializes AdapterDisabler if needed. The message itself is
                // built here, not by that class.
                AdapterDisabler disabler = AdapterDisabler.INSTANCE;
                // For server id "abc" the builder holds "Failed to apply Custom ClassLoader for
                // abc ", with a trailing space, before TextFormatHelper adds the error to it.
                return TextFormatHelper.appendErrorMessage(error,
                        new StringBuilder("Failed to apply Custom ClassLoader for ").append(adProviderServerId).append(' '));
            }
            case 4:
                return PurchasesRepository.saveErrorMessage(adProviderServerId, error);
            case 5:
                return PurchasesRepository.loadErrorMessage(adProviderServerId, error);
            default:
                return SessionStatsRepository.storeErrorMessage(adProviderServerId, error);
        }
    }

    public MediationLogThunk(int kind, String adProviderServerId, Exception error) {
        this.kind = kind;
        this.adProviderServerId = adProviderServerId;
        this.error = error;
    }
}
