/*
 * Stateless ConsentStateBase subtype reached through one shared singleton instance.
 */
package games.my.mrgs.privacy.internal;

public final class LoadingState
extends ConsentStateBase {
    public static final LoadingState instance = new LoadingState();
}
