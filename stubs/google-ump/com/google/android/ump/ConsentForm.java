/*
 * Stand-in for Google's User Messaging Platform (not served by the registry): the consent form's
 * dismissal callback.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
