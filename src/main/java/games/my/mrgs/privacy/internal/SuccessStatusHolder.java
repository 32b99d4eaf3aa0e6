/*
 * ConsentActionBase subtype without fields, shared as a single instance.
 */
package games.my.mrgs.privacy.internal;

public final class SuccessStatusHolder extends ConsentActionBase {
    public static final SuccessStatusHolder instance = new SuccessStatusHolder();
}
