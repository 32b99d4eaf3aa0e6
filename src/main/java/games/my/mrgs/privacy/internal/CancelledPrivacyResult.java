/*
 * Stateless marker for a cancelled result, exposed through the shared INSTANCE object.
 */
package games.my.mrgs.privacy.internal;

public final class CancelledPrivacyResult extends ConsentHistoryBase {

    public static final CancelledPrivacyResult INSTANCE = new CancelledPrivacyResult();
}
