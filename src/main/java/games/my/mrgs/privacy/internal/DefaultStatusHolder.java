/*
 * Stateless ConsentActionBase subtype exposed through one shared singleton instance.
 */
package games.my.mrgs.privacy.internal;

public final class DefaultStatusHolder extends ConsentActionBase {
    public static final DefaultStatusHolder instance = new DefaultStatusHolder();
}
