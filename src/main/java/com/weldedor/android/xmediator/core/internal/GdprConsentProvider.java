/*
 * Wraps another ConfigAccessor and forwards adapter name, instance id, key, value and label to it
 * unchanged. When certain XMediatorToggles flags are on and the wrapped accessor has a null key,
 * the priority and the two Boolean queries are answered from the consent source's snapshot
 * instead. getSnapshot() is called on every such query; nothing is cached here.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

public final class GdprConsentProvider implements ConfigAccessor {
    public final ConfigAccessor delegate;
    public final ConsentProvider consentSource;

    public GdprConsentProvider(
            SessionInfoProvider delegate, ConsentInformationProvider consentSource) {
        this.delegate = delegate;
        this.consentSource = consentSource;
    }

    @Override
    public final String getAdapterName() {
        return this.delegate.getAdapterName();
    }

    @Override
    public final String getInstanceId() {
        return this.delegate.getInstanceId();
    }

    @Override
    public final String getKey() {
        return this.delegate.getKey();
    }

    @Override
    public final String getValue() {
        return this.delegate.getValue();
    }

    @Override
    public final String getLabel() {
        return this.delegate.getLabel();
    }

    /**
     * With the economic-area toggle on and a null delegate key, the result comes from
     * economicArea. "eea" gives 1; any other non-null value gives 0, including "EEA", because
     * equals is case-sensitive; null gives -1. In all other cases the delegate's priority is
     * returned.
     */
    @Override
    public final int getPriority() {
        if (XMediatorToggles.INSTANCE.getGdprAppliesByEconomicAreaEnabled$com_weldedor_android_xmediator_core()
                && this.delegate.getKey() == null) {
            String economicArea = ((ConsentInformationProvider) this.consentSource).getSnapshot().economicArea;
            if (economicArea != null) {
                return economicArea.equals("eea") ? 1 : 0;
            }
            return -1;
        }
        return this.delegate.getPriority();
    }

    /**
     * Under the user-consent toggle with a null delegate key, index is ignored and the snapshot's
     * hasUserConsent value is returned. Otherwise the delegate answers.
     */
    @Override
    public final Boolean isEnabledAt(int index) {
        if (XMediatorToggles.INSTANCE.getHasConsentByHasUserConsentEnabled$com_weldedor_android_xmediator_core()
                && this.delegate.getKey() == null) {
            return ((ConsentInformationProvider) this.consentSource)
                    .getSnapshot()
                    .consent.getHasUserConsent();
        }
        return this.delegate.isEnabledAt(index);
    }

    /**
     * Same rule as isEnabledAt: the flag argument is ignored on the consent path.
     */
    @Override
    public final Boolean isFlagSet(int flag) {
        if (XMediatorToggles.INSTANCE.getHasConsentByHasUserConsentEnabled$com_weldedor_android_xmediator_core()
                && this.delegate.getKey() == null) {
            return ((ConsentInformationProvider) this.consentSource)
                    .getSnapshot()
                    .consent.getHasUserConsent();
        }
        return this.delegate.isFlagSet(flag);
    }
}
