/*
 * Callback for a user accepting an agreement version, with country and mail opt-in.
 */
package gdpr;

import androidx.annotation.NonNull;

public interface AgreementListener {
  void onUserAccepted(@NonNull String appId, int agreementVersion, @NonNull String country, boolean acceptMails);
}
