/*
 * Four process-wide notifiers. Connect observers register on connectResultHub and remove
 * themselves after one notification.
 */
package app.tapjoy.connect;

public abstract class ObservableHub {
    public static final ChangeNotifier primaryHub = new ChangeNotifier();
    public static final ChangeNotifier connectResultHub = new ChangeNotifier();
    public static final ChangeNotifier tertiaryHub = new ChangeNotifier();
    public static final ChangeNotifier quaternaryHub = new ChangeNotifier();
}
