// Stand-in for the Tapjoy SDK's mode lock that its JSON helper keeps.
package app.tapjoy;

public final class ModeAction {
    public final int mode;

    public ModeAction(int mode) {
        this.mode = mode;
    }
}
