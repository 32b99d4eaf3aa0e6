/*
 * Final class declaring no members; it carries no state or behavior.
 */
package games.my.mrgs.privacy.internal;

public final class PrivacyUtils {
}
