/*
 * Holds the server's integration verdicts as parsed by TorbeRelCallback.
 */
package app.torberel;

public final class ServerCheckSettings {

    public boolean invalidPlatform;
    public boolean emptyPaymentsSecret;
    public String invalidPaymentsSettings;
    public String bundleId;
}
