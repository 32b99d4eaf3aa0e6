/*
 * Holds the result of decoding a consent string and answers per-vendor consent questions from it.
 * setConsentString replaces or clears the stored value, and getVendorConsent reads it. Until a set
 * succeeds, every lookup returns null.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.ErrorMessageSupplier;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.iabtcf.exceptions.TCStringDecodeException;

public final class TcfConsentDecoder implements StatusHandler {
    public ia.a_2 tcfConsent;

    /**
     * Returns null when nothing is stored, when the vendor consents are null, or when a
     * TCStringDecodeException arises during the lookup, which is logged. Returns false for any
     * negative vendorId. Otherwise returns the lookup of vendorId in the vendor consents.
     */
    @Override
    public final Boolean getVendorConsent(int vendorId) {
        try {
            ja.m_2 vendorConsents;
            ia.a_2 tcfConsent = this.tcfConsent;
            if (tcfConsent != null && (vendorConsents = tcfConsent.a()) != null) {
                if (vendorId < 0) {
                    return false;
                }
                return ((ja.c_2) vendorConsents).a.get(vendorId);
            }
        } catch (TCStringDecodeException e) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = ConsentUtilsTag.TAG;
            Category.Companion.getClass();
            logger.error_brL6HTI(category, new Invoker(e, 9));
        }
        return null;
    }

    public static final String vendorConsentErrorMessage(TCStringDecodeException e) {
        return "Error getting vendor id consent status " + e.getMessage();
    }

    /**
     * Null clears the stored consent. A string that fails to decode is logged together with the
     * error, and the previous value stays in place, so later lookups keep answering from the older
     * consent.
     */
    @Override
    public final void setConsentString(String consent) {
        if (consent == null) {
            this.tcfConsent = null;
            return;
        }
        try {
            this.tcfConsent = ia.a_2.b(consent);
        } catch (Throwable th) {
            XMediatorLogger logger = XMediatorLogger.INSTANCE;
            String category = ConsentUtilsTag.TAG;
            Category.Companion.getClass();
            logger.error_brL6HTI(category, new ErrorMessageSupplier(consent, th));
        }
    }

    public static final String decodeErrorMessage(Throwable e, String consent) {
        return "Error decoding TCF consent with error " + e.getMessage() + " and consent " + consent;
    }
}
