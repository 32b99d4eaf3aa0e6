package games.my.mrgs.internal.identifier;

/** No other app on the device offers its OpenUDID service. */
public class OpenUDIDServicesNotAvailableException extends Exception {
    public OpenUDIDServicesNotAvailableException() {
        super("No OpenUDID services available");
    }
}
