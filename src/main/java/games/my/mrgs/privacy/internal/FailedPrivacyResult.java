/*
 * Stateless PrivacyResultBase marker exposed through the shared INSTANCE object.
 */
package games.my.mrgs.privacy.internal;

public final class FailedPrivacyResult extends PrivacyResultBase {

    public static final FailedPrivacyResult INSTANCE = new FailedPrivacyResult();
}
