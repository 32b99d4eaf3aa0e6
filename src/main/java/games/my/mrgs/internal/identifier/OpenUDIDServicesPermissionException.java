package games.my.mrgs.internal.identifier;

/** The app lacks the permission that the OpenUDID services of the other apps require. */
public class OpenUDIDServicesPermissionException extends Exception {
    public OpenUDIDServicesPermissionException() {
        super("No permission to bind the OpenUDID services");
    }
}
