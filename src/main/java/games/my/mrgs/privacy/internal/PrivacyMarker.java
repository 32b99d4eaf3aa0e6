/*
 * Empty marker interface declaring no methods; implementing it adds no behavior.
 */
package games.my.mrgs.privacy.internal;

public interface PrivacyMarker
{
}
