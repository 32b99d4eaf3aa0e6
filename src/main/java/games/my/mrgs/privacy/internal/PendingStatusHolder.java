/*
 * Stateless ConsentActionBase subtype reached through its shared singleton instance.
 */
package games.my.mrgs.privacy.internal;

public final class PendingStatusHolder extends ConsentActionBase {
    public static final PendingStatusHolder instance = new PendingStatusHolder();
}
