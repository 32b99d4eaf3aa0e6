package events;

/**
 * The player accepted the agreement.
 */
public final class AcceptAgreementEvent extends GdprEvent {
    public AcceptAgreementEvent() {
        super("mrgsgdpr");
    }
}
