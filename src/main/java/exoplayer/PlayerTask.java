/*
 * Runnable that acts on its AgreementStatus target by kind: kind 0 calls refreshManifest, and any
 * other kind calls processManifest(false).
 */
package exoplayer;

public final class PlayerTask implements Runnable {
    public final int kind;
    public final AgreementStatus target;

    public PlayerTask(AgreementStatus target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.refreshManifest();
                break;
            default:
                this.target.processManifest(false);
        }
    }
}
