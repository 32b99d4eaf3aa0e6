/*
 * Stateless PrivacyResultBase marker exposed through the shared INSTANCE object.
 */
package games.my.mrgs.privacy.internal;

public final class NoopPrivacyResult extends PrivacyResultBase {

    public static final NoopPrivacyResult INSTANCE = new NoopPrivacyResult();
}
